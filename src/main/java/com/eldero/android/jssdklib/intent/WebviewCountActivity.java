/*
 * Opens a Cordova screen for a given web address and titles it from the passed name. onCreate
 * closes the screen when no address is given. Otherwise it stores the address's scheme and
 * authority as the shared host in Constant and then loads the page.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.AppContext;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova host of a government-service web app with the JS-SDK plugins (res/xml/config.xml).
 * Extras: app_url, name (title), imei, and the two flags the caller passes ("0").
 */
public class WebviewCountActivity extends CordovaActivity {

    public static void intentActivity(Activity activity, String appUrl, String name, String imei, String flag1, String flag2) {
        activity.startActivity(new Intent(activity, WebviewCountActivity.class)
                .putExtra("app_url", appUrl).putExtra("name", name).putExtra("imei", imei)
                .putExtra("flag1", flag1).putExtra("flag2", flag2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.init(this);
        String url = getIntent().getStringExtra("app_url");
        String name = getIntent().getStringExtra("name");
        // The title is set before the address check, so it applies even to a screen that closes at
        // once.
        if (!TextUtils.isEmpty(name)) setTitle(name);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getAuthority() != null) {
            Constant.setHost(uri.getScheme() + "://" + uri.getAuthority() + "/");
        }
        loadUrl(url);
    }
}
