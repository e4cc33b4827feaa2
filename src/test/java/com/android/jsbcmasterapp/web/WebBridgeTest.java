/*
 * Exercises the WebJsAssist bridge object as a page would call it, reading each answer from the
 * javascript: URL the bridge loads into the WebView. open launches WebJSActivity on the bridge
 * test page and fetches the object registered under ConstData.WEB_JS into the web and js fields
 * that the other helpers read. answer runs a call, waits for a new javascript: URL and rewrites it
 * as the callback name plus its argument. ok insists that the callback is the success one and
 * parses its JSON. login signs the test user in through MeBiz and waits until the static user info
 * is filled; UniModuleTest reuses it. Results of screens the bridge opens are fed back with
 * Robolectric's receiveResult, which delivers them to the web activity.
 */
package com.android.jsbcmasterapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.MapActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.view.NewsReadFloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

/** W2: the JS bridge, called as a page calls it; the answers read from what the WebView was told to run. */
@RunWith(AppRun.Runner.class)
public class WebBridgeTest extends AppRun {

    /**
     * Set by open; answer, ok and the tests read these, so open must run first.
     */
    WebJSActivity web;
    WebJsAssist js;

    void open(Activity from) {
        web = launch(new Intent(from, WebJSActivity.class).putExtra("url", WebContainerTest.BASE + "web/bridge.html"));
        js = (WebJsAssist) shadowOf(WebContainerTest.webView(web)).getJavascriptInterface(ConstData.WEB_JS);
        assertNotNull(js);
    }

    /** Runs the call and returns the answer the page is told: "appCallback {json}" or "appFailCallback {json}". */
    String answer(Call call) throws Exception {
        // The last URL before the call is remembered so an earlier answer is not taken for this
        // one.
        String before = shadowOf(WebContainerTest.webView(web)).getLastLoadedUrl();
        call.run();
        String[] now = new String[1];
        waitFor("an answer to the page", () -> {
            now[0] = shadowOf(WebContainerTest.webView(web)).getLastLoadedUrl();
            // The comparison is by reference, so a later load of equal text still counts when it
            // is a different String object.
            return now[0] != null && now[0] != before && now[0].startsWith("javascript:");
        });
        String u = now[0];
        // For javascript:appCallback('',{"a":1}) the text up to the first '(' gives appCallback
        // and the text after "''," without the closing ')' gives {"a":1}, so the result is
        // "appCallback {"a":1}".
        return u.substring("javascript:".length(), u.indexOf('(')) + " " + u.substring(u.indexOf("'',") + 3, u.length() - 1);
    }

    JSONObject ok(Call call) throws Exception {
        String a = answer(call);
        assertTrue(a, a.startsWith("appCallback "));
        // 12 is the length of "appCallback ", which leaves just the JSON.
        return new JSONObject(a.substring(12));
    }

    static void login(Activity a) {
        boolean[] done = new boolean[1];
        // The callback only sets a flag; the wait below returns once login has answered, whatever
        // its outcome.
        MeBiz.getInstance().login(a, 1, "13800000000", "123456", null, "jsbcapp", null, null, null, (c, m, d) -> done[0] = true);
        waitFor("login", () -> done[0]);
        // User info is fetched as a separate step, and the wait ends only when
        // MyApplication.userInfoBean has been set.
        MeBiz.getInstance().getUserInfo(a, (c, m, d) -> { });
        waitFor("user info", () -> MyApplication.userInfoBean != null);
    }

    @Test
    public void pageAsksAboutAppDeviceAndUserAndSharing() throws Exception {
        MyApplication.userInfoBean = null; // a test run before may have left its user signed in (a static)
        MainActivity main = startApp();
        open(main);
        JSONObject can = ok(() -> js.jsbcJSSDKCanIUse("{\"schema\":\"scanQRCode\"}"));
        assertEquals(true, can.getBoolean("canIUse"));
        assertEquals(false, ok(() -> js.jsbcJSSDKCanIUse("{\"schema\":\"noSuchCall\"}")).getBoolean("canIUse"));
        assertTrue(ok(() -> js.getNetworkType()).has("networkType"));
        assertEquals("android", ok(() -> js.getSystemInfo()).getString("platform"));
        assertEquals(0, ok(() -> js.getUserMobile("{}")).getInt("code"));
        // With no user signed in the plain user call answers with the failure callback.
        assertTrue(answer(() -> js.getUserInfo("{}")).startsWith("appFailCallback"));
        // forced: the login screen opens and the page is told it has no user yet
        assertTrue(answer(() -> js.getUserInfoForce("{}")).startsWith("appFailCallback"));
        // The forced call also starts the login screen from the web activity.
        assertTrue(nextStarted(web).getComponent().getClassName().endsWith("LoginActivity"));

        assertEquals("分享标题", ok(() -> js.updateShareData("{\"title\":\"分享标题\",\"link\":\"http://x/\"}")).getString("title"));
        js.openShareMenu("{}");
        // openShareMenu gives no callback, so the test waits for its dialog instead.
        waitFor("the share menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        login(main);
        assertEquals("", ok(() -> js.getUserInfo("{}")).getJSONObject("userInfo").getString("phone")); // only on showSecret
        JSONObject user = ok(() -> js.getUserInfo("{\"showSecret\":1}")).getJSONObject("userInfo");
        assertEquals("13800000000", user.getString("phone"));
        assertEquals("13800000000", ok(() -> js.getUserMobile("{}")).getString("phone"));
        // The web token is only checked for its prefix.
        String token = ok(() -> js.getWebToken()).getString("token");
        assertTrue(token, token.startsWith("web."));
    }

    @Test
    public void pagePicksUploadsAndPreviewsPicturesAndRecordsVoice() throws Exception {
        MainActivity main = startApp();
        open(main);
        js.chooseImage("{\"count\":1,\"sourceType\":[\"album\"]}");
        Intent pick = nextStarted(web);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        Image image = new Image();
        image.path = photo.getPath();
        image.size = photo.length();
        // The picked images are read from this static list, so it must be filled before the result
        // is delivered.
        ImageGridAdapter.mSelectedImages = new ArrayList<>();
        ImageGridAdapter.mSelectedImages.add(image);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // receiveResult hands the picker's result to the web activity, whose handler answers the
        // page with the local ids.
        JSONObject chosen = ok(() -> shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths)));
        assertEquals(photo.getPath(), chosen.getJSONArray("localIds").getString(0));

