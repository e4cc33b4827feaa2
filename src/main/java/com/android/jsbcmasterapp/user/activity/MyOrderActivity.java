/*
 * Hosts the order list screen. In initViews, one MyOrderFragment with no arguments is added to the
 * "content" container of the shared "fragment_layout" layout. Activity results and back presses
 * stay with the base class, since the fragment is not stored in baseFragment.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyOrderFragment;

public class MyOrderActivity extends BaseCompatActivity {

    private MyOrderFragment myOrderFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag holds its value by the time the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        myOrderFragment = new MyOrderFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),myOrderFragment)
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
