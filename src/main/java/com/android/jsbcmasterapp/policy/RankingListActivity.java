package com.android.jsbcmasterapp.policy;

/**
 * Hosts a PoliticsListFragment showing the departments' service ranking.
 */
public class RankingListActivity extends PoliticsListActivity {
    @Override
    protected PoliticsListFragment createFragment() {
        return PoliticsListFragment.newInstance(PoliticsListFragment.MODE_RANKING, "诉求服务榜", 0, 0);
    }
}
