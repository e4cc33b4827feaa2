/*
 * Shows the "more" list of one service group by placing a PublicServiceTypeMoreFragment into the
 * content container of fragment_layout; the intent's extras, which carry the group bean, become
 * the fragment's arguments.
 */
package com.android.jsbcmasterapp.pubservices;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.pubservices.fragments.PublicServiceTypeMoreFragment;

/**
 * 某一服务分组的“更多”列表：承载 PublicServiceTypeMoreFragment，intent extras（bean）作为参数
 */
public class PublicMoreServiceActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        if (savedInstanceState != null) {
            return; // the fragment manager restores the page
        }
        PublicServiceTypeMoreFragment fragment = new PublicServiceTypeMoreFragment();
        // getExtras returns null when the intent has no extras; the fragment then gets no
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), fragment)
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
