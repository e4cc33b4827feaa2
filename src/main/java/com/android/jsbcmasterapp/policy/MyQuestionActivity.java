package com.android.jsbcmasterapp.policy;

/**
 * Hosts a PoliticsListFragment showing the signed-in user's own questions.
 */
public class MyQuestionActivity extends PoliticsListActivity {
    @Override
    protected PoliticsListFragment createFragment() {
        return PoliticsListFragment.newInstance(PoliticsListFragment.MODE_MY, "我的诉求", 0, 0);
    }
}
