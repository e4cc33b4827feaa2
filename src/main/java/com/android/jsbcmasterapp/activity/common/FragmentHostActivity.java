/*
 * Shows one fragment, supplied by the subclass, in the layout's content container. On first
 * creation, initData copies the intent extras into an argument bundle, adds the flags
 * isFromActivity and isShowTop, and adds the fragment. After recreation it reuses the fragment
 * that the fragment manager restored. Activity results are passed on to that fragment.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * Screen that shows one BaseFragment in activity_layout's "content"; the intent extras become the
 * fragment's arguments and back / results go to the fragment.
 */
public abstract class FragmentHostActivity extends BaseCompatActivity {

    /**
     * Called only when no restored fragment was found. It should return a new instance, because
     * the result is added to the fragment manager.
     */
    protected abstract BaseFragment createFragment();

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // After recreation the manager has already re-added the old fragment, so adding a new one
        // would stack a second copy in content; baseFragment is rebound to the existing fragment
        // instead.
        if (savedInstanceState != null) {
            baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
            if (baseFragment != null) return;
        }
        baseFragment = createFragment();
        // Missing extras still give a bundle, so the two flags can always be set.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putBoolean("isFromActivity", true);
        args.putBoolean("isShowTop", true);
        baseFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), baseFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started through the activity still reach the hosted fragment.
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
