package com.android.jsbcmasterapp.specialdetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A special topic (专题) and, as a section header (articleType -10, isTitle), one of its channels.
 * The topic's topicList holds the channel headers; a header's topicList holds its news, which
 * BaseExpandableAdapter shows below it while isExpanded. titleList holds the headers for the
 * channel tags.
 */
public class TopicDetailBean extends NewsListBean {
    public String shareThumbnail;
    public List<NewsListBean> topicList;
    public List<TopicDetailBean> titleList = new ArrayList<>();
    public boolean isExpanded;

    public void addTitle(TopicDetailBean title) {
        titleList.add(title);
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
