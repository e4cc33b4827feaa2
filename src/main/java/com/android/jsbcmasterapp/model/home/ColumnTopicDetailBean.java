package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * A special column (topic): its header data and its list, where each channel is a title row
 * (isTitle) followed by its articles. The title rows are also kept in titleList.
 */
public class ColumnTopicDetailBean extends NewsListBean {
    public String shareThumbnail;
    public ArrayList<NewsListBean> topicList = new ArrayList<>();
    public ArrayList<NewsListBean> titleList = new ArrayList<>();
    public boolean isExpanded;

    public void addTitle(ColumnTopicDetailBean title) {
        titleList.add(title);
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
