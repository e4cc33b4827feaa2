/*
 * Runs two JS-SDK plugins inside WebviewCountActivity as a page would call them. exec reads the
 * host's CordovaWebView from CordovaActivity's appView field, gets the named plugin from its
 * plugin manager and calls execute. Its CallbackContext stores each result message in answers. The
 * test first has the upload plugin pick a file and checks that the returned URL serves the file's
 * bytes. It then runs the face check once without a face picture and once with one, moving it on
 * with pause and resume of the web view.
 */
package com.android.jsbcmasterapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.eldero.android.jssdklib.intent.WebviewCountActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** W4: the JS-SDK Cordova plugins of the government-service web app host. */
@RunWith(AppRun.Runner.class)
public class CordovaPluginTest extends AppRun {
    /**
     * Every plugin message in arrival order; the test clears it before each call so index 0 is the
     * answer to that call.
     */
    final List<String> answers = new ArrayList<>();
    /**
     * Kept by exec so the test can pause and resume the same web view later.
     */
    CordovaWebView view;

    /** The page's exec(service, action, args): the plugin the host loaded from config.xml answers through the callback. */
    void exec(WebviewCountActivity host, String service, String action, String args) throws Exception {
        Field f = org.apache.cordova.CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        view = (CordovaWebView) f.get(host);
        // The plugin is looked up by its service name.
        CordovaPlugin plugin = view.getPluginManager().getPlugin(service);
        plugin.execute(action, new JSONArray(args), new CallbackContext("cb", view) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getMessage());
            }
        });
        waitFor(action, () -> true);
    }

    @Test
    public void uploadPluginSendsTheChosenFileAndFaceCheckReportsItsResult() throws Exception {
        // a returning user: the privacy terms were accepted, so the third-party SDKs start
        com.android.jsbcmasterapp.utils.Utils.saveBooleanData(RuntimeEnvironment.getApplication(), "showSecret", true);
        MainActivity main = startApp();
        // The camera and storage permissions are granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebviewCountActivity.intentActivity(main, WebContainerTest.BASE + "web/gov/index.html", "办事大厅", "imei", "0", "0");
        WebviewCountActivity host = launch(nextStarted(main));

        exec(host, "UploadPlugin", "onSubmit", "[]");
        // onSubmit opens a GET_CONTENT picker for a result; returning a file to it starts the
        // upload.
        Intent choose = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        File doc = new File(host.getCacheDir(), "form.pdf");
        Files.write(doc.toPath(), "pdf bytes".getBytes());
        shadowOf(host).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        waitFor("the upload's answer", () -> !answers.isEmpty());
        // The answer's data.url points at the uploaded file; reading it back must give the bytes
        // written.
        String url = new JSONObject(answers.get(0)).getJSONObject("data").getString("url");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("pdf bytes", new String(in.readAllBytes()));
        }

        answers.clear();
        // The arguments are the name and the ID number the face check uses.
        exec(host, "WiiauthPlugin", "beginFace", "[\"张三\",\"320102199001011234\"]");
        Intent face = shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(face.getComponent().getClassName().endsWith("SilentLivenessActivity"));
        // back without a face picture
        shadowOf(host).receiveResult(face, Activity.RESULT_CANCELED, null);
        // After the cancelled result, the answer is awaited only after a pause and resume of the
        // web view, and it says the check failed.
        view.handlePause(false);
        view.handleResume(false);
        waitFor("the face check's answer", () -> !answers.isEmpty());
        assertTrue(answers.get(0), answers.get(0).contains("认证失败,请重试"));
        // with the face picture the liveness screen leaves, the check goes to the server
        answers.clear();
        // A liveness picture is put in SimpleImageStore under face1 and that key under
        // silentLivenessImage; the next resume then sends the check to the server.
        android.graphics.Bitmap faceBmp = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        com.eldero.android.silent.SimpleImageStore.getInstance().put("face1", faceBmp);
        com.eldero.android.utilslibrary.SPUtils.init().put("silentLivenessImage", "face1");
        view.handleResume(false);
        waitFor("the server's check", () -> !answers.isEmpty());
        // The quotes are escaped because the message holds the server's JSON as a string.
        assertTrue(answers.get(0), answers.get(0).contains("\\\"result\\\":\\\"true"));
    }
}
