/*
 * Hosts a web page in one of three fragment implementations chosen by the integer intent extra
 * "webtype". initData instantiates the class at that index in WEB_FRAGMENTS, passes it the id, url
 * and showShare arguments and adds it to the content container. The same fragment is stored in the
 * inherited baseFragment, which receives activity results, permission results and back presses.
 * hideNavBar is forwarded the same way.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

public class WebJSActivity extends BaseCompatActivity {

    /**
     * Classes are loaded by name through Fragment.instantiate, so the order must match the
     * WEB_TYPE_* constants and each class must extend BaseFragment or the cast in initData fails.
     */
    private static final String[] WEB_FRAGMENTS = new String[]{
            "com.android.jsbcmasterapp.activity.fragment.WebFragment",
            "com.android.jsbcmasterapp.activity.fragment.X5WebFragment",
            "com.android.jsbcmasterapp.activity.fragment.XWalkViewFragment",
    };

    public static final int WEB_TYPE_O = 0;
    public static final int WEB_TYPE_X5 = 1;
    public static final int WEB_TYPE_XW = 2;
    public static final String WEB_TYPE = "webtype";
    private BaseFragment webFragment;
    public String url;
    /**
     * Always replaced in initData, where the intent default is also WEB_TYPE_X5.
     */
    private int webtype = 1;
    public boolean showShare = true;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both settings are made before super.onCreate, where the base class runs its creation
        // steps.
        isImageTranslucentTheme = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String globalId = intent.getStringExtra("globalId_string");
        // Default 1 selects the X5WebFragment entry.
        webtype = intent.getIntExtra(WEB_TYPE, WEB_TYPE_X5);
        url = intent.getStringExtra("url");
        showShare = intent.getBooleanExtra("showShare", true);
        // An out-of-range type adds no fragment. baseFragment then stays null, and the
        // handlers below fall through to the activity.
        if (webtype >= WEB_TYPE_O && webtype < WEB_FRAGMENTS.length) {
            webFragment = (BaseFragment) Fragment.instantiate(this, WEB_FRAGMENTS[webtype]);
            baseFragment = webFragment;
            Bundle bundle = new Bundle();
            bundle.putString("id", globalId);
            bundle.putString("url", url);
            bundle.putBoolean("showShare", showShare);
            webFragment.setArguments(bundle);
            // The fragment goes into the container with widget id "content" in fragment_layout.
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), webFragment).commit();
        }
    }

    public void hideNavBar(int id) {
        if (webFragment != null) {
            webFragment.hideNavBar(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (baseFragment != null) {
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            // The fragment decides: back() returning false means it handled the press, for example
            // by going back in web history, and the activity stays open; true lets the activity
            // close.
            if (!baseFragment.back()) {
                return;
            }
        }
        super.onBackPressed();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
