package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * A child section of a channel page: its header (navInfo) and its articles, shown as one list row.
 */
public class ChildListBean extends NewsListBean {
    public NavInfoBean navInfo;
    public ArrayList<NewsListBean> articles;
}
