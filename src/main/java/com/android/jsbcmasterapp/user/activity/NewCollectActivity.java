/*
 * Hosts the newer collect screen in a NewCollectFragment placed in the "content" container. Unlike
 * CollectActivity, it does not copy a single key. Instead, the fragment receives the whole extras
 * bundle of the starting intent as its arguments.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.NewCollectFragment;

public class NewCollectActivity extends BaseCompatActivity {

    private NewCollectFragment newCollectFragment;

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
        newCollectFragment = new NewCollectFragment();
        // All extras pass through unchanged, so any key the caller adds reaches the fragment. When
        // the intent has no extras, getExtras returns null and the fragment gets no arguments.
        newCollectFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),newCollectFragment)
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
