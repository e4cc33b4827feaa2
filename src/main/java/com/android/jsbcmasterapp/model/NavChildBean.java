package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Content of a channel page as the server sends it; cached to a file, so Serializable.
 */
public class NavChildBean extends BaseBean {
    public ArrayList<NewsListBean> menuList;
    public ArrayList<NewsListBean> topBanners;
    public ArrayList<NewsListBean> turnPieceList;
    public ArrayList<NewsListBean> articles;
    public ArrayList<NewsListBean> childrenNav;
    public ArrayList<ChildListBean> childList;
    public SquareBean square;
    public DailySelectionBean davSelected;
    public CalendarData calendarData;
}
