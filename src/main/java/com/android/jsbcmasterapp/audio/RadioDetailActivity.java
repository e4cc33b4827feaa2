/*
 * Hosts RadioDetailFragment in media_host_layout. initData turns the intent extras into the
 * fragment's arguments and adds the fragment. Back first closes the mini player's hint; otherwise
 * it notifies the fragment and then closes the activity.
 */
package com.android.jsbcmasterapp.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts RadioDetailFragment for pushes and appointments: extras globalId_string, extraId and
 * radio_type (0 live channel, 1 album) become the arguments id, extraId, type and articletype.
 */
public class RadioDetailActivity extends BaseCompatActivity {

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
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // A missing radio_type counts as 0, a live channel.
        int type = intent.getIntExtra(RadioDetailFragment.RADIO_TYPE, 0);
        bundle.putInt("type", type);
        bundle.putString("id", intent.getStringExtra("globalId_string"));
        bundle.putString("extraId", intent.getStringExtra("extraId"));
        // Live (type 0) maps to articletype 81, and any other type, such as album 1, maps to 51.
        bundle.putInt("articletype", type == 0 ? 81 : 51);
        bundle.putBoolean("isFromActivity", true);
        baseFragment = new RadioDetailFragment();
        baseFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), baseFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The back button is looked up in onStart rather than initViews, and it is left alone when
        // the layout has none.
        View back = findViewById(Res.getWidgetID("back_btn"));
        if (back != null) back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Back first only closes the mini player's hint
        if (RadioViewUtils.getInstance().hideGuide(this)) return;
        // The fragment is told before the activity handles Back.
        baseFragment.onBackPress();
        super.onBackPressed();
    }
}
