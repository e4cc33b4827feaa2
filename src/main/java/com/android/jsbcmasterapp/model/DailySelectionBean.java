package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Daily selection block: its node (navInfo) and the day's articles.
 */
public class DailySelectionBean extends BaseBean {
    public SquareStyleBean navInfo;
    public ArrayList<NewsListBean> daySelectedList;
}
