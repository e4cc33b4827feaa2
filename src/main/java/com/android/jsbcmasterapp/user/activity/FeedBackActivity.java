/*
 * Hosts the feedback screen in a single FeedBackFragment placed in the "content" container. The
 * fragment is also stored in the inherited baseFragment field. That lets activity results arriving
 * at this activity be passed down to it.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.FeedBackFragment;

public class FeedBackActivity extends BaseCompatActivity {

    private FeedBackFragment feedBackFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        feedBackFragment = new FeedBackFragment();
        // This reference is what lets onActivityResult reach the fragment. Without it, the null
        // check below skips forwarding and only the base class sees the result.
        baseFragment = feedBackFragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"), feedBackFragment)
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
        // The fragment receives the result first, then the base class runs. If baseFragment has
        // not been assigned yet, only super gets the result.
        if (baseFragment != null)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
