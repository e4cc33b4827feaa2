/*
 * Hosts TopicDetailFragment in the "content" container and passes the intent's extras as its
 * arguments. After recreation, the fragment manager has already restored the fragment, so it is
 * looked up instead of added again. A back press goes to the fragment first and closes the
 * activity only in portrait.
 */
package com.android.jsbcmasterapp.specialdetail;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.ViewTool;

/**
 * 专题详情页：承载 TopicDetailFragment，intent extras（id）作为参数。
 */
public class TopicDetailActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        if (savedInstanceState != null) {
            // Adding a new fragment here would stack a second copy over the restored one.
            baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(Res.getWidgetID("content"));
            return;
        }
        baseFragment = new TopicDetailFragment();
        baseFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), baseFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // In landscape the fragment only returns the player to small screen.
        baseFragment.onBackPress();
        if (ViewTool.isPortraitScreen(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
