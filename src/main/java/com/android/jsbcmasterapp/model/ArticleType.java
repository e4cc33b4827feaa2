/*
 * Integer codes for article and node kinds, read from content data to decide how an item is
 * opened. NewsListBean.Route branches on THIRD_APP, OPEN_WXMINIPROGRAM and LIVEGOODSHOME and sends
 * every other code to the common detail screen, while ChannelItem.getArticleType turns Node into
 * Node_10001 when the item has children.
 */
package com.android.jsbcmasterapp.model;

/**
 * Codes are not contiguous and come in loose groups; each must stay distinct, since a duplicate
 * used in a switch such as the one in Route is a compile error, and each must match the value the
 * content data sends.
 */
public class ArticleType {
    //图文
    public final static int GraphText = 10;

    //组图
    public final static int PicSet = 30;
    //视频
    public final static int Video = 40;

    //音频
    public final static int Audio = 50;

    //音频专辑
    public final static int AudioAlbum = 51;

    //链接
    public final static int Link = 20;

    //专题
    public final static int Feature = 60;

    //栏目
    public final static int Column = 61;

    //直播
    public final static int Live = 70;

    //电台直播
    public final static int TVLive = 80;

    // 电台音频直播
    public final static int AudioLive = 81;

    /**
     * 问答互动
     */
    public final static int Question = 90;

    /**
     * 公共服务
     */
    public final static int PublicService = 91;


    //Node
    public final static int Node = 100;

    /**
     * 第10001种类型，代表第二层
     */
    public final static int Node_10001 = 10001;
    /***
     * 消息中心类型
     */
    public static final int MessageCenter = 110;


    //小程序跳转
    public final static int OPEN_WXMINIPROGRAM = 140;

    //发布厅Index
    public final static int PublisherIndex = 120;

    //发布厅详情（发布会）
    public final static int PublisherDetail = 121;

    //发布厅 Onsciene
    public final static int OnScene = 122;

    //发布厅 Onscene 记者详情
    public final static int OnSceneReporterDetail = 123;

    //小程序特殊的多个视图
    public final static int SECTIONLIST = 130;
    //党政小程序
    public final static int SECTIONLIST_GOVERMENT = 131;

    //直播商品详情
    public final static int LIVEGOODSDETAIL = 161;
    //直播商品首页
    public final static int LIVEGOODSHOME = 160;

    // 三方应用
    public final static int THIRD_APP = 21;

    //兑吧
    public final static int DUI_BA = 170;

    //有赞领券
    public final static int YOUZAN = 180;

    // 同城故事
    public final static int CityStory = 190;
    //个人故事
    public final static int PersonalStory = 200;

}
