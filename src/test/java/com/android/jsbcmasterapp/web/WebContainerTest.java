/*
 * Checks that WebJSActivity loads the right page for each way a page is opened: a link article, a
 * url extra, and a QR code scanned by CaptureActivity from a built camera frame. BASE is the local
 * test server shared with the other web tests, and webView and waitForUrl find the activity's
 * WebView and wait until Robolectric records a given URL as its last load. An unknown web type and
 * a missing mini-program module are checked to open no page.
 */
package com.android.jsbcmasterapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.fragment.WebFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** W1: the web page container for a link article, a url extra and the QR route. */
@RunWith(AppRun.Runner.class)
public class WebContainerTest extends AppRun {
    /**
     * Every expected URL in the web tests is built from this address.
     */
    static final String BASE = "http://127.0.0.1:18080/";

    static WebView webView(Activity a) {
        return a.findViewById(Res.getWidgetID("webview"));
    }

    static String waitForUrl(Activity a, String url) {
        // Loading may finish after launch, so this waits rather than asserting at once, then
        // returns the URL.
        waitFor("the page " + url, () -> url.equals(shadowOf(webView(a)).getLastLoadedUrl()));
        return url;
    }

    @Test
    public void linkArticleOpensItsPageInTheX5Container() throws Exception {
        MainActivity main = startApp();
        NewsListBean bean = (NewsListBean) TypeUtils.getBean(20).newInstance();
        bean.globalId = "10002";
        bean.articleType = 20;
        // Routing an article of type 20 with id 10002 starts the web container on
        // article-10002.html.
        bean.Route(main, bean);
        WebJSActivity web = launch(nextStarted(main));
        waitForUrl(web, BASE + "web/article-10002.html");
    }

    @Test
    public void scannedLinkOpensInTheWebContainerAndTypeZeroUsesWebFragment() throws Exception {
        MainActivity main = startApp();
        // the home page's scan button
        Intent scan = new Intent(main, CaptureActivity.class)
                .putExtra("result_open", "com.android.jsbcmasterapp.activity.common.WebJSActivity")
                .putExtra("result_key", "url");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Robolectric gives no real surface, so surfaceCreated is called by hand to start the
        // camera preview.
        capture.surfaceCreated(((android.view.SurfaceView) capture.findViewById(Res.getWidgetID("capture_preview"))).getHolder());
        Camera camera = Camera.open();
        // The frame is sized to the camera's preview size so the capture decoder reads it at the
        // right dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        capture.onPreviewFrame(frame(BASE + "web/scanned.html", size.width, size.height), camera);
        Intent opened = nextStarted(capture);
        WebJSActivity web = launch(opened);
        waitForUrl(web, BASE + "web/scanned.html");

        WebJSActivity plain = launch(new Intent(main, WebJSActivity.class).putExtra("url", BASE + "web/plain.html")
                .putExtra(WebJSActivity.WEB_TYPE, WebJSActivity.WEB_TYPE_O));
        // WEB_TYPE_O makes the activity host its page in a WebFragment.
        assertTrue(plain.getSupportFragmentManager().getFragments().get(0) instanceof WebFragment);
        assertEquals(BASE + "web/plain.html", shadowOf(webView(plain)).getLastLoadedUrl());
    }

    @Test
    public void unknownWebTypeOpensNoPageAndMiniProgramsNeedTheirModule() throws Exception {
        MainActivity main = startApp();
        // Type 7 adds no fragment, so no page is loaded.
        WebJSActivity none = launch(new Intent(main, WebJSActivity.class).putExtra("url", BASE + "web/x.html").putExtra(WebJSActivity.WEB_TYPE, 7));
        assertTrue(none.getSupportFragmentManager().getFragments().isEmpty());

        // The mini-program module is taken out so routing finds none, and is put back afterward
        // because modulesMap is static and shared by later tests.
        Object unimp = ModuleConfig.modulesMap.remove(ModuleConfig.UNIMPAPP);
        NewsListBean bean = (NewsListBean) TypeUtils.getBean(20).newInstance();
        bean.href = "http://jsbc-unimp?aHR0cA==";
        bean.Route(main, bean);
        assertEquals("没有小程序模块", ShadowToast.getTextOfLatestToast());
        ModuleConfig.modulesMap.put(ModuleConfig.UNIMPAPP, (com.android.jsbcmasterapp.model.ModuleBean) unimp);
    }

    /** A camera frame (NV21) showing the QR code of the text. */
    static byte[] frame(String text, int w, int h) throws Exception {
        // The QR code is drawn square in the top-left corner; for 640x480 the side is 480, the
        // array holds 460800 bytes, the first 307200 are luma with dark modules 0 and all else
        // 255, and the chroma half stays at the neutral 128.
        int side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(data, (byte) 128);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                data[y * w + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
        return data;
    }
}
