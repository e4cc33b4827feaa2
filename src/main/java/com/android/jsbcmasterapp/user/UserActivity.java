/*
 * Shows UserFragment as a standalone screen with the translucent image theme. The screen slides in
 * on open and slides back out when Back is pressed. initData first sends local broadcast action
 * 118 and then adds the fragment to the "content" container.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class UserActivity extends BaseCompatActivity {
    @Override
    protected void initListener() {

    }

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so the value is already in place during the base
        // class setup.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("item_user_activity");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // LocalBroadcastManager delivers this only to receivers registered with it inside this
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 118));
        // The fragment is added rather than replaced, so each run of initData puts another
        // UserFragment instance into the container.
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), new UserFragment(true)).commit();
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish(), so the closing animation mirrors the
        // opening one.
        finish();
        overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
    }
}
