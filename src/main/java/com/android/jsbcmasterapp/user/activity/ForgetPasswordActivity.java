/*
 * Hosts the forgotten-password screen. One ForgetPasswordFragment, with no arguments, is added to
 * the "content" container of the shared "fragment_layout" layout. The fragment is not stored in
 * baseFragment, so this activity routes no activity results or back presses to it.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.ForgetPasswordFragment;

public class ForgetPasswordActivity extends BaseCompatActivity {

    private ForgetPasswordFragment forgetPasswordFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can read the translucent-theme flag during
        // its own setup.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        forgetPasswordFragment = new ForgetPasswordFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"), forgetPasswordFragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
