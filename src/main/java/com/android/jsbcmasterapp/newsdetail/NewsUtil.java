package com.android.jsbcmasterapp.newsdetail;

/**
 * Helper object the news-detail assists create while binding the publisher area; it keeps no state.
 */
public class NewsUtil {
    public NewsUtil() {
    }
}