        String serverId = ok(() -> js.uploadImage("{\"localId\":\"" + photo.getPath() + "\"}")).getString("serverId");
        assertTrue(serverId, serverId.startsWith(WebContainerTest.BASE + "upload/files/"));
        // The upload is read back from the test server to show its bytes arrived unchanged.
        try (InputStream in = new URL(serverId).openStream()) {
            assertEquals("jpeg bytes", new String(in.readAllBytes()));
        }
        // With the server down the same upload must answer with the failure callback.
        withServerDown(() -> assertTrue(answer(() -> js.uploadImage("{\"localId\":\"" + photo.getPath() + "\"}")).startsWith("appFailCallback")));

        // urls is itself a JSON array written as a string inside the JSON argument.
        assertEquals("previewImage:ok", ok(() -> js.previewImage("{\"current\":\"a\",\"urls\":\"[\\\"a\\\",\\\"b\\\"]\"}")).getString("errMsg"));
        assertTrue(nextStarted(web).getComponent().getClassName().endsWith("FullImagesActivity"));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        js.startRecord();
        JSONObject voice = ok(() -> js.onVoiceRecordEnd());
        // The recording ends with a file: URI for the temporary file.
        assertTrue(voice.getString("tempFilePath").startsWith("file:/"));
    }

    @Test
    public void pageLocatesScansOpensReadsAloudAndPays() throws Exception {
        MainActivity main = startApp();
        open(main);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.06);
        here.setLongitude(118.79);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        js.getLocation("{}");
        // getLocation answers only after a service runs, so the service is taken from the queue
        // and run by hand inside ok.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        JSONObject loc = ok(() -> Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1));
        assertEquals(32.06, loc.getDouble("latitude"), 1e-6);

        js.openLocation("{\"latitude\":32.06,\"longitude\":118.79,\"name\":\"新华日报社\"}");
        // openLocation starts the map screen, which shows the name given as its title.
        MapActivity map = launch(nextStarted(web));
        assertEquals("新华日报社", ((TextView) map.findViewById(Res.getWidgetID("tv_title"))).getText().toString());

        js.openAPP("{\"urlSchemes\":\"weixin://\"}");
        // openAPP starts an intent whose data is the scheme itself.
        assertEquals("weixin://", nextStarted(web).getDataString());
        shadowOf(app).checkActivities(true); // an app that is not installed: the page stays
        js.openAPP("{\"urlSchemes\":\"noapp://\"}");
        shadowOf(app).checkActivities(false);
        js.openArticle("{\"type\":20,\"sourceid\":\"10002\"}");
        // An article of type 20 opens another WebJSActivity.
        assertEquals(WebJSActivity.class.getName(), nextStarted(web).getComponent().getClassName());

        js.scanQRCode("{\"sourceType\":[\"camera\"],\"autoPushWeb\":0}");
        // The scanner is started for a result from the web activity, and its result is answered to
        // the page as qrString.
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        JSONObject qr = ok(() -> shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "hello")));
        assertEquals("hello", qr.getString("qrString"));
        // the camera granted after openScan asked for it (storage is never granted at SDK 33+): the scanner opens
        js.onRequestPermissionsResult(4011, Configs.PERMESSION_CAMERA, new int[]{0, -1, -1});
        assertEquals(CaptureActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // readArticle answers the page with a parseWebText call rather than appCallback, so the
        // raw answer is checked.
        assertTrue(answer(() -> js.readArticle()).startsWith("parseWebText "));
        js.parseWebText("{\"text\":\"今天的新闻。\"}");
        // The page's text is read aloud in a floating bar, which appears in the activity's layout.
        waitFor("the read-aloud bar", () -> web.findViewById(com.android.jsbcmasterapp.R.id.news_read_play_float_view) instanceof NewsReadFloatView);

        js.jsbcPay("{\"type\":\"2\",\"orderInfo\":\"o1\"}");
        // Payment type 2 is expected to fail and say so in a toast.
        waitFor("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // government fee: the app server's encrypted order opens the bank's payment page; the order is unpaid
        shadowOf(web).clearNextStartedActivities(); // the scan screen, already read for its result
        js.pushToGovPay("{\"mtdCd\":\"F0101\",\"clCd\":\"C02\"}");
        Intent gov = nextStarted(web);
        assertEquals("com.android.jsbcmasterapp.ccbservicedaf20f.CcbServiceActivity", gov.getComponent().getClassName());
        // Bsn_Data is Base64 (flag 0, the default alphabet) around the order JSON, whose item and
        // class come from mtdCd and clCd.
        String order = new String(android.util.Base64.decode(gov.getStringExtra("Bsn_Data"), 0));
        assertTrue(order, order.contains("\"item\":\"F0101\"") && order.contains("\"class\":\"C02\"") && order.contains("unpaid"));
        // Launching the payment screen shows its title bar text.
        assertEquals("缴费", ((TextView) launch(gov).findViewById(Res.getWidgetID("tv_title"))).getText().toString());
    }
}
