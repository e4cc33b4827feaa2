package com.android.jsbcmasterapp.audio;

import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts RadioPlayerFragment; the intent extras (globalId_string, from_list, list_cover) become
 * its arguments.
 */
public class RadioPlayerActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the cover/blurred image runs under the status bar
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("media_host_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        bundle.putBoolean("isFromActivity", true);
        baseFragment = new RadioPlayerFragment();
        baseFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), baseFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        View back = findViewById(Res.getWidgetID("back_btn"));
        if (back != null) back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // the fragment slows the service refresh and finishes this screen
        baseFragment.onBackPress();
    }
}
