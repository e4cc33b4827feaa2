/*
 * Drives the uni-app plugin module through its reflective jsbcAsyncFunc entry, the way the
 * mini-program runtime calls it, and checks the answers it sends back. invoke packs an operation
 * name and JSON into the options object and collects every callback payload in the shared answers
 * list. It then runs each service the module asked the system to start, because Robolectric only
 * records started services. call adds a wait for a new answer on top of invoke. Operations that
 * open a screen, such as picking or scanning, are finished by handing a result straight to
 * module.onActivityResult. The second test routes a mini-program link and waits for the runtime's
 * failure toast.
 */
package com.android.jsbcmasterapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import me.nereo.multi_image_selector.bean.Image;

/** W3: the uni-app module's operations as the mini-program runtime calls them, and the mini-program start. */
@RunWith(AppRun.Runner.class)
public class UniModuleTest extends AppRun {
    /**
     * Every callback payload in arrival order; tests find their answer by the size taken before an
     * invoke, so clearing the list resets those marks.
     */
    final List<Object> answers = new ArrayList<>();
    WXModule module;
    Application app;

    /** The page calls jsbcAsyncFunc; services the module starts run as the system would run them. */
    void invoke(String operation, String json) throws Exception {
        JSONObject options = new JSONObject();
        options.put("operation", operation);
        options.put("jsonString", json);
        // The method is looked up by reflection because module is typed only as WXModule; the
        // callback appends each payload, so an operation that answers twice leaves two entries.
        module.getClass().getMethod("jsbcAsyncFunc", JSONObject.class, com.taobao.weex.bridge.JSCallback.class)
                .invoke(module, options, (com.taobao.weex.bridge.JSCallback) answers::add);
        runServices();
        waitFor("the services", () -> true);
    }

    JSONObject call(String operation, String json) throws Exception {
        // Answers are counted before the call so the wait below can tell a new answer from older
        // ones.
        int before = answers.size();
        invoke(operation, json);
        // A second pass starts any service queued since invoke's own pass before the wait begins.
        runServices();
        waitFor("the module's answer to " + operation, () -> answers.size() > before);
        // The newest answer is taken, which is this call's answer as long as nothing else answered
        // in between.
        return (JSONObject) answers.get(answers.size() - 1);
    }

    @SuppressWarnings("unchecked")
    void runServices() throws Exception {
        Intent i;
        // getNextStartedService removes the intent from the queue, so the loop ends once the queue
        // is empty; services started by these services join the same queue and are run too.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // The service class comes from the intent's component, so only explicit intents are
            // handled here.
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    @Test
    public void moduleAnswersUserLiveTokenLocationPickUploadAndScan() throws Exception {
        MainActivity main = startApp();
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the module is made so its location, camera and storage
        // checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module = WXSDKEngine.modules.get("JSBCUniPluginModule").newInstance();
        // pick a picture, then upload it
        File photo = new File(app.getCacheDir(), "pick.jpg");
        Files.write(photo.toPath(), "picked".getBytes());
        // chooseImage answers through onActivityResult rather than through call, so the answer's
        // index is taken by hand.
        int before = answers.size();
        invoke("chooseImage", "{\"count\":1,\"sourceType\":[\"album\"]}");
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("MultiImageSelectorActivity"));
        Image image = new Image();
        image.path = photo.getPath();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(image);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Request code 2 with both the path list and the Image list, the two extras the module's
        // result handling is given here.
        module.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths).putExtra("mSelectedImages", picked));
        // The first answer after the mark holds the picked file's local id, which uploadImage
        // takes next.
        String localId = ((JSONObject) answers.get(before)).getJSONArray("localIds").getString(0);
        String serverId = call("uploadImage", "{\"localId\":\"" + localId + "\"}").getString("serverId");
        assertTrue(serverId, serverId.startsWith(WebContainerTest.BASE + "upload/files/"));

        answers.clear();
        invoke("scanQRCode", "{\"sourceType\":[\"camera\"],\"autoPushWeb\":1}");
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("CaptureActivity"));
        // a scanned web link opens in the web container
        module.onActivityResult(4010, Activity.RESULT_OK, new Intent().putExtra("qrcode", WebContainerTest.BASE + "web/q.html"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebContainerTest.BASE + "web/q.html", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("webtype", -1));
        // With activity checking on, starting an intent that no activity resolves throws, so
        // openAPP must handle the missing app; checking is switched off again for later starts.
        shadowOf(app).checkActivities(true); // an app that is not installed: the mini-program stays
        invoke("openAPP", "{\"urlSchemes\":\"noapp://\"}");
        shadowOf(app).checkActivities(false);

        WebBridgeTest.login(main);
        answers.clear();
        // A new module instance is made after sign-in, and answers was cleared, so the user calls
        // below count from an empty list.
        module = WXSDKEngine.modules.get("JSBCUniPluginModule").newInstance();

        JSONObject user = call("getUserInfo", "{\"showSecret\":1}").getJSONObject("userInfo");
        assertEquals("13800000000", user.getString("phone"));
        assertTrue(call("getUserToken", "").getString("token").length() > 0);
        assertTrue(call("getLiveUserInfo", "").getString("openId").startsWith("litchi-"));
        assertTrue(call("getWebToken", "").getString("token").startsWith("web."));

        LocationManager lm = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.3);
        here.setLongitude(120.6);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fresh last-known GPS fix with the provider enabled lets getLocation answer from it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals("定位成功", call("getLocation", "{}").getString("information"));

    }

    @Test
    public void miniProgramLinkDownloadsThePackageAndReportsTheMissingRuntime() throws Exception {
        MainActivity main = startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // getBean(20) gives the bean class for article type 20, whose Route handles the
        // mini-program link scheme.
        NewsListBean bean = (NewsListBean) TypeUtils.getBean(20).newInstance();
        String target = WebContainerTest.BASE + "__UNI__DEMO.wgt?v=dev";
        // The link carries the package URL URL-encoded and then Base64-encoded; for example ':'
        // becomes %3A and '/' becomes %2F before the Base64 step.
        bean.href = "http://jsbc-unimp?" + Base64.getEncoder().encodeToString(URLEncoder.encode(target, "UTF-8").getBytes());
        bean.Route(main, bean);
        // The package download is expected to finish and the runtime then reports that it could
        // not release the resources, shown as a toast.
        waitFor("the runtime's answer", () -> "资源释放失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
