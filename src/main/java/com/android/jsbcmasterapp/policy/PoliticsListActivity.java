/*
 * Base activity of the politics list screens: it shows fragment_layout and, in initData, adds the
 * fragment its subclass builds to the "content" container unless one is already there.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts the PoliticsListFragment that createFragment builds in fragment_layout's "content".
 */
public abstract class PoliticsListActivity extends BaseCompatActivity {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, the step where the base class can act on it.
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
        // After recreation the fragment manager restores the old fragment itself, so this check
        // keeps a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(Res.getWidgetID("content")) == null) {
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), createFragment()).commit();
        }
    }

    protected abstract PoliticsListFragment createFragment();
}
