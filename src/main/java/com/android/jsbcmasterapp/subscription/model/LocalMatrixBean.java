package com.android.jsbcmasterapp.subscription.model;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Detail of one publisher (发布机构详情). title, summary and href come from NewsListBean.
 */
public class LocalMatrixBean extends NewsListBean {
    public String publisherId;
    public String photo;
    public String backgroundImage;
    public String introduction;
    /** 1 = subscribed */
    public int isSubscribe;
}
