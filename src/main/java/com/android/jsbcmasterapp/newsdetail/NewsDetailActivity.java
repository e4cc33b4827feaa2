/*
 * Hosts a single NewsDetailFragment. The article id from the launching intent's "globalId_string"
 * extra is handed to the fragment as its "id" argument, and the fragment is added to the content
 * container. Activity results and back presses are passed to that fragment through baseFragment.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class NewsDetailActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    public NewsDetailFragment detailFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that base-class setup already sees it.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAssist() {
        super.initAssist();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        String globalId = getIntent().getStringExtra("globalId_string");
        detailFragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        // No "isShowTop" argument is put, so the fragment reads false and hides its top bar.
        bundle.putString("id", globalId);
        detailFragment.setArguments(bundle);
        baseFragment = detailFragment;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(Res.getWidgetID("content"), detailFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseFragment != null) {
            // The fragment gets the result before the base activity handles it.
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment's onDestroy runs here and again in the normal lifecycle; its isDestory flag
        // limits the cleanup to one pass.
        baseFragment.onDestroy();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
