package com.android.jsbcmasterapp.subscription.model;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * One category of subscribable publishers (机构列表): its title and its publishers.
 */
public class PublishChannelBean extends BaseBean {
    public String title;
    public List<PubLishBean> itemLists;
}
