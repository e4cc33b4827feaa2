/*
 * Shows a publisher's detail page by hosting a LocalMatrixDetailFragment in the "content"
 * container and giving it the launching intent's extras as its arguments. On a restore it reuses
 * the fragment the fragment manager brought back instead of adding a second one. The back key is
 * handed to that fragment.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * 发布机构详情页：承载 LocalMatrixDetailFragment，intent extras（extraId）作为参数。
 */
public class LocalMatrixDetailActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        if (savedInstanceState != null) {
            // Taking the restored fragment again keeps baseFragment set after recreation, so
            // onBackPressed can still reach it.
            baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
            return;
        }
        baseFragment = new LocalMatrixDetailFragment();
        // An empty Bundle is used when the intent has no extras, so the fragment always receives a
        // non-null arguments object.
        baseFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), baseFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment sets RESULT_OK and closes the page.
        baseFragment.onBackPress();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
