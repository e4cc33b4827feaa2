/*
 * Hosts the settings screen. initViews adds one SettingFragment, with no arguments, to the
 * "content" container, which is resolved by name through Res. initData and initListener are empty.
 * The fragment is not stored in baseFragment, so results and back presses stay with the base
 * class.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.SettingFragment;

public class SettingActivity extends BaseCompatActivity {

    private SettingFragment settingFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        // The layout is looked up by name at run time. It must define a container with the id
        // "content" for the transaction in initViews.
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        settingFragment = new SettingFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),settingFragment)
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
