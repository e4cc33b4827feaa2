/*
 * Hosts the bind-phone screen. The activity inflates the shared "fragment_layout" layout and
 * places one BindPhoneFragment in its "content" container. It passes the caller's "userId" intent
 * extra to the fragment as its argument. onCreate, getContentViews and initViews are hooks of
 * BaseCompatActivity, and initListener and initData are left empty.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.BindPhoneFragment;

public class BindPhoneActivity extends BaseCompatActivity {

    private String userId;
    private BindPhoneFragment bindPhoneFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        // The layout id is resolved by name through Res at run time. The layout must contain a
        // view named "content" for the transaction below to find its container.
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // This is null when the starting intent carries no "userId", and the null is passed on to
        // the fragment unchanged.
        userId = getIntent().getStringExtra("userId");
        bindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        bindPhoneFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"), bindPhoneFragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
