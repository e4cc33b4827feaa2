package com.android.jsbcmasterapp.policy;

/**
 * Hosts a PoliticsListFragment showing the questions of one category or type (extras "title", "category" or "type"; the missing one is 0 = any).
 */
public class QuestionDetailActivity extends PoliticsListActivity {
    @Override
    protected PoliticsListFragment createFragment() {
        return PoliticsListFragment.newInstance(PoliticsListFragment.MODE_CATEGORY,
                getIntent().getStringExtra("title"), getIntent().getIntExtra("category", 0), getIntent().getIntExtra("type", 0));
    }
}
