/*
 * Hosts a SectionDetailFragment in a plain activity. onCreate sets isImageTranslucentTheme before
 * calling the base onCreate, so the flag is already set when the base class runs. getContentViews
 * supplies the fragment_layout layout, and initViews passes the launching intent's extras to a new
 * fragment and adds it to the content container.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class SectionDetailActivity extends BaseCompatActivity {
    private SectionDetailFragment sectionDetailFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the base class can already see it during creation.
            isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        sectionDetailFragment = new SectionDetailFragment();
        // The extras go over unchanged; the fragment expects its NavInfoBean under the "bean" key.
        sectionDetailFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"),sectionDetailFragment)
                .commit();
    }

    /**
     * Left empty because loading and listeners are handled inside the fragment.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


}
