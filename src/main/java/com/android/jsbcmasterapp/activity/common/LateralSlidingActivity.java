package com.android.jsbcmasterapp.activity.common;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * Full list of a horizontal article strip (showType 62), opened by pulling the strip past its end.
 * Extra "data" is the strip's NewsListBean; its extraJsonBean.list holds the articles.
 */
public class LateralSlidingActivity extends NewsListActivity {
    private NewsListBean data;

    @Override
    protected void initData() {
        data = (NewsListBean) getIntent().getSerializableExtra("data");
        rlv_list.setLoadingMoreEnabled(false);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (data != null) {
            tv_title.setText(data.extraJsonBean != null && data.extraJsonBean.title != null ? data.extraJsonBean.title : data.title);
        }
        showPage(false, data == null || data.extraJsonBean == null || data.extraJsonBean.list == null ? null
                : new ArrayList<>(data.extraJsonBean.list));
    }
}
