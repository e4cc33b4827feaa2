/*
 * Hosts the real-name verification screen in an IdentityVerificationFragment. The fragment is kept
 * in baseFragment so activity results are forwarded to it. On a back press, the activity sends a
 * local broadcast with action "government_request_flag" and a boolean extra "flag" set to false.
 * In-process receivers registered for that action thereby learn the screen was left. Unlike the
 * sibling activities, it leaves isImageTranslucentTheme untouched.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.IdentityVerificationFragment;

/**
 * 实名认证
 */
public class IdentityVerificationActivity extends BaseCompatActivity {

    private IdentityVerificationFragment identityVerificationFragment;
    /**
     * Action string of the local broadcast sent in onBackPressed. Receivers must register with
     * this same value to get it.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        identityVerificationFragment = new IdentityVerificationFragment();
        baseFragment = identityVerificationFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"), identityVerificationFragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base class does. The forwarding is skipped while
        // baseFragment is still null.
        if (baseFragment != null)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Sent before super.onBackPressed, so the broadcast goes out ahead of the default back
        // handling that closes the activity.
        LocalBroadcastManager.getInstance(IdentityVerificationActivity.this).
                sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG).putExtra("flag", false));
        super.onBackPressed();
    }
}
