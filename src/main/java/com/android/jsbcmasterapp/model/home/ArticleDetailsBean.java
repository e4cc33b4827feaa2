package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * A prefetched graphic-text article (content and counters), cached before its page is opened.
 */
public class ArticleDetailsBean extends NewsListBean {
    public String htmlContent;
    public String shareThumbnail;
    public int isLiked;
    public int isFavourite;
}
