/*
 * Shows the A–Z list of all services by placing one AllServiceListFragment into the content
 * container of fragment_layout, handing it the launching intent's extras as its arguments.
 */
package com.android.jsbcmasterapp.pubservices;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.pubservices.fragments.AllServiceListFragment;

/**
 * 全部应用（A–Z）页：承载 AllServiceListFragment
 */
public class PublicAllServiceActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Adding a fragment again after a restore would stack a second one over the fragment that
        // the manager brings back.
        if (savedInstanceState != null) {
            return; // the fragment manager restores the page
        }
        AllServiceListFragment fragment = new AllServiceListFragment();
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
