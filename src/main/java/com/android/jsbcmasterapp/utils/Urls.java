/*
 * Holds the app's endpoint addresses as mutable static strings that are built in two steps.
 * initServer fills serverMap with one base URL per service key. initUrls then appends each
 * endpoint path to APIHOST, SERVER or a serverMap entry. APIHOST must be set and initServer called
 * before initUrls runs, because Java string concatenation turns a missing base into the text
 * "null" instead of failing. Entries containing %1$s-style markers are templates that callers fill
 * with positional arguments; entries ending in "/" expect an ID appended.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;
import java.util.Map;

public class Urls {

    /**
     * Nothing in this class assigns APIHOST, so it has to be set before initUrls runs, or the
     * three JwtAuth addresses begin with "null".
     */
    public static String APIHOST;
    public static String NODE_SERVER = "https://node-server.example";
    public static String AUTH_TOKEN; //Token获取地址
    public static String REFRESH_TOKEN;
    public static String WEB_TOKEN; //appToken => webToken
    /**
     * SERVER is only read when building STARTUP; initServer uses its own local base string, so
     * changing SERVER does not move the serverMap bases.
     */
    public static String SERVER = "http://192.168.35.12/";
    public static String STARTUP;//应用配置表
    /**
     * All of these stay null until initUrls has run.
     */
    public static String SMS_CODE,REGISTER,USERINFO,EDITUSERINFO,ADDRESS,BINDPHONE,BINDPHONE_SMSCODE,LOGIN,YOUZAN,FORGETPWD,
            FORGETPWD_SMSCODE,SUBMITIDENTITY,GETIDENTITYINFO,LITCHILIVE;
    public static String ALL_CHANNEL,NAV_NEWS,PUBLIC_SERVICE,NEWS_DETAIL,LINK_DETAIL,VIDEO_DETAIL,AUDIO_DETAIL,ArticleList,UPlOAD_IMAGE,UPLOAD_TOKEN,
            ONSECENE,ONSECENE_PUBLICH,ONSECENE_LIST,ONSECENE_PUBLICH_SEARCH,ONSECENE_PUBLICH_DETAIL,ONSCENE_REPORTER_CHANNEL,ONSCENE_REPORTER_CHANNEL_LIST,
            ONSCENE_FAVOURITE,ONSCENE_CANCEL_FAVOURITE, COLLECTION_LIST,HISTORY_LIST,SEARCH,TOPIC_DETAIL,TOPIC_DETAIL_MORE,IMAGES,AUDIO_CATEGORY,AUDIO_CATEGORY_DETAIL,
            ALLPUBLISHERLIST,MYPUBLISHERLIST,RECOMMENDPUBLISHERLIST,PUBLISHDETAIL,PUBLISHSEARCH,PUBLISHNAVNEWS,MESSAGE_GET,MESSAGE_READ,CHANNEL_DETAIL,LIVEINFO,ROOM_INFO,GRAPHIC,CHANNELINFO,AUDIO_INFO,
            PRISE,REPORT,COMMENT,COLLECTION,CANCALCOLLECTION,COMMENT_LIST,CHATRECORT,COMMENT_DETAIL,DELETE_COMMENT,DELETE_HISTORY,FEED_BACK,USER_BEHAVIOUR,
            GT_INIT,
            POLITICS_ALL,POLITICS_MY,POLITICS_ASK,POLITICS_DETAIL,POLITICS_SCORE,POLITICS_STATUS,POLITICS_DEPARTMENT_LIST,POLITICS_DEPARTMENT_DETAIL,POLITICS_RANKING_LIST;

    /**
     * Query prefix that callers complete with an order index; initUrls does not use it.
     */
    public static String PAGE_1 = "?orderIndex=";

    /**
     * Maps a service key to a base URL that ends in "/", which is why every endpoint path below is
     * appended without a leading slash.
     */
    public static final Map<String, String> serverMap = new HashMap<>();
    /**
     * A shared static HashMap with no synchronization, so any use from several threads needs
     * outside locking.
     */
    public static final Map<String, Object> articleCacheMap = new HashMap<>();//文章数据缓存表
    /**
     * These constants are lookup keys, not path segments: server_user ("user") maps to the
     * "userservice/" base and server_traditionalmedia ("live") to "traditionalmedia/".
     * server_scene has the same key as server_publish, so both read the same entry.
     */
    public static final String server_publish = "publish";
    public static final String server_governmentservic = "governmentservice";
    public static final String server_user = "user";
    public static final String server_sms = "sms";
    public static final String server_statistic = "statistic";
    public static final String server_traditionalmedia = "live";
    public static final String server_serviceauth = "serviceauth";
    public static final String server_chat = "chat";
    public static final String server_geetest = "geetest";
    public static final String server_scene = "publish";
    /**
     * initServer puts no entry for server_community or server_javascript, so serverMap.get returns
     * null for them.
     */
    public static final String server_community = "community";
    public static final String server_javascript = "javascript";

    /**
     * Each put replaces any earlier value for that key, so calling this again just rebuilds the
     * same entries. For example, server_user becomes the base followed by "userservice/".
     */
    public static void initServer(){
        String server = "http://192.168.35.12/";  // IP
        serverMap.put(server_publish,server+"publish/");
        serverMap.put(server_governmentservic,server+"governmentservice/");
        serverMap.put(server_user,server+"userservice/");
        serverMap.put(server_sms,server+"sms/");
        serverMap.put(server_statistic,server+"statistic/");
        serverMap.put(server_traditionalmedia,server+"traditionalmedia/");
        serverMap.put(server_chat,server+"chat/");
        serverMap.put(server_serviceauth,server+"serviceauth/");
        serverMap.put(server_geetest,server+"geetest/");
    }

    public static void initUrls(){
        // The three JwtAuth token addresses hang off APIHOST rather than a serverMap entry.
        AUTH_TOKEN = APIHOST + "JwtAuth/Token"; //Token获取地址
        REFRESH_TOKEN = APIHOST + "JwtAuth/RefreshToken";
        WEB_TOKEN = APIHOST + "JwtAuth/AppGetWebToken"; //appToken => webToken
        // The startup configuration address is built from SERVER with a fixed appType=2 query.
        STARTUP = SERVER+"appSetting?appType=2";//应用配置表

        // Account, SMS code, login and identity endpoints, all under the "userservice/" base.
        SMS_CODE = serverMap.get(server_user)+"PassportUser/smscheckcode/get"; //获取验证码
        REGISTER = serverMap.get(server_user)+"PassportUser/register"; //用户注册
        USERINFO = serverMap.get(server_user)+"PassportUser/userinfo/get"; //获取用户信息
        EDITUSERINFO = serverMap.get(server_user)+"PassportUser/userinfo/modify"; //编辑用户信息
        ADDRESS = serverMap.get(server_user)+"PassportUser/address/get"; //获取用户地址信息
        BINDPHONE = serverMap.get(server_user)+"PassportUser/bind/submit"; //绑定手机
        BINDPHONE_SMSCODE = serverMap.get(server_user)+"PassportUser/bind/smscheckcode"; //绑定手机时，获取验证码
        LOGIN = serverMap.get(server_user)+"Auth/Login"; //登录
        YOUZAN = serverMap.get(server_user)+"livemall/youzanlogin";//微商城登录
        FORGETPWD_SMSCODE = serverMap.get(server_user)+"PassportUser/smscheckcode/password/forgot";//忘记密码获取验证码
        FORGETPWD = serverMap.get(server_user)+"PassportUser/password/forgot/submit";//忘记密码
        SUBMITIDENTITY = serverMap.get(server_user)+"PassportUser/idnumber/submit";//提交身份信息
        GETIDENTITYINFO = serverMap.get(server_user)+"PassportUser/idnumber/info";//查询身份信息
        LITCHILIVE = serverMap.get(server_user)+"Passportuser/litchilive/info";//登录服务-获取直播表用户信息

        // Publish-service endpoints. Those ending in "/" (PUBLIC_SERVICE, NEWS_DETAIL,
        // PUBLISHDETAIL and others) are meant to have an ID or category appended directly.
        ALL_CHANNEL = serverMap.get(server_publish)+"nav/channel";
        NAV_NEWS = serverMap.get(server_publish)+"nav";
        PUBLIC_SERVICE = serverMap.get(server_publish)+"nav/navarticles/";//按分类拉取列表
        NEWS_DETAIL = serverMap.get(server_publish)+"article/graphtext/";// 图文接口地址,跟文章ID
        LINK_DETAIL = serverMap.get(server_publish)+"article/link/";//获取链接文章的详细内容
        VIDEO_DETAIL = serverMap.get(server_publish)+"article/video/";//视频接口地址,跟文章ID
        AUDIO_DETAIL = serverMap.get(server_publish)+"article/audio/";//音频文章详情
        ArticleList = serverMap.get(server_publish)+"article/graphtextinfos";//新闻列表
        UPlOAD_IMAGE = serverMap.get(server_publish)+"upload";//文件上传
        UPLOAD_TOKEN = serverMap.get(server_publish)+"upload/getUploadToken";//获取文件上传的Token
        COLLECTION_LIST = serverMap.get(server_publish)+"article/favouritelist";//收藏列表
        HISTORY_LIST = serverMap.get(server_publish)+"article/viewhistorylist";//阅读历史列表
        // Template with two arguments, a search keyword and an order index. For example,
        // String.format(SEARCH, "news", 0) gives the publish base plus
        // "search/news?orderIndex=0&pageSize=10&type=0".
        SEARCH = serverMap.get(server_publish)+"search/%1$s?orderIndex=%2$s&pageSize=10&type=0";//搜索按钮
        TOPIC_DETAIL = serverMap.get(server_publish)+"article/feature/%1$s";//专题详情----1 专题ID
        // Takes three arguments: the feature ID, the list ID and the order index, with the page
        // size fixed at 10.
        TOPIC_DETAIL_MORE = serverMap.get(server_publish)+"article/feature/%1$s/list/%2$s?pagesize=10&orderIndex=%3$s";//专题详情更多
        IMAGES = serverMap.get(server_publish)+"article/picset/%1$s";//多图详情 图集id
        AUDIO_CATEGORY = serverMap.get(server_publish)+"article/audioalbum/%1$s/list?pagesize=10&orderIndex=%2$s";//音频分类列表
        AUDIO_CATEGORY_DETAIL = serverMap.get(server_publish)+"article/audioalbum/%1$s";
        MESSAGE_GET = serverMap.get(server_publish)+"message/list";//查询推送消息列表（分页）
        MESSAGE_READ = serverMap.get(server_publish)+"message/read";//将某一条消息设置成已读
        ALLPUBLISHERLIST = serverMap.get(server_publish)+"publisher/list";//机构列表
        MYPUBLISHERLIST = serverMap.get(server_publish)+"publisher/subscribelist";//我的订阅列表
        RECOMMENDPUBLISHERLIST = serverMap.get(server_publish)+"publisher/recommend";//随便看看列表
        PUBLISHDETAIL = serverMap.get(server_publish)+"publisher/detail/";//发布机构详情
        PUBLISHSEARCH = serverMap.get(server_publish)+"publisher/search/";//发布机构搜索
        PUBLISHNAVNEWS = serverMap.get(server_publish)+"nav/publisher/";//发布机构分类下面的新闻标题

        // Live-room endpoints use the base stored under the "live" key, whose path is
        // "traditionalmedia/".
        CHANNEL_DETAIL = serverMap.get(server_traditionalmedia)+"api/Channel/ChannelInfoNew";//直播间相关信息
        LIVEINFO = serverMap.get(server_traditionalmedia)+"api/Channel/LiveInfo";//新版视频直播间相关信息
        ROOM_INFO = serverMap.get(server_traditionalmedia)+"api/InterActive/RoomInfo";//（新闻联播）请求房间聊天信息
        GRAPHIC = serverMap.get(server_traditionalmedia)+"api/InterActive/TextLive";//图文直播分页录入消息
        // Two-argument template, filled with a channel ID and a live type.
        CHANNELINFO = serverMap.get(server_traditionalmedia)+"api/Channel/ChannelInfo?channelId=%1$s&liveType=%2$s";//视频直播间
        // Three-argument template, filled with a channel ID, a day value and a global ID.
        AUDIO_INFO = serverMap.get(server_traditionalmedia)+"api/Channel/ChannelInfoAudioNew?channelId=%1$s&days=%2$s&type=hls&&globalId=%3$s";//音频直播间

        // Like, comment, favourite and history actions go to the statistic service under
        // "api/ArticleStatistic/".
        PRISE = serverMap.get(server_statistic)+"api/ArticleStatistic/Like";//点赞
        REPORT =  serverMap.get(server_statistic)+"api/ArticleStatistic/ReportComment";//评论举报
        COMMENT =  serverMap.get(server_statistic)+"api/ArticleStatistic/Comment";//评论
        COLLECTION = serverMap.get(server_statistic)+"api/ArticleStatistic/Favourite";//收藏
        CANCALCOLLECTION = serverMap.get(server_statistic)+"api/ArticleStatistic/CancelFavourite";//取消收藏
        COMMENT_LIST = serverMap.get(server_statistic)+"api/ArticleStatistic/QueryComments";//快讯评论列表
        CHATRECORT = serverMap.get(server_statistic)+"api/ArticleStatistic/QueryChatMessage";//会话列表
        COMMENT_DETAIL = serverMap.get(server_statistic)+"api/ArticleStatistic/QueryCommentDetail";//评论详情
        DELETE_COMMENT = serverMap.get(server_statistic)+"api/ArticleStatistic/DelComment";//删除评论
        CANCALCOLLECTION = serverMap.get(server_statistic)+"api/ArticleStatistic/CancelFavourite";//取消收藏
        DELETE_HISTORY = serverMap.get(server_statistic)+"api/ArticleStatistic/DelReadRecord";//删除浏览历史
        FEED_BACK = serverMap.get(server_statistic)+"api/Feedback";//意见反馈
        USER_BEHAVIOUR = serverMap.get(server_statistic)+"api/ArticleStatistic/readnew";//汇报用户将要离开当前文章的时间
        // GT_INIT uses the geetest base.
        GT_INIT = serverMap.get(server_geetest)+"api/Geetest/GtInit";//极验init

        // Question and department endpoints under the "governmentservice/" base.
        POLITICS_ALL = serverMap.get(server_governmentservic)+"question/list";//民声广场-所有问题列表
        POLITICS_MY = serverMap.get(server_governmentservic)+"question/myQuestions";//民声广场-我的诉求列表
        POLITICS_ASK = serverMap.get(server_governmentservic)+"question/add";//民声广场-问政民生录入
        POLITICS_DETAIL = serverMap.get(server_governmentservic)+"question/detail";//民声广场-问政详情
        POLITICS_SCORE = serverMap.get(server_governmentservic)+"question/score";//民声广场-诉求评分
        POLITICS_STATUS = serverMap.get(server_governmentservic)+"question/myChanges";//民声广场-我的诉求状态变化
        POLITICS_DEPARTMENT_LIST = serverMap.get(server_governmentservic)+"question/depts";//民声广场-部门列表
        POLITICS_DEPARTMENT_DETAIL = serverMap.get(server_governmentservic)+"question/deptQuestions";//民声广场-部门诉求
        POLITICS_RANKING_LIST = serverMap.get(server_governmentservic)+"question/orders";//民声广场-诉求服务榜

        // These reuse publish-service paths already built above; for example, ONSECENE and
        // RECOMMENDPUBLISHERLIST are the same address. Unlike PUBLISHDETAIL, the detail and search
        // paths here have no trailing slash.
        ONSECENE = serverMap.get(server_publish)+"publisher/recommend"; //记者直播给你推荐接口
        ONSECENE_PUBLICH = serverMap.get(server_publish)+"publisher/reporterlist";//全部记者列表
        ONSECENE_LIST = serverMap.get(server_publish)+"publisher/subscribelist"; //我的订阅列表接口
        ONSECENE_PUBLICH_SEARCH = serverMap.get(server_publish)+"publisher/search"; //记者搜索机构
        ONSECENE_PUBLICH_DETAIL = serverMap.get(server_publish)+"publisher/detail";//发布机构详情
        ONSCENE_REPORTER_CHANNEL = serverMap.get(server_publish)+"nav/channel"; //直播给你分类栏目
        ONSCENE_REPORTER_CHANNEL_LIST = serverMap.get(server_publish)+"nav";//通过分类获得文章列表
        // These two favourite addresses are built on the publish base, not the statistic base that
        // COLLECTION uses.
        ONSCENE_FAVOURITE = serverMap.get(server_publish)+"api/ArticleStatistic/Favourite";//收藏
        ONSCENE_CANCEL_FAVOURITE = serverMap.get(server_publish)+"api/ArticleStatistic/CancelFavourite";//取消收藏
    }

}
