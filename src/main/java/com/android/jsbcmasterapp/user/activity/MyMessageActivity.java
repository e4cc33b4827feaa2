/*
 * Hosts the message list screen. initData reads the boolean "isPush" intent extra and passes it in
 * a new Bundle to a MyMessageFragment. That fragment is added to the "content" container.
 * initViews and initListener are empty.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyMessageFragment;

public class MyMessageActivity extends BaseCompatActivity {

    private MyMessageFragment myMessageFragment;
    /**
     * Records whether the screen was opened with "isPush" true. It stays false when the starting
     * intent lacks the extra.
     */
    private boolean isPush = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own onCreate.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        isPush = getIntent().getBooleanExtra("isPush",false);
        myMessageFragment = new MyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPush",isPush);
        myMessageFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),myMessageFragment)
                .commit();
    }
}
