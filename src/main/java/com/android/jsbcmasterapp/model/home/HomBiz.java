/*
 * Fetches app configuration, navigation, news feeds, live-TV schedules, comments and Q&A data from
 * the server through ApiRequest, turns each JSON response into model beans, and hands the result
 * to a caller's listener as (code, message, data). Most calls report -1 to the listener when the
 * request fails or the response cannot be parsed; on success they pass either the server's own
 * code or a fixed value such as 0 or 200. appServion fills shared static state that later calls
 * read: Urls.serverMap and the URLs rebuilt from it, AppSettingConfig fields such as themeUrl and
 * navUpdateTimestamp, the ad lists, and the login and share platform lists. getTheme, getPayUrl
 * and obtainTabs therefore depend on appServion having run first. getNews is the common list
 * parser behind most feeds. The navigation methods share requestNavChannel, and obtainWelcomeNavs
 * also merges its result with the channels stored through ChannelManage.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.CalendarData;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.DailySelectionBean;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.ExtendBean;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.GetUrlBean;
import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.model.MenuModel;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.SquareBean;
import com.android.jsbcmasterapp.model.SquareStyleBean;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicDetailBean;
import com.android.jsbcmasterapp.model.tvlive.BlockTimeBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelPlayBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.model.tvlive.PlayInfosBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import demo.android.com.devlib.utils.DevConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through getInstance, which returns the one instance created by the nested holder. Apart
 * from the instance field nowDate, all state lives in public static fields, so every caller shares
 * the same ads, platform lists and Gson. The request methods return without a result, and their
 * outcome reaches the caller only through the listener passed in. getNews, getMenu and
 * initTestSceneData are the only ones that parse synchronously and return a value.
 */
public class HomBiz {

    /**
     * 本地导航
     */
    public static final String LOCAL_NAVS_FILE = "navs";

    /**
     * Callback for the navigation requests. datas holds the parsed channels, and oldData holds one
     * key per channel at the same index, built as "ID:" + id + "NodeName:" + name + "NodeType:" +
     * node type. On failure the navigation methods pass -1 with all three data arguments null.
     */
    public interface OnNavsListener<T> {
        void onResult(int resultCode, String message, ArrayList<T> datas, List<String> oldData);
    }

    /**
     * Corner ads that appServion parses from the cornerAd field with getNews. The list is replaced
     * only when that field is present, so an earlier list survives a startup response without it.
     * It is null until first set.
     */
    public static List<NewsListBean> cornerAds;

    /**
     * Popup ads, filled the same way as cornerAds but from the popupAd field; null until the first
     * startup response that carries one.
     */
    public static List<NewsListBean> popads;

    /**
     * Today's date as yyyy-MM-dd. getChannelDetail writes it just before its request, and its
     * callback and getEpgDetail read it to mark the current EPG day and the program on air. It
     * belongs to the single shared instance, so overlapping schedule requests each overwrite it
     * with the date at the moment they start.
     */
    private String nowDate;

    /**
     * Holder class. The JVM initializes it, and so creates the single HomBiz, only on first access
     * from getInstance, and Java class initialization makes that creation happen once even when
     * several threads call at the same time.
     */
    public static final class HomBizIntence {
        public static final HomBiz homBiz = new HomBiz();
    }

    /**
     * Every call returns the same object, created on the first call.
     */
    public static HomBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    /**
     * Shared parser. getNews uses it for per-type adapters, and the other methods use it for beans
     * and reply lists. Gson instances keep no per-call state, so one instance serves all
     * callbacks.
     */
    public static Gson gson = new Gson();

    /**
     * appServion clears and refills this list from the loginControl array, in server order and
     * with duplicates kept. It is left untouched when the startup response has no loginControl.
     */
    public static List<Integer> loginPlatform = new ArrayList<>();//登录和注册页面，显示的第三方登录平台

    /**
     * appServion clears and refills this list from the shareControl array under the same rule as
     * loginPlatform; it keeps its old content when the field is absent.
     */
    public static List<Integer> sharePlatform = new ArrayList<>();//显示的分享平台

    public static int UseCheckCode = 1;

    /**
     * Set from the isHalfStartPhoto field each time appServion parses that far; 0 before the first
     * such parse.
     */
    public static int isHalfStartPhoto = 0;

    /**
     * @param context
     * @param listener
     * @interface 项目启动时，加载应用配置接口
     */
    public void appServion( final Context context, final OnHttpRequestListener<AppVersionBean> listener) {

        // Startup configuration request. The data field is parsed into AppVersionBean by Gson, the
        // full response is cached under cacheappversiondata, and data is then parsed a second time
        // as a JSONObject for the flat settings copied into MyApplication, AppSettingConfig, Urls,
        // ShareUtils, DevConfig and the static lists. The listener receives the bean with code 0.
        // The server's own code field is not read.
        ApiRequest.getInstace().getCall(context, Urls.STARTUP, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                // The catch below also calls this method with errorNo 0, so the listener sees -1
                // both for a failed request and for a response that fails to parse.
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what,final String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = JsonUtils.validStringIsNull(jsonObject, "data");
                    // The Gson parse runs before the cache write, so a data field that Gson cannot
                    // map throws here and nothing is saved. The cache keeps the whole response,
                    // not only data.
                    final AppVersionBean appVersionBean = new Gson().fromJson(data, AppVersionBean.class);
                    if (!TextUtils.isEmpty(data))
                        Utils.saveData(context, "cacheappversiondata", response);
                    JSONObject object = new JSONObject(data);
                    MyApplication.appVersionBean = appVersionBean;
                    //个人中心首页的轮播图
                    if (null!=appVersionBean.userCenterPhotoList) {
                        if (appVersionBean.userCenterPhotoList.size() > 0) {
                            MyApplication.UserCenterBannerImage = appVersionBean.userCenterPhotoList.get(0);
                        }
                    }
                    // Replaced only when the startup data contains a userCenterModule, so a
                    // response without one keeps the module set earlier.
                    if (null!=appVersionBean.userCenterModule){
                        MyApplication.userCenterBean=appVersionBean.userCenterModule;
                    }
                    // The flat settings are read from object from here on. In the serverTimeDiff
                    // line below, systemTimestamp is in seconds, so it is multiplied to
                    // milliseconds before the local clock is subtracted. Example: a server value
                    // of 5,000 s and a local clock of 4,990,000 ms give +10,000 ms, and adding
                    // that to local time yields server time.
                    isHalfStartPhoto = JsonUtils.validIntIsNull(object, "isHalfStartPhoto");
                    //获取系统时间的时间戳
                    MyApplication.serverTimeDiff = JsonUtils.validLongIsNull(object, "systemTimestamp") * 1000 - System.currentTimeMillis();
                    //导航栏更新时间
                    AppSettingConfig.navUpdateTimestamp = JsonUtils.validIntIsNull(object, "navUpdateTimestamp");
                    //导航栏是否更新
                    AppSettingConfig.isNavUpdated = JsonUtils.validIntIsNull(object, "isNavUpdated");
                    //获取导航类型
                    AppSettingConfig.navType = JsonUtils.validIntIsNull(object, "navType");
                    //获取推荐链接
                    AppSettingConfig.inviteCodeUrl = JsonUtils.validStringIsNull(object, "inviteCodeUrl");
                    //获取关于我们连接
                    AppSettingConfig.aboutUsUrl = JsonUtils.validStringIsNull(object, "aboutUsUrl");
                    //获取是否显示我的积分
                    AppSettingConfig.isScore = JsonUtils.validIntIsNull(object, "isScore");
                    //是否显示阅读数
                    AppSettingConfig.isShowReadCount = JsonUtils.validIntIsNull(object, "isShowReadCount");
                    //是否显示发布时间
                    AppSettingConfig.isShowPublishTime = JsonUtils.validIntIsNull(object, "isShowPublishTime");
                    //是否显示当前城市和天气
                    AppSettingConfig.weather = JsonUtils.validStringIsNull(object, "weather");
                    //换肤链接
                    AppSettingConfig.themeUrl = JsonUtils.validStringIsNull(object, "themeUrl");
                    //兑吧积分商城链接
                    AppSettingConfig.duibaUrl = JsonUtils.validStringIsNull(object, "duibaUrl");
                    //兑吧签到链接
                    AppSettingConfig.duibaSignUrl = JsonUtils.validStringIsNull(object, "duibaSignUrl");
                    //是否实名
                    AppSettingConfig.realname = JsonUtils.validIntIsNull(object, "realname");
                    // clientId and publicServiceId are copied as given, like the other string
                    // settings around them.
                    AppSettingConfig.clientId = JsonUtils.validStringIsNull(object, "clientId");
                    AppSettingConfig.publicServiceId = JsonUtils.validStringIsNull(object, "publicServiceId");

                    //获取帮助中心的图片
                    AppSettingConfig.helpBannerImage = JsonUtils.validStringIsNull(object,"helpBannerImage");

                    // 是否需要置灰, 1 是需要
                    DevConfig.isFilter = (JsonUtils.validIntIsNull(object, "isGray") == 1);

                    //获取新链接
                    String domainList = JsonUtils.validStringIsNull(object, "domainList");
                    // domainList is a JSON array of name and url pairs copied into Urls.serverMap.
                    // A url gains a trailing slash if it lacks one, so a value ending in api
                    // becomes api/ and paths can be appended directly, as getPayUrl does with
                    // encrypt/save.
                    if (JsonUtils.checkStringIsNull(domainList)) {
                        JSONArray jsonArray = new JSONArray(domainList);
                        for (int i = 0; i < jsonArray.length() ; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String name = JsonUtils.validStringIsNull(jsonObj, "name");
                            String url = JsonUtils.validStringIsNull(jsonObj, "url");
                            if (JsonUtils.checkStringIsNull(url) && !url.endsWith("/")) {
                                url += "/";
                            }
                            Urls.serverMap.put(name, url);
                        }

                        // web页面地址
                        if (!TextUtils.isEmpty(Urls.serverMap.get("javascript"))) {
                            // The web host and the quiz host are overridden only when their
                            // entries are non-empty, so a server that omits them keeps the current
                            // hosts.
                            ConstData.WEB_HOST = Urls.serverMap.get("javascript");
                        }

                        // 答题地址
                        if (!TextUtils.isEmpty(Urls.serverMap.get("solveproblem"))){
                            ConstData.SOLVEPROBLEM_HOST = Urls.serverMap.get("solveproblem");
                        }

                        // Runs after the map and both hosts are updated, so the URLs that
                        // Urls.initUrls rebuilds see the new values. It is skipped when domainList
                        // is absent.
                        Urls.initUrls();
                    }

                    // 聊天socket地址重新赋值
                    Urls.NODE_SERVER = Urls.serverMap.get("chat");

                    //获取搜索页面热门搜索
                    String hotSearch = JsonUtils.validStringIsNull(object, "hotSearch");
                    // Saved as the raw string from the response. It is not parsed here.
                    Utils.saveData(context, "hotsearch", hotSearch);

                    //获取登录验证方式
                    Utils.saveIntData(context, "validateCodeType", JsonUtils.validIntIsNull(object, "validateCodeType"));

                    //获取支持第三方登录的平台
                    String loginControl = JsonUtils.validStringIsNull(object, "loginControl");
                    if (JsonUtils.checkStringIsNull(loginControl)) {

                        JSONArray jsonArray = new JSONArray(loginControl);
                        // The list is cleared only after the array text has parsed, so malformed
                        // loginControl text leaves the old list intact. Entries are read with
                        // getInt. A non-numeric entry throws and sends the whole call to the
                        // catch, leaving the list partly refilled.
                        loginPlatform.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int type = jsonArray.getInt(i);
                            loginPlatform.add(type);
                        }
                    }

                    //默认支持的分享渠道
                    String shareControl = JsonUtils.validStringIsNull(object, "shareControl");
                    if (JsonUtils.checkStringIsNull(shareControl)) {

                        JSONArray jsonArray = new JSONArray(shareControl);
                        // Same rule as loginPlatform: the list is cleared after the array parses
                        // and then refilled in server order.
                        sharePlatform.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int type = jsonArray.getInt(i);
                            sharePlatform.add(type);
                        }
                    }

                    //获取弹窗广告
                    String popupAd = JsonUtils.validStringIsNull(object, "popupAd");
                    if (JsonUtils.checkStringIsNull(popupAd)) {

                        // istopic is false, so every ad in the array is parsed, with no cap and no
                        // load-more marker.
                        popads = getNews(popupAd, false);
                    }

                    //获取角标广告
                    String cornerAd = JsonUtils.validStringIsNull(object, "cornerAd");
                    if (JsonUtils.checkStringIsNull(cornerAd)) {

                        cornerAds = getNews(cornerAd, false);
                    }
                    // Both share defaults are set on every parse, even when the fields are absent,
                    // whereas the ad lists above keep their old value in that case.
                    ShareUtils.DEFAULT_SHARE_URL = JsonUtils.validStringIsNull(object, "defaultShareUrl");
                    ShareUtils.DEFAULT_SHARE_IMG = JsonUtils.validStringIsNull(object, "defaultShareImage");

                    // Success reports 0 together with the bean, whatever code the server sent.
                    if (listener != null)
                        listener.onResult(0, null, appVersionBean);

                } catch (Exception e) {
                    // Any exception, including a JSON error midway through, reports -1 through
                    // onFailure. Settings already written before the failing line stay changed.
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * 获取直播用户信息
     *
     * @param context
     * @param listener
     */
    public void getLiveInfo(final Context context, final OnHttpRequestListener<LichiLiveInfoBean> listener) {

        // A failure here passes the no_net string resource as the message. Success forwards the
        // server's code and message, with openId, jwtToken, refreshToken and thirdUserId copied
        // from data.
        ApiRequest.getInstace().getCall(context, Urls.LITCHILIVE, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                Log.d("JSBCUniPluginModule","CCC--222"+strMsg);

                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    Log.d("JSBCUniPluginModule","CCC--111");

                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONObject yields null when data is missing or is not an object, and the
                    // token fields are then read from that null.
                    JSONObject object = jsonObject.optJSONObject("data");
                    LichiLiveInfoBean lichiLiveInfoBean = new LichiLiveInfoBean();
                    lichiLiveInfoBean.openId = JsonUtils.validStringIsNull(object, "openId");
                    lichiLiveInfoBean.jwtToken = JsonUtils.validStringIsNull(object, "jwtToken");
                    lichiLiveInfoBean.refreshToken = JsonUtils.validStringIsNull(object, "refreshToken");
                    lichiLiveInfoBean.thirdUserId = JsonUtils.validStringIsNull(object, "thirdUserId");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null)
                        listener.onResult(code, message, lichiLiveInfoBean);

                } catch (Exception e) {

                    e.printStackTrace();

                    // A parse error reaches the listener with the same no_net message as a network
                    // failure.
                    onFailure(-1, null);
                }

            }
        });

    }

    /**
     * 获取当前的专栏专题的信息
     *
     * @param context
     * @param topicId
     * @param listener
     */
    public void topicDetail( final Context context,  String topicId,  final OnHttpRequestListener<ColumnTopicDetailBean> listener) {

        // TOPIC_DETAIL is a format template that takes the topic id. The result bean holds one
        // title entry per child channel that has articles, each with its own capped article list.
        // The first child's channel id goes back to the caller through the message argument.
        String column_topic_detail = Urls.TOPIC_DETAIL;
        String format = String.format(column_topic_detail, topicId);

        ApiRequest.getInstace().getCall(context, format, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONObject throws when data is absent, and the catch then reports -1.
                    final JSONObject jsonObject = jsonObj.getJSONObject("data");
                    final ColumnTopicDetailBean topicDetailBean = new ColumnTopicDetailBean();
                    //globalId
                    topicDetailBean.globalId = JsonUtils.validStringIsNull(jsonObject,"globalId");
                    //专栏专题标题
                    topicDetailBean.title = JsonUtils.validStringIsNull(jsonObject, "title");
                    topicDetailBean.summary = JsonUtils.validStringIsNull(jsonObject, "summary");
                    topicDetailBean.shareThumbnail = JsonUtils.validStringIsNull(jsonObject, "shareThumbnail");
                    topicDetailBean.href = JsonUtils.validStringIsNull(jsonObject, "href");
                    topicDetailBean.articleFrom = JsonUtils.validStringIsNull(jsonObject, "articleFrom");
                    topicDetailBean.articleCover = JsonUtils.validStringIsNull(jsonObject, "articleCover");
                    //解析专栏专题
                    String channelArticleData = JsonUtils.validStringIsNull(jsonObject, "channelArticleData");
                    String firstChannelId = "";
                    if (JsonUtils.checkStringIsNull(channelArticleData)) {
                        JSONObject articles = null;
                        articles = new JSONObject(channelArticleData);
                        String childrenChannels = JsonUtils.validStringIsNull(articles, "childrenChannels");
                        if (JsonUtils.checkStringIsNull(childrenChannels)) {
                            JSONArray childrenChannelsJsonArray = new JSONArray(childrenChannels);
                            //用来存储子专题的二级标题
                            ArrayList<NewsListBean> sub_topics_list = new ArrayList<>();
                            for (int i = 0; i < childrenChannelsJsonArray.length(); i++) {
                                JSONObject childTopicsJsonObject = childrenChannelsJsonArray.getJSONObject(i);
                                String featureChannelArticleData = JsonUtils.validStringIsNull(childTopicsJsonObject, "featureChannelArticleData");
                                int showCount = JsonUtils.validIntIsNull(childTopicsJsonObject, "showCount", 0);
                                // getNews caps each child at its showCount and appends a 90001
                                // marker when the child has more entries. Example: showCount 3
                                // with five articles gives three beans plus the marker. A
                                // showCount of 0 with any articles gives a list that holds only
                                // the marker.
                                ArrayList<NewsListBean> newsList = getNews(featureChannelArticleData, true, showCount);
                                // Children with no articles are skipped, so positions in
                                // sub_topics_list need not match positions in childrenChannels.
                                if (newsList != null && !newsList.isEmpty()) {
                                    ColumnTopicDetailBean sub_topic = new ColumnTopicDetailBean();
                                    sub_topics_list.add(sub_topic);
                                    // The same object goes into sub_topics_list, which later
                                    // becomes topicList, and into the bean's title list through
                                    // addTitle. A change to one is therefore seen in both.
                                    topicDetailBean.addTitle(sub_topic);
                                    sub_topic._id = topicId;
                                    String channelId = JsonUtils.validStringIsNull(childTopicsJsonObject, "channelId");
                                    sub_topic.globalId = channelId;
                                    String channelName = JsonUtils.validStringIsNull(childTopicsJsonObject, "channelName");
                                    sub_topic.title = channelName;
                                    sub_topic.isTitle = true;
                                    sub_topic.setExpanded(true);
                                    sub_topic.topicList = newsList;
                                    // Only child 0 can set firstChannelId. If the first child has
                                    // no articles, firstChannelId stays empty even when later
                                    // children have some.
                                    if (i == 0) firstChannelId = String.valueOf(sub_topic.globalId);
                                    // The last entry is the load-more marker only when getNews cut
                                    // the list short. The marker is stamped with the topic id, the
                                    // channel id and the channel name, and the article just before
                                    // it gets hasMoreTopic. Example: showCount 3 with five
                                    // articles gives size 4, the marker at index 3 and a flag on
                                    // index 2. With showCount 1 the list has size 2 and nothing is
                                    // flagged.
                                    NewsListBean news = sub_topic.topicList.get(sub_topic.topicList.size() - 1);
                                    // 90001: 加载更多
                                    if (news.showType == 90001) {
                                        news._id = topicId;
                                        news.globalId = sub_topic.globalId;
                                        news.title = sub_topic.title;
                                        if (sub_topic.topicList.size() > 2)
                                            sub_topic.topicList.get(sub_topic.topicList.size() - 2).hasMoreTopic = true;
                                    }
                                }
                            }
                            topicDetailBean.topicList = sub_topics_list;
                        }

                    }
                    // firstChannelId travels in the message argument, and the code is 0 whatever
                    // the server sent.
                    if (listener != null) listener.onResult(0, firstChannelId, topicDetailBean);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * Parses a JSON array string of articles into NewsListBean subclasses. Returns null when
     * checkStringIsNull rejects the input. With istopic true and more entries than showCount, only
     * the first showCount entries are parsed and a NewsListBean(90001) marker is appended.
     * Example: seven entries with showCount 4 give four beans plus the marker. Entries whose
     * string form fails checkStringIsNull are skipped. Parse errors are not caught here; they
     * propagate to the caller's catch.
     */
    public ArrayList<NewsListBean> getNews(String jsonArrayStr, boolean istopic, int showCount) throws Exception {
        if (JsonUtils.checkStringIsNull(jsonArrayStr)) {

            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            int size = jsonArray.length();
            boolean isLoadmore;
            if (istopic && size > showCount) {
                isLoadmore = true;
            } else {
                isLoadmore = false;
            }

            if (isLoadmore) {
                size = showCount;
            }
            ArrayList<NewsListBean> newsljsList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String strs = jsonArray.getString(i);
                if (JsonUtils.checkStringIsNull(strs)) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // TypeUtils.getBean maps articleType to a bean class, and a Gson adapter for
                    // that class reads the whole entry. The cast below requires that class to be
                    // NewsListBean or a subclass of it.
                    int articleType = JsonUtils.validIntIsNull(object, "articleType");
                    Class typeBean = TypeUtils.getBean(articleType);
                    TypeAdapter adapter = gson.getAdapter(typeBean);
                    NewsListBean channelItemBean = (NewsListBean) adapter.fromJson(object.toString());

                    // extraJson is itself a JSON string and is parsed a second time into
                    // ExtraJsonBean. Unlike the two-argument getNews, this version does not copy
                    // options, and a bad extraJson aborts the whole list.
                    String extraJsonStr = JsonUtils.validStringIsNull(object, "extraJson");
                    if (JsonUtils.checkStringIsNull(extraJsonStr)) {
                        channelItemBean.extraJsonBean = gson.fromJson(extraJsonStr, ExtraJsonBean.class);
                    }
                    // Only beans with showType -1 get a derived style, chosen by thumbnail count.
                    // None or a null list gives 0. One thumbnail gives 11 when
                    // AppSettingConfig.imagePos is 1 and 12 otherwise. Two or more give 80.
                    // Example: three thumbnails give 80.
                    if (null!=channelItemBean&&channelItemBean.showType == -1) {
                        if (channelItemBean.thumbnailsJson != null) {
                            if (channelItemBean.thumbnailsJson.size() == 0) {
                                channelItemBean.showType = 0;
                            } else if (channelItemBean.thumbnailsJson.size() == 1) {
                                //如果是1小图1大图的配置，那么就是小图
                                if (AppSettingConfig.imagePos == 1) {
                                    channelItemBean.showType = 11;
                                } else {
                                    channelItemBean.showType = 12;
                                }

                            } else if (channelItemBean.thumbnailsJson.size() > 1) {
                                channelItemBean.showType = 80;
                            }
                        } else {
                            channelItemBean.showType = 0;
                        }
                    }
                    newsljsList.add(channelItemBean);

                }

            }
            //添加加载更多model
            if (istopic && isLoadmore) {
                // The marker is appended after the loop, so when present it is always the last
                // element. topicDetail depends on that when it checks the final entry.
                newsljsList.add(new NewsListBean(90001));
            }
            return newsljsList;
        }
        // Returns null rather than an empty list when the input string is rejected. Callers store
        // this null in their beans as it is.
        return null;
    }

    // 获取主题资源
    public void getTheme(final Context context, final OnHttpRequestListener<ThemeBean> listener) {

        // The URL is AppSettingConfig.themeUrl, which appServion sets, so a call made before
        // appServion uses whatever value that field already holds. The whole response body, not a
        // data field, is parsed into ThemeBean.
        ApiRequest.getInstace().getCall(context, AppSettingConfig.themeUrl, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    // The theme is stored globally before the broadcast, so receivers of action
                    // 121 read the new theme.
                    AppSettingConfig.theme = gson.fromJson(response, ThemeBean.class);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 121));

                    if (listener != null) listener.onResult(0, null, AppSettingConfig.theme);

                } catch (Exception e) {
                    // The exception is not printed; a parse error simply reports -1.
                    onFailure(-1, null);
                }

            }
        });


    }

    /**
     * @param context
     * @param id
     * @param orderIndex
     * @param listener
     * @interface 视频直播图文直播 数据
     */
    public void getGraphicInfo(Context context, String id, String title, long orderIndex, final OnHttpRequestListListener<GraphicBean> listener) {
        // Requests up to 20 live text entries for the room, paged by orderIndex.
        String str1 = Urls.GRAPHIC + "?roomId=" + id + "&orderIndex=" + orderIndex + "&pageSize=20";
        ApiRequest.getInstace().getCall(context, str1, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing data array yields an empty list with code 0 rather than a failure.
                    JSONArray dataarr = jsonObj.optJSONArray("data");
                    ArrayList<GraphicBean> dataList = new ArrayList<>();
                    if (null != dataarr) {
                        for (int i = 0; i < dataarr.length(); i++) {
                            GraphicBean bean = new GraphicBean();
                            JSONObject subjsb = dataarr.optJSONObject(i);
                            // Each entry has a contentJson array of blocks, kept in server order.
                            // For each block, the type, the image and video URLs, the cover, the
                            // text, and the width and height as doubles are copied.
                            JSONArray subjsa = subjsb.optJSONArray("contentJson");
                            bean.headUrl = JsonUtils.validStringIsNull(subjsb, "headUrl");
                            bean.nickName = JsonUtils.validStringIsNull(subjsb, "nickName");
                            bean.orderIndex = JsonUtils.validLongIsNull(subjsb, "orderIndex");
                            if (null != subjsa) {
                                ArrayList<GraphicDetailBean> beans = new ArrayList<>();
                                for (int j = 0; j < subjsa.length(); j++) {
                                    GraphicDetailBean laybean = new GraphicDetailBean();
                                    JSONObject inbean = subjsa.optJSONObject(j);
                                    laybean.type = JsonUtils.validIntIsNull(inbean, "type");
                                    laybean.imgUrl = JsonUtils.validStringIsNull(inbean, "imgUrl");
                                    laybean.playUrl = JsonUtils.validStringIsNull(inbean, "playUrl");
                                    laybean.playCover = JsonUtils.validStringIsNull(inbean, "playCover");
                                    laybean.content = JsonUtils.validStringIsNull(inbean, "content");
                                    laybean.height = JsonUtils.validDoubleIsNull(inbean, "height");
                                    laybean.width = JsonUtils.validDoubleIsNull(inbean, "width");

                                    beans.add(laybean);
                                }
                                bean.contentJson = beans;
                            }
                            dataList.add(bean);
                        }
                    }

                    if (listener != null)

                        listener.onResult(0, null, dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });

    }

    /**
     * @param context
     * @param articleId
     * @param roomId
     * @param listener
     * @interface 视频直播聊天记录
     */
    public void chatRecordList(Context context, String articleId, String roomId, final OnHttpRequestListListener<CommentBean> listener) {
        // roomId is sent as orderNumber, and the page size is fixed at 10. Unlike getGraphicInfo,
        // a missing data array throws in getJSONArray and reports -1.
        String srt1 = Urls.CHATRECORT + "?globalId=" + articleId + "&orderNumber=" + roomId + "&pageSize=10";
        ApiRequest.getInstace().getCall(context, srt1, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray dataarr = jsonObj.getJSONArray("data");
                    int length = dataarr.length();
                    ArrayList<CommentBean> actionBeanList = new ArrayList<>();
                    for (int x = 0; x < length; x++) {
                        CommentBean laybean = new CommentBean();
                        JSONObject object = dataarr.getJSONObject(x);
                        laybean.id = JsonUtils.validStringIsNull(object, "id");
                        laybean.uid = JsonUtils.validStringIsNull(object, "uid");
                        laybean.createTime = JsonUtils.validStringIsNull(object, "createTime");
                        laybean.userAvatar = JsonUtils.validStringIsNull(object, "userAvatar");
                        laybean.userName = JsonUtils.validStringIsNull(object, "userName");
                        laybean.globalId = JsonUtils.validStringIsNull(object, "globalId");
                        laybean.commentContent = JsonUtils.validStringIsNull(object, "commentContent");
                        laybean.replyCount = JsonUtils.validIntIsNull(object, "replyCount");
                        laybean.likeCount = JsonUtils.validIntIsNull(object, "likeCount");
                        laybean.isLiked = JsonUtils.validBooleanIsNull(object, "isLiked");
                        actionBeanList.add(laybean);
                        // Each comment's replyList is parsed straight into ReplyBean objects by
                        // Gson through a generic TypeToken. The bean was already added to the list
                        // above, which works because the list holds the same object that receives
                        // the replies.
                        Type replyListType = new TypeToken<List<ReplyBean>>() {
                        }.getType();
                        JSONArray reArr = object.optJSONArray("replyList");
                        if (null != reArr) {
                            List<ReplyBean> replyLists = gson.fromJson(reArr.toString(), replyListType);
                            laybean.replyList = replyLists;
                        }
                    }
                    if (listener != null) {
                        listener.onResult(0, null, actionBeanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });

    }

    /**
     * @param context
     * @param articleId
     * @param orderIndex
     * @param pageSize
     * @param listener
     * @interface 视频直播互动                            （文章评论）
     */

    public void commentList(Context context, String articleId, int orderIndex, int pageSize, final OnHttpRequestListListener<CommentBean> listener) {
        // The argument named pageSize is sent as orderType and orderIndex is sent as pageIndex,
        // while the page size itself is fixed at 10. Example: orderIndex 2 and pageSize 1 produce
        // pageIndex=2 and orderType=1.
        String str = Urls.COMMENT_LIST + "?globalId=" + articleId + "&orderType=" + pageSize + "&pageIndex=" + orderIndex + "&pageSize=10";
        ApiRequest.getInstace().getCall(context, str, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray dataarr = jsonObj.getJSONArray("data");
                    int length = dataarr.length();
                    ArrayList<CommentBean> actionBeanList = new ArrayList<>();
                    for (int x = 0; x < length; x++) {
                        CommentBean laybean = new CommentBean();
                        JSONObject object = dataarr.getJSONObject(x);
                        // This list also records status and createTimeStamp, which chatRecordList
                        // does not read.
                        laybean.status = JsonUtils.validIntIsNull(object, "status");
                        laybean.id = JsonUtils.validStringIsNull(object, "id");
                        laybean.uid = JsonUtils.validStringIsNull(object, "uid");
                        laybean.createTime = JsonUtils.validStringIsNull(object, "createTime");
                        laybean.createTimeStamp = JsonUtils.validLongIsNull(object, "createTimeStamp");
                        laybean.userAvatar = JsonUtils.validStringIsNull(object, "userAvatar");
                        laybean.userName = JsonUtils.validStringIsNull(object, "userName");
                        laybean.globalId = JsonUtils.validStringIsNull(object, "globalId");
                        laybean.commentContent = JsonUtils.validStringIsNull(object, "commentContent");
                        laybean.replyCount = JsonUtils.validIntIsNull(object, "replyCount");
                        laybean.likeCount = JsonUtils.validIntIsNull(object, "likeCount");
                        laybean.isLiked = JsonUtils.validBooleanIsNull(object, "isLiked");
                        actionBeanList.add(laybean);
                        Type replyListType = new TypeToken<List<ReplyBean>>() {
                        }.getType();
                        JSONArray reArr = object.optJSONArray("replyList");
                        if (null != reArr) {
                            List<ReplyBean> replyLists = gson.fromJson(reArr.toString(), replyListType);
                            laybean.replyList = replyLists;
                        }
                    }
                    if (listener != null) {

                        listener.onResult(0, null, actionBeanList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param articleId
     * @param listener
     * @interface 评论详情
     */

    public void commentDetail(Context context, String articleId, final OnHttpRequestListener<CommentBean> listener) {
        // articleId here is a comment id and is sent as commentId. On top of the fields the list
        // methods read, the single comment adds canDelete, canReport, isV, status and the image
        // list.
        String str = Urls.COMMENT_DETAIL + "?commentId=" + articleId;
        ApiRequest.getInstace().getCall(context, str, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject jsonObject = jsonObj.optJSONObject("data");
                    CommentBean laybean = new CommentBean();
                    laybean.id = JsonUtils.validStringIsNull(jsonObject, "id");
                    laybean.uid = JsonUtils.validStringIsNull(jsonObject, "uid");
                    laybean.createTime = JsonUtils.validStringIsNull(jsonObject, "createTime");
                    laybean.createTimeStamp = JsonUtils.validLongIsNull(jsonObject, "createTimeStamp");
                    laybean.userAvatar = JsonUtils.validStringIsNull(jsonObject, "userAvatar");
                    laybean.userName = JsonUtils.validStringIsNull(jsonObject, "userName");
                    laybean.globalId = JsonUtils.validStringIsNull(jsonObject, "globalId");

                    laybean.commentContent = JsonUtils.validStringIsNull(jsonObject, "commentContent");
                    laybean.replyCount = JsonUtils.validIntIsNull(jsonObject, "replyCount");
                    laybean.likeCount = JsonUtils.validIntIsNull(jsonObject, "likeCount");
                    laybean.isLiked = JsonUtils.validBooleanIsNull(jsonObject, "isLiked");
                    laybean.canDelete = JsonUtils.validBooleanIsNull(jsonObject, "canDelete");
                    laybean.canReport = JsonUtils.validBooleanIsNull(jsonObject, "canReport");
                    laybean.isV = JsonUtils.validIntIsNull(jsonObject, "isV");
                    laybean.status = JsonUtils.validIntIsNull(jsonObject, "status");
                    Type replyListType = new TypeToken<List<ReplyBean>>() {
                    }.getType();
                    JSONArray reArr = jsonObject.optJSONArray("replyList");
                    if (null != reArr) {
                        List<ReplyBean> replyLists = gson.fromJson(reArr.toString(), replyListType);
                        laybean.replyList = replyLists;
                    }
                    Type replyImgType = new TypeToken<List<String>>() {
                    }.getType();
                    JSONArray imgArr = jsonObject.optJSONArray("imgs");
                    // imgs is kept only when it exists, is non-empty, and is not the literal
                    // [null] that an array holding one null prints as. Example: [null] is dropped,
                    // while two strings become a two-element list.
                    if (null != imgArr&&!imgArr.toString().equals("[null]") && imgArr.length() > 0) {
                        List<String> imgLists = gson.fromJson(imgArr.toString(), replyImgType);
                        laybean.imgs = imgLists;
                    }
                    if (listener != null) {
                        listener.onResult(0, null, laybean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param artId
     * @param listener
     * @interface 删除评论
     */

    public void deleteComment(Context context, String artId, final OnHttpRequestListener<BaseBean> listener) {
        // Posts a body holding only commentId. The server's code and message are passed through
        // with no data.
        String str = Urls.DELETE_COMMENT;
        JSONObject jb = new JSONObject();
        try {
            jb.put("commentId", artId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, str, jb, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }

                } catch (JSONException e) {
                    // A malformed response is logged and reported to the listener as -1.
                    e.printStackTrace();
                    // Reached only from the catch; the listener then gets -1 through the onFailure
                    // above.
                    onFailure(0, null);
                }

            }

        });
    }

    /**
     * @param context
     * @param feeMethodCode
     * @param payClassCode
     * @param listener
     * @interface 支付回掉
     */

    public void getPayUrl(Context context, String feeMethodCode, String payClassCode, final OnHttpRequestListener<GetUrlBean> listener) {
        // Depends on appServion having put a pay entry in Urls.serverMap. That entry already ends
        // with a slash, so appending encrypt/save yields a full path.
        String str = Urls.serverMap.get("pay") + "encrypt/save";
        JSONObject jb = new JSONObject();
        try {
            jb.put("fee_Itm_PyF_MtdCd", feeMethodCode);
            jb.put("pyF_ClCd", payClassCode);
            jb.put("isMobile",1);
            jb.put("marchCd","YOUR_MERCHANT_CODE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, str, jb, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    GetUrlBean actionBean = new GetUrlBean();
                    JSONArray getUrlOA = jsonObject.optJSONArray("data");
                    // Each data element becomes a string through toString, so numbers and nested
                    // objects arrive as their JSON text.
                    if (null != getUrlOA) {
                        ArrayList<String> data = new ArrayList<>();
                        for (int i = 0; i < getUrlOA.length(); i++) {
                            data.add(getUrlOA.get(i).toString());
                        }
                        actionBean.list = data;
                    }
                    if (listener != null) {
                        listener.onResult(code, message, actionBean);
                    }

                } catch (JSONException e) {
                    // A JSONException here is only printed. The listener then gets no callback at
                    // all, whereas a failed request reports -1.
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 获取欢迎页面的导航
     * @param context
     * @param isTimeUpdate
     * @param navUpdateTime
     * @param listener
     */
    public void obtainWelcomeNavs( Context context, boolean isTimeUpdate, long navUpdateTime, final OnNavsListener<ChannelItem> listener) {

        // The parent id comes from the first tab named home in ModuleConfig. The loop stops at
        // that tab even when its globalId is empty, which leaves the parent id empty. The request
        // then uses level 3 and isNeedParent 0.
        String parentId = "";
        if (ModuleConfig.moduleBean != null && ModuleConfig.moduleBean.tabs != null && ModuleConfig.moduleBean.tabs.size() > 0) {
            for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
                ModuleBean tabs = ModuleConfig.moduleBean.tabs.get(i);
                if ("home".equals(tabs.moduleName)) {
                    if (tabs.extend != null && !TextUtils.isEmpty(tabs.extend.globalId))
                        parentId = tabs.extend.globalId;
                    break;
                }
            }
        }
        obtainWelcomeNavs(context, parentId, listener,isTimeUpdate, navUpdateTime);

    }

    /**
     * 获取欢迎页面的导航
     * @param context
     * @param parentId
     * @param listener
     * @param isTimeUpdate
     * @param NavUpdateTime
     */
    public void obtainWelcomeNavs( Context context,  String parentId,  final OnNavsListener<ChannelItem> listener,  boolean isTimeUpdate, final   long NavUpdateTime) {

        // Fetches the home channels and merges them with the channels stored through
        // ChannelManage. The listener receives the channels that remain after the merge, together
        // with their keys in oldData, and NavUpdateTime is saved once a non-empty list has been
        // stored. Broadcast action 120 goes out before the listener runs.
        requestNavChannel(context, parentId, 3, 0, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonArray = jsonObj.optJSONArray("data");
                    // optJSONArray gives null when data is missing; length() then throws, and the
                    // catch reports -1.
                    int length = jsonArray.length();
                    ArrayList<ChannelItem> channelItems = new ArrayList<>();
                    List<String> oldData = new ArrayList<>();
                    //是否存在城事
                    Utils.saveBooleanData(context, "is_have_city_node", false);
                    // The city flag was reset to false just above, so it reflects only this
                    // response. Any channel name containing 城事 sets it to true in this loop.
                    for (int i = 0; i < length; i++) {
                        ChannelItem channelItemBean = gson.fromJson(jsonArray.getString(i), ChannelItem.class);
                        // Every '=' is stripped from the node name, and name copies the cleaned
                        // value. The key added to oldData has the same index as the channel in
                        // channelItems. Example: id 12, name News and node type 1 give
                        // ID:12NodeName:NewsNodeType:1.
                        channelItemBean.nodeName = channelItemBean.nodeName.replaceAll("=", "");
                        channelItemBean.name = channelItemBean.nodeName;
                        channelItems.add(channelItemBean);
                        oldData.add("ID:" + channelItemBean.id + "NodeName:" + channelItemBean.name + "NodeType:" + channelItemBean.getNodeType());
                        if (!TextUtils.isEmpty(channelItemBean.name) && channelItemBean.name.contains("城事")) {
                            Utils.saveBooleanData(context, "is_have_city_node", true);
                        }
                    }
                    // An empty response leaves the stored channels and the saved update time
                    // unchanged. The isTimeUpdate check below has no braces, so it guards only
                    // deleteAll; updateNameById and the rereading of both stored lists run in
                    // every case.
                    if (!channelItems.isEmpty()) {
                        //清空导航的缓存
                        if (isTimeUpdate)
                        ChannelManage.getManage(MyApplication.helper).deleteAll();
                        ChannelManage.getManage(MyApplication.helper).updateNameById(channelItems);
                        ArrayList<ChannelItem> userChannelList =
                                (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getUserChannel();
                        ArrayList<ChannelItem> otherrChannelList =
                                (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getOtherChannel();
                        ArrayList<ChannelItem> oldItem = new ArrayList<>();

                        // When user channels are stored, checkItemExist removes from channelItems
                        // and oldData every channel already stored, and deletes stored channels
                        // the server no longer lists. It runs first on user channels with flag 1,
                        // then on other channels with flag 0. Whatever remains is saved as other
                        // channels. When no user channels are stored, the whole response becomes
                        // the user list.
                        if (userChannelList != null && !userChannelList.isEmpty()) {
                            //判断用户选中的记录
                            checkItemExist(userChannelList, channelItems, oldData, "1",context);
                            if (otherrChannelList != null && !otherrChannelList.isEmpty()) {
                                //判断记录
                                checkItemExist(otherrChannelList, channelItems, oldData, "0",context);
                            }
                            else oldItem.addAll(channelItems);
                            ChannelManage.getManage(MyApplication.helper).saveOtherChannel(channelItems);
                        } else {
                            ChannelManage.getManage(MyApplication.helper).saveUserChannel(channelItems);
                        }
                        // Saved with a narrowing int cast, so only values up to 2,147,483,647 come
                        // through unchanged.
                        Utils.saveIntData(context, "nav_update_time",(int)NavUpdateTime);
                    }

                    // Sent on every successful parse, even when the channel list is empty, and
                    // always before the listener runs.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 120));

                    if (listener != null) {

                        // When user channels were stored, checkItemExist has trimmed channelItems
                        // and oldData above, so the listener then receives only the channels that
                        // were new.
                        listener.onResult(0, null, channelItems, oldData);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });


    }

    /**
     * Matches each stored channel against the fresh response by looking up its getValue() string
     * in oldData. On a match, the channel is removed from channelItems at the index its key has in
     * oldData, and then the key is removed from oldData, which keeps both lists aligned. The index
     * has to be read before the key is removed. A stored channel with no match is deleted under
     * the given flag. Example: stored A and B against a response of B and C deletes A and removes
     * B from both lists, leaving C.
     */
    private void checkItemExist(ArrayList<ChannelItem> userChannelList, ArrayList<ChannelItem> channelItems, List<String> oldData, String slected,Context context) {

        for (int i = 0; i < userChannelList.size(); i++) {
            ChannelItem channelItem = userChannelList.get(i);
            String rcode = channelItem.getValue();
            if (oldData.contains(rcode)) {
                channelItems.remove(oldData.indexOf(rcode));
                oldData.remove(rcode);
            } else {
                // Deletion is skipped only for index 0, and only while a non-empty chanelname
                // value is saved. That first entry is then kept even when the server no longer
                // lists it.
                if((!TextUtils.isEmpty(Utils.obtainData(context, "chanelname", "")))&&(i==0)) continue;
                ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(channelItem.id), slected);
            }
        }
    }


    /**
     * @param context
     * @param listener
     * @interface 首页的导航
     */
    public void obtainNavs( Context context,  final OnNavsListener<ChannelItem> listener) {

        // Uses the same home-tab parent lookup as obtainWelcomeNavs, then does a plain fetch with
        // level 3 and isNeedParent 0 that leaves the stored channels alone.
        String parentId = "";
        if (ModuleConfig.moduleBean != null && ModuleConfig.moduleBean.tabs != null && ModuleConfig.moduleBean.tabs.size() > 0) {
            for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
                ModuleBean tabs = ModuleConfig.moduleBean.tabs.get(i);
                if ("home".equals(tabs.moduleName)) {
                    if (tabs.extend != null && !TextUtils.isEmpty(tabs.extend.globalId))
                        parentId = tabs.extend.globalId;
                    break;
                }
            }
        }
        obtainNavs(context, parentId, 3, 0, listener);

    }

    /**
     * Overload for callers that already know the parent id; it uses level 3 and isNeedParent 0
     * like the others.
     */
    public void obtainNavs( Context context,  String parentId,  final OnNavsListener<ChannelItem> listener) {

        obtainNavs(context, parentId, 3, 0, listener);

    }

    /**
     * Returns every channel under parentId together with its oldData key, and touches neither the
     * local store nor any broadcast. A missing data array fails in length() and reports -1.
     */
    public void obtainNavs( Context context,  String parentId,  int level,  int isNeedParent,   final OnNavsListener<ChannelItem> listener) {

        requestNavChannel(context, parentId, level, isNeedParent, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonArray = jsonObj.optJSONArray("data");
                    int length = jsonArray.length();
                    ArrayList<ChannelItem> channelItems = new ArrayList<>();
                    List<String> oldData = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        ChannelItem channelItemBean = gson.fromJson(jsonArray.getString(i), ChannelItem.class);
                        // Here name is cleaned first and nodeName is copied from it. This is the
                        // reverse of the order in obtainWelcomeNavs, with the same result.
                        channelItemBean.name = channelItemBean.nodeName.replaceAll("=", "");
                        channelItemBean.nodeName=channelItemBean.name;
                        channelItems.add(channelItemBean);
                        oldData.add("ID:" + channelItemBean.id + "NodeName:" + channelItemBean.name + "NodeType:" + channelItemBean.getNodeType());
                    }

                    if (listener != null) {

                        listener.onResult(0, null, channelItems, oldData);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param listener
     * @interface 本地导航---底部菜单的导航的栏目
     */
    public void obtainTabs( Context context,  final OnHttpRequestListener<BaseBean> listener) {

        // Requests the root level, parent id 0, to build the bottom tabs as ModuleBean objects.
        // The tabs are applied to ModuleConfig, written to index_tabs and announced with broadcast
        // 119 only when at least one tab survives and ModuleConfig.moduleBean exists. The listener
        // gets 0 with null data in either case.
        requestNavChannel(context, "0", 3, 0, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONArray throws when data is missing, which reports -1.
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    List<ModuleBean> tabs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ModuleBean navBean = new ModuleBean();
                        // The node id becomes the tab's extend.globalId. obtainNavs and
                        // obtainWelcomeNavs later read that value as the parent id of the home
                        // tab.
                        navBean.extend = new ExtendBean().setGlobalId(JsonUtils.validStringIsNull(object, "id"));
                        navBean.defaultSelect = JsonUtils.validIntIsNull(object, "defaultSelect");
                        navBean.title = JsonUtils.validStringIsNull(object, "nodeName");
                        navBean.nodeType = JsonUtils.validIntIsNull(object, "nodeType");
                        // hideTitle is true only for the value 1.
                        navBean.hideTitle = (JsonUtils.validIntIsNull(object, "hideTitle") == 1);

                        // moduleName may carry a style after its first underscore. Example:
                        // home_logocenter splits into moduleName home and style logocenter, and
                        // a_b_c gives a and b_c. A name without an underscore is kept whole, and
                        // the style is read from its own field.
                        String moduleName = JsonUtils.validStringIsNull(object, "moduleName");
                        int indexOf = moduleName.indexOf("_");
                        if (indexOf != -1) {
                            navBean.moduleName = moduleName.substring(0, indexOf);
                            navBean.style = moduleName.substring(indexOf + 1);
                        } else {
                            navBean.moduleName = moduleName;
                            navBean.style = JsonUtils.validStringIsNull(object, "style");
                        }

                        // Looked up again for each entry. A null home entry in
                        // ModuleConfig.modulesMap makes getStyle throw, and the whole call then
                        // reports -1.
                        String homeModuleStyle = ModuleConfig.modulesMap.get("home").getStyle();

                        // home 模块的 style 为 logocenter 时, 跳过 user 模块
                        if (!(!TextUtils.isEmpty(homeModuleStyle) && homeModuleStyle.equals("logocenter") &&
                                !TextUtils.isEmpty((navBean.moduleName)) && navBean.moduleName.equals("user")))
                            tabs.add(navBean);
                    }

                    if (!tabs.isEmpty() && ModuleConfig.moduleBean != null) {
                        ModuleConfig.moduleBean.tabs = tabs;
                        Utils.writeObjectToFile(context, "index_tabs", tabs);
                        // The timestamp saved here is the one appServion read into
                        // AppSettingConfig, not a value from this response.
                        Utils.saveLongData(context, "navUpdateTimestamp", AppSettingConfig.navUpdateTimestamp);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                .putExtra("action", 119));

                    }

                    if (listener != null) {

                        listener.onResult(0, null, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure( -1,null);
                }

            }
        });

    }

    /**
     * Shared by every navigation method. It builds the ALL_CHANNEL query with isWebNode fixed at 0
     * and hands the raw listener to ApiRequest, leaving all parsing to the caller.
     */
    public void requestNavChannel( Context context,  String parentId,  int level,  int isNeedParent,   ApiRequest.OnResponeListener onResponeListener) {

        String url = Urls.ALL_CHANNEL + "?isWebNode=0&parentId=" + parentId + "&level=" + level + "&isNeedParent=" + isNeedParent;
        ApiRequest.getInstace().getCall(context, url, onResponeListener);

    }


    /**
     * @param context
     * @param roomId
     * @param listener
     * @interface 视频直播预览图接口
     */
    public void getChannelPlay( final Context context,  String roomId,   int tag,  final OnHttpRequestListener<ChannelPlayBean> listener) {

        // tag is sent as liveType. The response nests a second data array inside data, and each
        // element becomes a PlayInfosBean that holds its playInfos lines from getPlayChannel. An
        // empty inner array leaves channelPlayBean.data unset, and a missing outer data object
        // ends in the catch. The server's code and message are forwarded.
        String str = Urls.LIVEINFO + "?channelId=" + roomId + "&liveType=" + tag;
        ApiRequest.getInstace().getCall(context, str, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    JSONObject jsonObject = jsonObj.optJSONObject("data");

                    ChannelPlayBean channelPlayBean = new ChannelPlayBean();
                    JSONArray getUrlOA = jsonObject.optJSONArray("data");
                    if (null != getUrlOA && getUrlOA.length() != 0) {
                        List<PlayInfosBean> dataBeans = new ArrayList<>();
                        for (int i = 0; i < getUrlOA.length(); i++) {
                            JSONObject dataObject = getUrlOA.optJSONObject(i);
                            JSONArray playInfosArray = dataObject.optJSONArray("playInfos");
                            PlayInfosBean playInfosBean = new PlayInfosBean();
                            playInfosBean.playInfos = getPlayChannel(playInfosArray);
                            dataBeans.add(playInfosBean);
                        }
                        channelPlayBean.data = dataBeans;
                    }
                    if (listener != null) {
                        listener.onResult(code, message, channelPlayBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param array
     * @interface 获取视频实体类
     */

    private List<ChannelUrlBean> getPlayChannel(JSONArray array) {

        // Turns one playInfos array into ChannelUrlBean lines in order. An entry that raises a
        // JSONException is printed and skipped, and the rest are kept. A null array throws in
        // length(), and that exception surfaces in the caller's catch.
        List<ChannelUrlBean> urlBeans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ChannelUrlBean urlBean = new ChannelUrlBean();
            JSONObject dataObject = array.optJSONObject(i);
            try {

                urlBean.id = JsonUtils.validStringIsNull(dataObject, "id");
                urlBean.cdnId = JsonUtils.validStringIsNull(dataObject, "cdnId");
                urlBean.type = JsonUtils.validStringIsNull(dataObject, "type");
                urlBean.url = JsonUtils.validStringIsNull(dataObject, "url");
                urlBean.replayUrl = JsonUtils.validStringIsNull(dataObject, "replayUrl");
                urlBean.description = JsonUtils.validStringIsNull(dataObject, "description");
                urlBean.defaultLine = JsonUtils.validBooleanIsNull(dataObject, "defaultLine");
                urlBeans.add(urlBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urlBeans;
    }

    /**
     * @param context
     * @param roomId
     * @param globalId
     * @param tag
     * @param listener
     * @interface 视频直播EPG
     */
    public void getChannelDetail( Context context,  String roomId,  String globalId,  int tag,  final OnHttpRequestListener<ChannelDetailBean> listener) {

        // tag is sent as days. This path always parses liveInfo in its video shape.
        String str = Urls.CHANNEL_DETAIL + "?channelId=" + roomId + "&days=" + tag + "&globalId=" + globalId;
        getChannelDetail(context, str, false, listener);

    }

    /**
     * AUDIO_INFO takes the room id, the date and the global id in that order, and this path parses
     * liveInfo in its audio shape.
     */
    public void getAudioLiveDetail( Context context,  String roomId,  String globalId,  String date,   final OnHttpRequestListener<ChannelDetailBean> listener) {

        String format = String.format(Urls.AUDIO_INFO,roomId,date,globalId);
        getChannelDetail(context, format, true, listener);

    }

    /**
     * @param context
     * @param url
     * @param isAudioRequest 是否是音频电台
     * @param listener
     * @interface 视频直播EPG
     */

    public void getChannelDetail( Context context,  String url,   boolean isAudioRequest, final OnHttpRequestListener<ChannelDetailBean> listener) {

        // nowDate is written before the request so that the callback can mark today's EPG day and
        // the program on air.
        nowDate = Utils.getNowDate("yyyy-MM-dd");  //今天的日期
        ApiRequest.getInstace().getCall(context, url, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (null != listener) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Success always reports 200 with the server message, whatever the code field
                    // holds.
                    JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    JSONObject object = jsonObj.optJSONObject("data");
                    JSONObject epgJSO = object.optJSONObject("epg");
                    ChannelDetailBean detailBean = new ChannelDetailBean();

                    detailBean.channelName = JsonUtils.validStringIsNull(object, "channelName");
                    detailBean.channelImg = JsonUtils.validStringIsNull(object, "channelImg");
                    detailBean.liveImgHref = JsonUtils.validStringIsNull(object, "liveImgHref");
                    detailBean.shareImg = JsonUtils.validStringIsNull(object, "shareImg");
                    detailBean.introduction = JsonUtils.validStringIsNull(object, "introduction");
                    detailBean.shareUrl = JsonUtils.validStringIsNull(object, "shareUrl");
                    detailBean.globalId = JsonUtils.validStringIsNull(object, "globalId");
                    detailBean.isAllowComment = JsonUtils.validIntIsNull(object, "isAllowComment");
                    detailBean.commentCount = JsonUtils.validIntIsNull(object, "commentCount");

                    EPGInfoBean epgInfoBean = new EPGInfoBean();
                    ArrayList<EPGBean> epgDataList = new ArrayList<>();
                    if (null != object && object.length() != 0) {
                        epgInfoBean.channelId = JsonUtils.validStringIsNull(epgJSO, "channelId");
                        epgInfoBean.channelName = JsonUtils.validStringIsNull(epgJSO, "channelName");

                        JSONArray urls = null;
                        // Audio responses carry liveInfo as an array of stream entries. Video
                        // responses wrap it in an object whose data array holds playInfos groups.
                        // A video response without a liveInfo object throws here and reports -1.
                        if (isAudioRequest) {
                            urls = object.optJSONArray("liveInfo");
                        } else {
                            urls = object.optJSONObject("liveInfo").optJSONArray("data");
                        }

                        String audioLiveUrl = null, audioReplayUrl = null;
                        if (null != urls && urls.length() != 0) {
                            List<PlayInfosBean> dataBeans = new ArrayList<>();
                            for (int i = 0; i < urls.length(); i++) {
                                PlayInfosBean playInfosBean = new PlayInfosBean();
                                if (isAudioRequest) {
                                    // Audio entries are mapped whole by Gson, and each one forms
                                    // its own PlayInfosBean with a single line.
                                    ChannelUrlBean channelUrlBean = gson.fromJson(urls.getString(i), ChannelUrlBean.class);
                                    // For audio, every entry overwrites these two values, so the
                                    // live and replay URLs of the last entry are the ones copied
                                    // onto every program below.
                                    audioLiveUrl = channelUrlBean.url;
                                    audioReplayUrl = channelUrlBean.replayUrl;
                                    playInfosBean.addPlayInfos(channelUrlBean);
                                } else {
                                    JSONObject dataObject = urls.optJSONObject(i);
                                    JSONArray playInfosArray = dataObject.optJSONArray("playInfos");
                                    playInfosBean.playInfos = getPlayChannel(playInfosArray);
                                }
                                dataBeans.add(playInfosBean);

                            }
                            detailBean.liveInfo = new ChannelPlayBean();
                            detailBean.liveInfo.data = dataBeans;
                        }


                        // epg.epg must be an array, because getJSONArray throws otherwise. An
                        // empty array leaves epgInfoBean.EPG unset, but the EPG bean is still
                        // attached.
                        JSONArray epgJSA = epgJSO.getJSONArray("epg");
                        String modifedStr = epgJSA.toString();
                        if (null != epgJSA && !TextUtils.isEmpty(epgJSA.toString()) && !"[]".equals(modifedStr) && epgJSA.length() != 0) {
                            for (int i = 0; i < epgJSA.length(); i++) {
                                JSONObject item = epgJSA.getJSONObject(i);
                                EPGBean epgSubObject = new EPGBean();
                                // Recomputed for each day from the current time. When several days
                                // match, today_index ends up at the last of them.
                                final String nowSysDate = Utils.changeTimestamp2Date(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
                                String stringDate = JsonUtils.validStringIsNull(item, "date");
                                epgSubObject.Date = stringDate;
                                epgSubObject.DateStamp = Utils.changeDate2Stamp(stringDate, "yyyy-MM-dd");
                                if (!TextUtils.isEmpty(nowSysDate) && !TextUtils.isEmpty(epgSubObject.Date) && nowSysDate.equals(epgSubObject.Date)) {
                                    epgSubObject.isSelected = true;
                                    detailBean.today_index = i;
                                }
                                // nowDate was captured when the request started, so a response
                                // that arrives after midnight still points nowPlayDateIndex at
                                // that start day, while today_index follows the clock at parse
                                // time.
                                if (JsonUtils.checkStringIsNull(nowDate) && nowDate.equals(epgSubObject.Date)) {
                                    epgInfoBean.nowPlayDateIndex = i;
                                }

                                // The month drops its leading zero and the day keeps it. Example:
                                // parts 03 and 05 give 3月 and 05日, while 11 stays 11月. A date with
                                // fewer than three parts leaves month and day unset.
                                String[] date = epgSubObject.Date.split("-");
                                if (null != date && date.length > 2) {
                                    //月份数据
                                    if (date[1].startsWith("0")) {
                                        epgSubObject.month = date[1].replace("0", "") + "月";
                                    } else {
                                        epgSubObject.month = date[1] + "月";
                                    }

                                    epgSubObject.day = date[2] + "日";
                                }

                                // Each day needs a data array, otherwise getJSONArray throws and
                                // the whole call reports -1. blockTime is optional and holds start
                                // and end strings copied as given.
                                JSONArray epgDetailArr = item.getJSONArray("data");
                                JSONArray blockArr = item.optJSONArray("blockTime");
                                if (null != blockArr && blockArr.length() > 0) {
                                    ArrayList<BlockTimeBean> blockTimeBeanList = new ArrayList<>();
                                    for (int j = 0; j < blockArr.length(); j++) {
                                        JSONObject optJSONObject = blockArr.optJSONObject(j);
                                        BlockTimeBean blockTimeBean = new BlockTimeBean();
                                        blockTimeBean.startTime = JsonUtils.validStringIsNull(optJSONObject, "startTime");
                                        blockTimeBean.endTime = JsonUtils.validStringIsNull(optJSONObject, "endTime");
                                        blockTimeBeanList.add(blockTimeBean);
                                    }
                                    epgSubObject.blockTime = blockTimeBeanList;
                                }
                                if (null != epgDetailArr && epgDetailArr.length() != 0) {
                                    // The audio URLs are passed only for audio requests, so video
                                    // programs get null for both.
                                    epgSubObject.Data = getEpgDetail(epgDetailArr, epgSubObject, isAudioRequest ? audioLiveUrl : null, isAudioRequest ? audioReplayUrl : null
                                    );
                                }
                                epgDataList.add(epgSubObject);
                            }
                            epgInfoBean.EPG = epgDataList;
                        }
                        detailBean.epg = epgInfoBean;
                    }
                    if (listener != null) listener.onResult(200, message, detailBean);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param array
     * @interface 获取详情的EPG
     */
    private List<EPGDetailBean> getEpgDetail(JSONArray array, EPGBean bean,
                                             String audioLiveUrl, String audioReplayUrl) {

        // Builds the programs of one day. Times are kept as absolute values (timeStamp,
        // endTimeStamp) and as offsets from the day's DateStamp (startHourTimeStamp,
        // endHourTimeStamp). For the day equal to nowDate, it also sets bean.nowPlayEpgIndex to
        // the program whose start and end surround the current time, taking the last one if
        // several overlap.
        List<EPGDetailBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject detailObject = array.getJSONObject(i);
                EPGDetailBean detailBean = new EPGDetailBean();
                detailBean.ID = JsonUtils.validStringIsNull(detailObject, "id");
                detailBean.ProgramName = JsonUtils.validStringIsNull(detailObject, "programName");
                detailBean.StartTime = JsonUtils.validStringIsNull(detailObject, "startTime");
                detailBean.endTime = JsonUtils.validStringIsNull(detailObject, "endTime");
                detailBean.audioLiveUrl = audioLiveUrl;
                detailBean.audioReplayUrl = audioReplayUrl;
                if (!TextUtils.isEmpty(detailBean.StartTime)) {
                    // The start time is parsed twice into the same value: timeStamp keeps it
                    // absolute, and the local copy feeds the HH:mm label and the offset. Example:
                    // a start of 08:30:00 gives an offset of 30,600,000 ms from a DateStamp parsed
                    // from the date alone.
                    detailBean.timeStamp = Utils.changeDate2Stamp(detailBean.StartTime, "yyyy-MM-dd HH:mm:ss");
                    long startHourTimeStamp = Utils.changeDate2Stamp(detailBean.StartTime, "yyyy-MM-dd HH:mm:ss");
                    String StartTimeHour = Utils.changeTimestamp2Date(String.valueOf(startHourTimeStamp), "HH:mm");
                    detailBean.StartTimeHour = StartTimeHour;
                    detailBean.startHourTimeStamp = startHourTimeStamp - bean.DateStamp;

                    // Every program except the last ends at its own endTime. The last one is
                    // stretched to 23:59:59 of its day, which is an offset of 86,399,000 ms.
                    if (i != array.length() - 1) {
                        long endHourTimeStamp = Utils.changeDate2Stamp(detailBean.endTime, "yyyy-MM-dd HH:mm:ss");
                        String endTimeHour = Utils.changeTimestamp2Date(String.valueOf(endHourTimeStamp), "HH:mm");
                        detailBean.endHourTimeStamp = endHourTimeStamp - bean.DateStamp;
                        detailBean.TimePeriod = StartTimeHour + " - " + endTimeHour;
                        detailBean.endTimeHour = endTimeHour;
                    } else {
                        // 最后一个节目默认到当天结束
                        detailBean.endHourTimeStamp = Utils.changeDate2Stamp(bean.Date + " 23:59:59", "yyyy-MM-dd HH:mm:ss") - bean.DateStamp;
                        detailBean.TimePeriod = StartTimeHour + " - " + "23:59";
                        detailBean.endTimeHour = "23:59";
                    }
                }

                // endTimeStamp always uses the real endTime when one is present, even for the last
                // program, so the on-air check below uses the server's end time rather than 23:59.
                if (JsonUtils.checkStringIsNull(detailBean.endTime)) {
                    detailBean.endTimeStamp = Utils.changeDate2Stamp(detailBean.endTime, "yyyy-MM-dd HH:mm:ss");
                }
                // Only the day equal to nowDate gets a current program. Both comparisons are
                // strict, so a program at exactly its start millisecond does not yet count as on
                // air.
                if (JsonUtils.checkStringIsNull(nowDate) && nowDate.equals(bean.Date)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (detailBean.timeStamp < currentTimeMillis && detailBean.endTimeStamp > currentTimeMillis) {
                        bean.nowPlayEpgIndex = i;
                    }
                }
                beans.add(detailBean);
            } catch (JSONException e) {
                // A malformed entry is printed and skipped. The index stored in nowPlayEpgIndex is
                // a position in the input array, so after a skip it runs one ahead of the position
                // in the returned list.
                e.printStackTrace();
            }
        }
        return beans;
    }

    /**
     * @param context
     * @param id
     * @param listener
     * @interface 跳转其他页面
     */
    public void obtainLink( Context context,  String id,  final OnHttpRequestListener<WebBean> listener) {

        // The id is appended straight to LINK_DETAIL. The data field is read as a string and
        // parsed by Gson into WebBean, and success always reports 0.
        String str = Urls.LINK_DETAIL + id;
        ApiRequest.getInstace().getCall(context, str, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String data = JsonUtils.validStringIsNull(jsonObj, "data");
                    WebBean linkBean = gson.fromJson(data, WebBean.class);
                    if (listener != null) listener.onResult(0, null, linkBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }

            }
        });

    }

    /**
     * 文章/视频，评论点赞
     *
     * @param context
     * @param globalId
     * @param listener
     */
    public void prise( Context context,  String globalId,  String commentId,  int fromListVideo,  boolean isPostPrise,   final OnHttpRequestListener<BaseBean> listener) {

        // Builds the like request. The content id goes under postId when isPostPrise is true and
        // under globalId otherwise, and it is left out when empty. commentId is added only when
        // non-empty, and fromListVideo is always sent. The server's code and message are passed
        // back with no data.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(globalId)) {
                if (isPostPrise) {
                    jsonObject.put("postId", globalId);
                } else {
                    jsonObject.put("globalId", globalId);
                }
            }
            if (!TextUtils.isEmpty(commentId))
                jsonObject.put("commentId", commentId);
            jsonObject.put("fromListVideo", fromListVideo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.PRISE, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param commendId
     * @param globalId
     * @param postId
     * @param reportReason
     * @param listener
     * @interface 举报
     */
    public void report( Context context,  String commendId,  String globalId,  int postId,  String reportReason,   final OnHttpRequestListener<BaseBean> listener) {

        // commentId and globalId are always put, and postId only when it is non-zero. With
        // org.json, putting a null value removes the key instead of sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", commendId);
            jsonObject.put("globalId", globalId);
            if (postId != 0)
                jsonObject.put("postId", postId);
            jsonObject.put("reportReason", reportReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.REPORT, jsonObject, true, new ApiRequest.OnResponeListener() {
            // A network failure reaches the listener as -1. Parse errors in onSuccess call this
            // same method and are reported the same way.
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {

                        listener.onResult(code, message, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * 文章视频评论
     *
     * @param context
     * @param globalId
     * @param commentContent
     * @param listener
     */
    public void comment( Context context,   boolean isExtra,   String globalId,   String commentContent,   String commendId,   final OnHttpRequestListener<BaseBean> listener) {

        // The id is sent as extraId when isExtra is true. Otherwise it is sent as globalId, and
        // skipped when empty or equal to the string 0. isV is sent only when its value is 1.
        // userName prefers the saved username and otherwise falls back to a masked phone number.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isExtra) {
                jsonObject.put("extraId", globalId);
            } else {
                if (!TextUtils.isEmpty(globalId) && !globalId.equals("0"))
                    jsonObject.put("globalId", globalId);

            }
            jsonObject.put("commentContent", commentContent);
            if (!TextUtils.isEmpty(commendId))
                jsonObject.put("commentId", commendId);

            if(null!=MyApplication.userInfoBean){
                if(1==MyApplication.userInfoBean.isV){
                    jsonObject.put("isV", MyApplication.userInfoBean.isV);
                }
            }

            String userName=Utils.obtainData(context,"username","");
            if(!TextUtils.isEmpty(userName)){
                jsonObject.put("userName",userName);
            }else {
                if(null!=MyApplication.userInfoBean&&!TextUtils.isEmpty(MyApplication.userInfoBean.phone)){
                    // Only numbers accepted by Utils.isMobile are masked; otherwise userName is
                    // left out. The first three characters and everything from index 7 on are
                    // kept. Example: 12345678901 becomes 123****8901.
                    if(Utils.isMobile(MyApplication.userInfoBean.phone)){
                        //手机号中间四位打码
                        jsonObject.put("userName",MyApplication.userInfoBean.phone.substring(0,3)+"****"+MyApplication.userInfoBean.phone.substring(7,MyApplication.userInfoBean.phone.length()));
                    }
                }
            }

            // userAvatar is always present, and empty when no user is loaded.
            jsonObject.put("userAvatar",MyApplication.userInfoBean!=null?MyApplication.userInfoBean.userPortrait:"");

        } catch (Exception e) {
            // An exception while building stops filling the body, but the post below still goes
            // out with the fields put so far.
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.COMMENT, jsonObject, true, new ApiRequest.OnResponeListener() {
            // A failed request or an unparsable response reaches the listener as -1.
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param globalId
     * @param listener
     */
    public void collection( Context context,   String globalId,   int isSubscribe,   final OnHttpRequestListener<BaseBean> listener) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalId", globalId);
            jsonObject.put("isSubscribe", isSubscribe);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // globalId and isSubscribe go out both in the query string and in the JSON body. Failures
        // are reported to the listener as -1.
        ApiRequest.getInstace().postJsonCall(context, Urls.COLLECTION + "?globalId=" + globalId + "&isSubscribe=" + isSubscribe, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * @param context
     * @param globalId
     * @param listener
     * @interface 取消收藏
     */
    public void cancalCollection( Context context,  String globalId,   final OnHttpRequestListener<BaseBean> listener) {

        // Posts a single globalId to CANCALCOLLECTION. reporterCancelCollection posts to the same
        // URL with a globalIds array instead. The server's code and message are passed back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalId", globalId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.CANCALCOLLECTION, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }


            }
        });
    }

    /**
     * @param context
     * @param pId
     * @param listener
     */
    public void obtainNavNews( Context context,   String pId,   long orderIndex,   int pageSize,  final OnHttpRequestListener<NavChildBean> listener) {

        // Loads the sections of one navigation page: menu, square, daily selection, calendar, top
        // banners, optional turn pieces, child lists and articles. PAGE_1 sits between the id and
        // orderIndex in the URL. square and calendarData must be present as objects because their
        // contents are read without null checks, and a response lacking either ends in the catch.
        String url = Urls.NAV_NEWS + "/" + pId + Urls.PAGE_1 + orderIndex + "&pageSize=" + pageSize;

        ApiRequest.getInstace().getCall(context, url, false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws when data is absent.
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    NavChildBean childBean = new NavChildBean();
                    //获取menu
                    String menuListStr = JsonUtils.validStringIsNull(jsonObj, "menuList");
                    ArrayList<NewsListBean> menuList = getNews(menuListStr, false);
                    childBean.menuList = menuList;
                    //获取square
                    JSONObject squareObj = jsonObj.optJSONObject("square");
                    SquareBean squareBean = new SquareBean();
                    JSONObject squareStyleObj = squareObj.optJSONObject("squareStyle");
                    SquareStyleBean squareStyleBean = new SquareStyleBean();
                    squareStyleBean.nodePic = JsonUtils.validStringIsNull(squareStyleObj, "nodePic");
                    squareBean.squareStyle = squareStyleBean;
                    String squareLinesStr = JsonUtils.validStringIsNull(squareObj, "squareLines");
                    ArrayList<NewsListBean> squareLines = getNews(squareLinesStr, false);
                    squareBean.squareLines = squareLines;
                    childBean.square = squareBean;
                    //davSelected
                    JSONObject davSelectedObj = jsonObj.optJSONObject("daySelected");
                    DailySelectionBean davBean = new DailySelectionBean();
                    String navInfoStr = JsonUtils.validStringIsNull(davSelectedObj, "navInfo");
                    SquareStyleBean stBean = gson.fromJson(navInfoStr, SquareStyleBean.class);
                    davBean.navInfo = stBean;
                    String daySelectedListStr = JsonUtils.validStringIsNull(davSelectedObj, "daySelectedList");
                    ArrayList<NewsListBean> daySelectedList = getNews(daySelectedListStr, false);
                    davBean.daySelectedList = daySelectedList;
                    childBean.davSelected = davBean;
                    //calendar
                    JSONObject calenderObj = jsonObj.optJSONObject("calendarData");
                    // The calendar object is serialized again and mapped whole by Gson.
                    // obtainDailySelection, by contrast, skips the calendar when it is absent.
                    CalendarData calendarData = gson.fromJson(calenderObj.toString(), CalendarData.class);
                    childBean.calendarData = calendarData;
                    //获取topBanner 数据
                    JSONObject topBannerObj = jsonObj.optJSONObject("topBanner");
                    // The banner display settings are read once from topBanner and copied onto
                    // every banner item further down, after the child lists are parsed.
                    double bannerRatio = JsonUtils.validDoubleIsNull(topBannerObj, "bannerRatio");
                    int bannerStyle = JsonUtils.validIntIsNull(topBannerObj, "bannerStyle");
                    int bannerAutoPlay = JsonUtils.validIntIsNull(topBannerObj, "bannerAutoPlay");
                    int bannerTitlePosition = JsonUtils.validIntIsNull(topBannerObj, "bannerTitlePosition");
                    String topBannersStr = JsonUtils.validStringIsNull(topBannerObj, "topBanners");
                    ArrayList<NewsListBean> topBanners = getNews(topBannersStr, false);
                    childBean.topBanners = topBanners;
                    //turnPiece
                    String turnPiece = JsonUtils.validStringIsNull(jsonObj, "turnPiece");
                    // turnPiece is optional and arrives as a nested JSON string whose
                    // turnPieceList goes through getNews.
                    if (!TextUtils.isEmpty(turnPiece)) {
                        JSONObject turnPieceObj = new JSONObject(turnPiece);
                        String turnPieceListStr = JsonUtils.validStringIsNull(turnPieceObj, "turnPieceList");
                        ArrayList<NewsListBean> turnPieceLists = getNews(turnPieceListStr, false);
                        childBean.turnPieceList = turnPieceLists;
                    }
                    //获取子类型的list
                    String childListStr = JsonUtils.validStringIsNull(jsonObj, "childList");
                    // getChildListNews handles its own errors and returns null, so a bad childList
                    // leaves that field null without failing the whole page.
                    ArrayList<ChildListBean> childList = getChildListNews(childListStr);
                    childBean.childList = childList;
                    if ((childBean.topBanners != null) && !(childBean.topBanners.size() == 0)) {
                        for (NewsListBean newsListBean : childBean.topBanners) {
                            newsListBean.bannerRatio = bannerRatio;
                            newsListBean.bannerStyle = bannerStyle;
                            newsListBean.bannerAutoPlay = bannerAutoPlay;
                            newsListBean.bannerTitlePosition = bannerTitlePosition;
                        }
                    }
                    //获取文章 列表
                    String contentListStr = JsonUtils.validStringIsNull(jsonObj, "articles");
                    ArrayList<NewsListBean> articles = getNews(contentListStr, false);
                    childBean.articles = articles;
                    if (listener != null) {
                        listener.onResult(code, message, childBean);
                    }

                } catch (Exception e) {
                    // The stack trace of e and of each of its causes is written into a string, and
                    // the listener then gets -1 through onFailure.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Throwable throwable = e.getCause();
                    while (throwable != null) {
                        throwable.printStackTrace(pw);
                        throwable = throwable.getCause();
                    }
                    pw.close();
                    String result = sw.toString();
                    onFailure(0, null);

                }


            }
        });
    }

    /**
     * Parses the childList array. Each entry's navInfo goes through Gson into NavInfoBean, and its
     * articles go through getNews. A non-zero navInfo.ratio is copied onto every article of that
     * entry; for example, ratio 1.5 gives each article ratio 1.5. Any exception discards all
     * entries and returns null, as does an input rejected by checkStringIsNull.
     */
    private ArrayList<ChildListBean> getChildListNews(String childListStr) {
        if (JsonUtils.checkStringIsNull(childListStr)) {
            ArrayList<ChildListBean> childListLists = new ArrayList<>();
            try {
                Log.d("====***====", childListStr);
                JSONArray jsonArray = new JSONArray(childListStr);
                int clSize = jsonArray.length();
                for (int i = 0; i < clSize; i++) {
                    ChildListBean childListBean = new ChildListBean();
                    JSONObject childObj = jsonArray.optJSONObject(i);
                    String navInfo = JsonUtils.validStringIsNull(childObj, "navInfo");
                    childListBean.navInfo = gson.fromJson(navInfo, NavInfoBean.class);
                    String articles = JsonUtils.validStringIsNull(childObj, "articles");
                    ArrayList<NewsListBean> newsListBeans = getNews(articles, false);
                    childListBean.articles = newsListBeans;
                    if (null != childListBean.navInfo &&childListBean.navInfo.ratio != 0
                            && null != childListBean.articles && childListBean.articles.size() != 0) {
                        for (int j = 0; j < childListBean.articles.size(); j++) {
                            childListBean.articles.get(j).ratio = childListBean.navInfo.ratio;
                        }
                    }
                    childListLists.add(childListBean);
                }
                return childListLists;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Loads a public-service page: the menu, the top banners with their display settings, and the
     * childrenNav groups built by getPublicServiceData. The id is appended directly to
     * PUBLIC_SERVICE, and the server's code and message are forwarded.
     */
    public void obtainPublicServiceNews(Context context, String pId, final OnHttpRequestListener<NavChildBean> listener) {
        String requestUrl = Urls.PUBLIC_SERVICE + pId;
        ApiRequest.getInstace().getCall(context, requestUrl, false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    NavChildBean childBean = new NavChildBean();
                    //获取menu
                    String menuListStr = JsonUtils.validStringIsNull(jsonObj, "menuList");
                    ArrayList<NewsListBean> menuList = getNews(menuListStr, false);
                    childBean.menuList = menuList;
                    //获取topBanner 数据
                    JSONObject topBannerObj = jsonObj.optJSONObject("topBanner");
                    double bannerRatio = JsonUtils.validDoubleIsNull(topBannerObj, "bannerRatio");
                    int bannerStyle = JsonUtils.validIntIsNull(topBannerObj, "bannerStyle");
                    int bannerAutoPlay = JsonUtils.validIntIsNull(topBannerObj, "bannerAutoPlay");
                    int bannerTitlePosition = JsonUtils.validIntIsNull(topBannerObj, "bannerTitlePosition");
                    String topBannersStr = JsonUtils.validStringIsNull(topBannerObj, "topBanners");
                    ArrayList<NewsListBean> topBanners = getNews(topBannersStr, false);
                    childBean.topBanners = topBanners;
                    if ((childBean.topBanners != null) && !(childBean.topBanners.size() == 0)) {
                        for (NewsListBean newsListBean : childBean.topBanners) {
                            newsListBean.bannerRatio = bannerRatio;
                            newsListBean.bannerStyle = bannerStyle;
                            newsListBean.bannerAutoPlay = bannerAutoPlay;
                            newsListBean.bannerTitlePosition = bannerTitlePosition;
                        }
                    }
                    //获取子类型的list
                    String childListStr = JsonUtils.validStringIsNull(jsonObj, "childrenNav");
                    ArrayList<NewsListBean> publicServiceNewsList = getPublicServiceData(childListStr);
                    childBean.childrenNav = publicServiceNewsList;
                    if (listener != null) {
                        listener.onResult(code, message, childBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Each non-empty entry must carry navArticles and navInfo as JSON object strings, otherwise
     * new JSONObject throws and the error propagates to the caller. Each group becomes one
     * NewsListBean wrapper: its articles go into childList, nodeName is copied, showCount is
     * stored in the likeCount field, and serviceType is set to 91.
     */
    private ArrayList<NewsListBean> getPublicServiceData(String childListStr) throws Exception {
        if (JsonUtils.checkStringIsNull(childListStr)) {
            JSONArray jsonArray = new JSONArray(childListStr);
            int clSize = jsonArray.length();
            ArrayList<NewsListBean> lists = new ArrayList<>();
            for (int i = 0; i < clSize; i++) {
                String childListData = jsonArray.getString(i);
                if (JsonUtils.checkStringIsNull(childListData)) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String navArticlesStr = JsonUtils.validStringIsNull(jsonObject, "navArticles");
                    JSONObject navArticlesObj = new JSONObject(navArticlesStr);
                    String navInfoStr = JsonUtils.validStringIsNull(jsonObject, "navInfo");
                    JSONObject navInfoObj = new JSONObject(navInfoStr);
                    NewsListBean newsListBean = new NewsListBean();
                    String articlesStr = JsonUtils.validStringIsNull(navArticlesObj, "articles");
                    ArrayList<NewsListBean> newsList = getNews(articlesStr, false);
                    newsListBean.childList = newsList;
                    String nodeName = JsonUtils.validStringIsNull(navInfoObj, "nodeName");
                    newsListBean.nodeName = nodeName;
                    int showCount = JsonUtils.validIntIsNull(navInfoObj, "showCount");
                    newsListBean.likeCount = showCount;
                    // 91: 便民服务
                    newsListBean.serviceType = 91;
                    lists.add(newsListBean);
                }
            }
            return lists;
        }
        return null;
    }

    /**
     * Maps a JSON array string to MenuModel objects field by field. Entries whose string form
     * fails checkStringIsNull are skipped, and the method returns null when the input itself is
     * rejected.
     */
    private ArrayList<MenuModel> getMenu(String jsonArrayStr) throws JSONException {

        if (JsonUtils.checkStringIsNull(jsonArrayStr)) {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            int size = jsonArray.length();
            ArrayList<MenuModel> menuModels = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                String strs = jsonArray.getString(i);
                if (JsonUtils.checkStringIsNull(strs)) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    MenuModel menuModel = new MenuModel();
                    menuModel.articleId = JsonUtils.validLongIsNull(object, "articleId");
                    menuModel.articleType = JsonUtils.validIntIsNull(object, "articleType");
                    menuModel.describe = JsonUtils.validStringIsNull(object, "describe");
                    menuModel.id = JsonUtils.validLongIsNull(object, "id");
                    menuModel.nodeName = JsonUtils.validStringIsNull(object, "nodeName");
                    menuModel.nodePic = JsonUtils.validStringIsNull(object, "nodePic");
                    menuModel.nodeType = JsonUtils.validIntIsNull(object, "nodeType");
                    menuModel.orderNumber = JsonUtils.validLongIsNull(object, "orderNumber");
                    menuModel.ratio = JsonUtils.validDoubleIsNull(object, "ratio");

                    menuModels.add(menuModel);
                }
            }
            return menuModels;
        }
        return null;
    }

    /**
     * Does the same parsing as the three-argument getNews, but with a fixed cap of 5 for topics.
     * Example: eight entries with istopic true give five beans plus the 90001 marker, and eight
     * entries with istopic false give all eight. It also differs in two other ways: articleType 62
     * forces showType 62, and extraJson errors are caught for each item.
     */
    public ArrayList<NewsListBean> getNews(String jsonArrayStr, boolean istopic) throws Exception {

        if (JsonUtils.checkStringIsNull(jsonArrayStr)) {

            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            int size = jsonArray.length();
            boolean isLoadmore;
            if (istopic && size > 5) {
                isLoadmore = true;
            } else {
                isLoadmore = false;
            }

            if (isLoadmore) {
                size = 5;
            }
            ArrayList<NewsListBean> newsljsList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String strs = jsonArray.getString(i);
                if (JsonUtils.checkStringIsNull(strs)) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(object, "articleType");
                    Class typeBean = TypeUtils.getBean(articleType);
                    TypeAdapter adapter = gson.getAdapter(typeBean);
                    NewsListBean channelItemBean = (NewsListBean) adapter.fromJson(object.toString());
                    // Because showType is set to 62 before the check below, such items never get a
                    // style derived from the thumbnail count.
                    if (articleType == 62) {
                        channelItemBean.showType = articleType;
                    }
                    // extraJson is parsed into ExtraJsonBean and parsed again as a JSONObject so
                    // that its options value can be copied as a string into opts. A failure is
                    // only logged, and the item stays in the list with whatever extra data had
                    // been set.
                    try {
                        String extraJsonStr = JsonUtils.validStringIsNull(object, "extraJson");
                        if (JsonUtils.checkStringIsNull(extraJsonStr)) {
                            JSONObject extraJsonStr1 = new JSONObject(extraJsonStr);
                            channelItemBean.extraJsonBean = gson.fromJson(extraJsonStr, ExtraJsonBean.class);
                            channelItemBean.extraJsonBean.opts = JsonUtils.validStringIsNull(extraJsonStr1, "options");
                        }
                    }catch (Exception e){
                        Log.d("error","extraJson 解析错误");
                    }

                    if (null!=channelItemBean&&channelItemBean.showType == -1) {
                        if (channelItemBean.thumbnailsJson != null) {
                            if (channelItemBean.thumbnailsJson.size() == 0) {
                                channelItemBean.showType = 0;
                            } else if (channelItemBean.thumbnailsJson.size() == 1) {
                                //如果是1小图1大图的配置，那么就是小图
                                if (AppSettingConfig.imagePos == 1) {
                                    channelItemBean.showType = 11;
                                } else {
                                    channelItemBean.showType = 12;
                                }

                            } else if (channelItemBean.thumbnailsJson.size() > 1) {
                                channelItemBean.showType = 80;
                            }
                        } else {
                            channelItemBean.showType = 0;
                        }
                    }

                    newsljsList.add(channelItemBean);

                }

            }
            //添加加载更多model
            if (istopic && isLoadmore) {
                newsljsList.add(new NewsListBean(90001));
            }
            return newsljsList;
        }
        return null;
    }

    /**
     * 搜索
     *
     * @param context
     * @param text
     * @param onSearchListener
     */
    public void search(final Context context, String text, long time, final OnHttpRequestListListener<NewsListBean> onSearchListener) {
        // SEARCH is a format template that takes the text and the time as strings. The data array
        // goes through getNews without a cap, and the server's code and message are forwarded.
        String url = String.format(Urls.SEARCH, text, String.valueOf(time));
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (null != onSearchListener)
                    onSearchListener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String message = JsonUtils.validStringIsNull(json, "message");
                    int code = JsonUtils.validIntIsNull(json, "code");
                    ArrayList<NewsListBean> newsFromAction = getNews(JsonUtils.validStringIsNull(json, "data"), false);
                    if (onSearchListener != null) {
                        onSearchListener.onResult(code, message, newsFromAction);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });
    }

    /**
     * 批量获取文章/视频列表
     *
     * @param context
     * @param jsonObject
     * @param listener
     */
    public void getCacheArticleList(final Context context, JSONObject jsonObject, final OnHttpRequestListListener<ArticleDetailsBean> listener) {
        // Posts the caller's JSON body and maps each data entry to ArticleDetailsBean. Text fields
        // such as htmlContent, title and summary are read with validStringIsNullNoDecode, while
        // globalId and articleCover use validStringIsNull. A missing data array throws in length()
        // and reports -1.
        ApiRequest.getInstace().postJsonCall(context, Urls.ArticleList, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (null != listener)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String message = JsonUtils.validStringIsNull(json, "message");
                    int code = JsonUtils.validIntIsNull(json, "code");
                    JSONArray jsonArray = json.optJSONArray("data");

                    ArrayList<ArticleDetailsBean> articleDetails = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArticleDetailsBean articleDetailsBean = new ArticleDetailsBean();
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        articleDetailsBean.htmlContent = JsonUtils.validStringIsNullNoDecode(jsonObj, "htmlContent");
                        articleDetailsBean.globalId = JsonUtils.validStringIsNull(jsonObj, "globalId");
                        articleDetailsBean.title =JsonUtils.validStringIsNullNoDecode(jsonObj, "title");
                        articleDetailsBean.articleFrom = JsonUtils.validStringIsNullNoDecode(jsonObj, "articleFrom");
                        articleDetailsBean.summary = JsonUtils.validStringIsNullNoDecode(jsonObj, "summary");
                        articleDetailsBean.href = JsonUtils.validStringIsNullNoDecode(jsonObj, "href");
                        articleDetailsBean.shareThumbnail = JsonUtils.validStringIsNullNoDecode(jsonObj, "shareThumbnail");
                        articleDetailsBean.publishTime = JsonUtils.validLongIsNull(jsonObj, "publishTime");
                        articleDetailsBean.articleType = JsonUtils.validIntIsNull(jsonObj, "articleType");
                        articleDetailsBean.allowLike = JsonUtils.validIntIsNull(jsonObj, "allowLike");
                        articleDetailsBean.allowComment = JsonUtils.validIntIsNull(jsonObj, "allowComment");
                        articleDetailsBean.viewCount = JsonUtils.validIntIsNull(jsonObj, "viewCount");
                        articleDetailsBean.commentCount = JsonUtils.validIntIsNull(jsonObj, "commentCount");
                        articleDetailsBean.isLiked = JsonUtils.validIntIsNull(jsonObj, "isLiked");
                        articleDetailsBean.isFavourite = JsonUtils.validIntIsNull(jsonObj, "isFavourite");
                        articleDetailsBean.likeCount = JsonUtils.validIntIsNull(jsonObj, "likeCount");
                        articleDetailsBean.articleCover = JsonUtils.validStringIsNull(jsonObj, "articleCover");
                        JSONObject publisherObj = jsonObj.optJSONObject("publisher");
                        if (null!=publisherObj){
                            String objStr=publisherObj.toString();
                            articleDetailsBean.publisher =gson.fromJson(objStr,PubLishBean.class);
                        }
                        articleDetails.add(articleDetailsBean);
                        // An article already in Urls.articleCacheMap is kept. A newer copy from a
                        // later call does not replace it, although the listener still receives the
                        // new copy.
                        if(!Urls.articleCacheMap.containsKey(articleDetailsBean.globalId)){
                            Urls.articleCacheMap.put(articleDetailsBean.globalId,articleDetailsBean);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(code, message, articleDetails);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });
    }

    //专栏专题加载更多数据
    public void obtainTopicMoreNews( final Context context,  String topicId,
                                    String lastId,  String pageSize,  final OnHttpRequestListListener<NewsListBean> listener) {
        // TOPIC_DETAIL_MORE takes the topic id, the last id and the page size in that order. The
        // data array is parsed without a cap, and success always reports 0.
        String topicUrl = String.format(Urls.TOPIC_DETAIL_MORE, topicId, lastId, pageSize);

        ApiRequest.getInstace().getCall(context, topicUrl, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }

            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String dataStr = JsonUtils.validStringIsNull(jsonObj, "data");
                    ArrayList<NewsListBean> newsljsList = getNews(dataStr, false);
                    if (listener != null) {
                        listener.onResult(0, null, newsljsList);
                    }
                } catch (Exception e) {
                    // Parse errors are logged here and reported to the listener as -1.
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 获取民声数据接口
     *
     * @param context
     * @param type    1-全部问政, 其他-我的问政
     * @param page
     */
    public void allPoliticsQuestion( Context context,  int type,  long page,   int PageSize, final OnHttpRequestListener<List<NewsListBean>> listener) {

        // type 1 selects POLITICS_ALL, and any other value selects POLITICS_MY. Page 0 leaves out
        // orderIndex. Example: type 2, page 0 and size 20 give POLITICS_MY?pageSize=20, while page
        // 57 gives ?orderIndex=57&pageSize=20.
        String url = "";
        if (type == 1) {
            if (page == 0) {
                url = Urls.POLITICS_ALL + "?pageSize=" + PageSize;
            } else {
                url = Urls.POLITICS_ALL + "?orderIndex=" + page + "&pageSize=" + PageSize;
            }
        } else {//我的问政
            if (page == 0) {
                url = Urls.POLITICS_MY + "?pageSize=" + PageSize;
            } else {
                url = Urls.POLITICS_MY + "?orderIndex=" + page + "&pageSize=" + PageSize;
            }

        }

        ApiRequest.getInstace().getCall( context,   url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String dataStr = JsonUtils.validStringIsNull(jsonObj, "data");
                    List<NewsListBean> data = new ArrayList<>();
                    data = getNews(dataStr, false);
                    // Success reports 0 with the server message, whatever code the server sent.
                    listener.onResult(0, message, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 获取部门详情接口
     *
     * @param id
     * @param page
     * @param PageSize
     * @param listener
     */

    public void getDepartmentDetail(Context context, String id, long page, int PageSize, final OnHttpRequestListener<DepartmentDetailBean> listener) {
        // orderIndex is always sent, even for page 0. The four counters come from data together
        // with questionList, which is parsed by getNews. The server's code is forwarded.
        String url = Urls.POLITICS_DEPARTMENT_DETAIL + "?id=" + id + "&orderIndex=" + page + "&pageSize=" + PageSize;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject objecData = jsonObj.optJSONObject("data");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    DepartmentDetailBean bean = new DepartmentDetailBean();
                    bean.score = JsonUtils.validIntIsNull(objecData, "score");
                    bean.received = JsonUtils.validIntIsNull(objecData, "received");
                    bean.handling = JsonUtils.validIntIsNull(objecData, "handling");
                    bean.handled = JsonUtils.validIntIsNull(objecData, "handled");
                    //获取文章 列表
                    String contentListStr = JsonUtils.validStringIsNull(objecData, "questionList");
                    ArrayList<NewsListBean> questionList = getNews(contentListStr, false);
                    bean.questionList = questionList;
                    if (listener != null) {
                        listener.onResult(code, message, bean);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and reported to the listener as -1.
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    //某个部门文章列表
    public void QuestionDetailType(Context context, long page, int PageSize, int category, int type, final OnHttpRequestListener<List<NewsListBean>> listener) {
        // Uses the same paging rule as allPoliticsQuestion on POLITICS_ALL, with category and type
        // added. Example: page 0, size 10, category 3 and type 1 give
        // ?pageSize=10&category=3&type=1.
        String url = "";
        url = page == 0 ? Urls.POLITICS_ALL + "?pageSize=" + PageSize + "&category=" + category + "&type=" + type :
                Urls.POLITICS_ALL + "?orderIndex=" + page + "&pageSize=" + PageSize + "&category=" + category + "&type=" + type;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String dataStr = JsonUtils.validStringIsNull(jsonObj, "data");
                    List<NewsListBean> data = new ArrayList<>();
                    ArrayList<NewsListBean> newsFromAction = getNews(dataStr, false);
                    // This method forwards the server code, whereas allPoliticsQuestion reports 0.
                    listener.onResult(code, message, newsFromAction);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }


            }
        });
    }

    //图片上传
    public void upLoadImage(Context context, File file, final OnHttpRequestListener<String> listener) {

        // Uploads the file through ApiRequest.upload, which takes no context. The data field is
        // passed on as a string together with the server's code and message.
        ApiRequest.getInstace().upload(Urls.UPlOAD_IMAGE, file, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String url = JsonUtils.validStringIsNull(jsonObject, "data");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    if (listener != null) {
                        listener.onResult(code, message, url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    //请求问政接口
    public void submitQuestion(Context context, String title, String content, ArrayList<String> picList, String collectName, String phoneNumber, int nonAnony, final OnHttpRequestListener<BaseBean> listener) {

        // photos is always sent as an array, empty when picList is null or empty. nonAnony is sent
        // under the key isShow.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            JSONArray jsonArray = new JSONArray();
            if (null != picList && !picList.isEmpty()) {
                for (String url : picList) {
                    jsonArray.put(url);
                }
            }
            jsonObject.put("photos", jsonArray);
            jsonObject.put("nickName", collectName);
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("isShow", nonAnony);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.POLITICS_ASK, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);

            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }

            }
        });

    }

    /**
     * 评分
     *
     * @param id       对应位部门的id
     * @param score    评分等级
     * @param listener
     */
    public void ratingScore(Context context, String id, int score, final OnHttpRequestListener<String> listener) {
        // Posts id and score. Success passes an empty string as the data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.POLITICS_SCORE, jsonObject, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);

            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");

                    if (listener != null)
                        listener.onResult(code, message, "");

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * data is read as an int status. Success always reports 200 with the server message, whatever
     * code the server sent. The failure message comes from Res.getString, not from a context.
     */
    public void getStatusChange(Context context, final OnHttpRequestListener<Integer> listener) {

        ApiRequest.getInstace().getCall(context, Urls.POLITICS_STATUS, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, Res.getString("no_net"), null);
            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    int ststus = JsonUtils.validIntIsNull(jsonObj, "data");
                    if (listener != null)
                        listener.onResult(200, message, ststus);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }

            }
        });
    }

    /**
     * 收集用户行为
     *
     * @param globalId        文章/视频/点播/直播ID
     * @param articleType     文章/视频/点播/直播类型
     * @param readDuration    阅读时长
     * @param liveRoomId      直播间ID
     * @param userBehavior    用户行为类型
     * @param articleLength   文章总字数
     * @param readLength      已阅读字数
     * @param videoDuration   视频直播总时长
     * @param listener
     */
    public void collectUserBehaviour(Context context, String globalId, int articleType, long readDuration, String liveRoomId, int userBehavior, int articleLength, int readLength, int videoDuration, final OnHttpRequestListener<String> listener) {

        // All eight values are sent on every call, zeros included. Success passes an empty string
        // as the data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalId", globalId);
            jsonObject.put("articleType", articleType);
            jsonObject.put("readDuration", readDuration);
            jsonObject.put("liveRoomId", liveRoomId);
            jsonObject.put("userBehavior", userBehavior);
            jsonObject.put("articleLength", articleLength);
            jsonObject.put("readLength", readLength);
            jsonObject.put("videoDuration", videoDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.USER_BEHAVIOUR, jsonObject, true, new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null)
                    listener.onResult(-1, Res.getString("no_net"), null);

            }

            @Override
            public void onSuccess(int what, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");

                    if (listener != null)
                        listener.onResult(code, message, "");

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });

    }

    /**
     * Each data entry from RECOMMENDPUBLISHERLIST becomes a PubLishBean with its id, title, photo,
     * category, summary and isSubscribe fields. A missing data array gives an empty list with code
     * 0.
     */
    public void obtainPublishList( Context context,  final OnHttpRequestListListener<PubLishBean> listener) {
        String requestUrl = Urls.RECOMMENDPUBLISHERLIST;
        ApiRequest.getInstace().getCall( context, requestUrl, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<PubLishBean> data = new ArrayList<>();
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PubLishBean pubLishBean = new PubLishBean();
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            pubLishBean.publisherId = JsonUtils.validStringIsNull(jsonObj, "publisherId");
                            pubLishBean.title = JsonUtils.validStringIsNull(jsonObj, "title");
                            pubLishBean.photo = JsonUtils.validStringIsNull(jsonObj, "photo");
                            pubLishBean.categoryId = JsonUtils.validStringIsNull(jsonObj, "categoryId");
                            pubLishBean.summary = JsonUtils.validStringIsNull(jsonObj, "summary");
                            pubLishBean.isSubscribe = JsonUtils.validIntIsNull(jsonObj, "isSubscribe");
                            data.add(pubLishBean);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(0, null, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }


    /**
     * Uses the same parsing as obtainPublishList, against MYPUBLISHERLIST.
     */
    public void obtainAttention(Context context, final OnHttpRequestListListener<PubLishBean> listener) {
        String requestUrl = Urls.MYPUBLISHERLIST;
        ApiRequest.getInstace().getCall(context, requestUrl, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<PubLishBean> data = new ArrayList<>();
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            PubLishBean pubLishBean = new PubLishBean();
                            pubLishBean.publisherId = JsonUtils.validStringIsNull(jsonObj, "publisherId");
                            pubLishBean.title = JsonUtils.validStringIsNull(jsonObj, "title");
                            pubLishBean.photo = JsonUtils.validStringIsNull(jsonObj, "photo");
                            pubLishBean.categoryId = JsonUtils.validStringIsNull(jsonObj, "categoryId");
                            pubLishBean.summary = JsonUtils.validStringIsNull(jsonObj, "summary");
                            pubLishBean.isSubscribe = JsonUtils.validIntIsNull(jsonObj, "isSubscribe");
                            data.add(pubLishBean);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(0, null, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Uses a fixed page size of 20 starting from orderIndex. data must be present. Success reports
     * 0 with the articles, whatever code the server sent; the list is null when getNews rejects
     * the articles field.
     */
    public void obtainLocalMatrixNews( Context context,  String globalId,  long orderIndex,   final OnHttpRequestListListener<NewsListBean> listener) {
        String url = Urls.PUBLISHNAVNEWS + globalId + "?pageSize=20&orderIndex=" + orderIndex;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    JsonUtils.validStringIsNull(jsonObject, "message");
                    JsonUtils.validIntIsNull(jsonObject, "code");
                    List<NewsListBean> data = new ArrayList<>();
                    //获取文章 列表
                    String contentListStr = JsonUtils.validStringIsNull(jsonObj, "articles");
                    ArrayList<NewsListBean> articles = getNews(contentListStr, false);

                    if (listener != null) {
                        listener.onResult(0, null, articles);
                    }

                } catch (Exception e) {
                    onFailure(0, null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses a response string synchronously into NavChildBean, with no request. It follows the
     * same steps as obtainNavNews, minus daily selection, calendar, turn pieces and
     * bannerTitlePosition. Any exception yields null, so null here means the input could not be
     * parsed.
     */
    public NavChildBean initTestSceneData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonObj = jsonObject.getJSONObject("data");
            JsonUtils.validStringIsNull(jsonObject, "message");
            JsonUtils.validIntIsNull(jsonObject, "code");
            NavChildBean childBean = new NavChildBean();

            //获取menu
            String menuListStr = JsonUtils.validStringIsNull(jsonObj, "menuList");
            ArrayList<NewsListBean> menuList = getNews(menuListStr, false);
            childBean.menuList = menuList;
            //获取square
            JSONObject squareObj = jsonObj.optJSONObject("square");
            SquareBean squareBean = new SquareBean();
            JSONObject squareStyleObj = squareObj.optJSONObject("squareStyle");
            SquareStyleBean squareStyleBean = new SquareStyleBean();
            squareStyleBean.nodePic = JsonUtils.validStringIsNull(squareStyleObj, "nodePic");
            squareBean.squareStyle = squareStyleBean;
            String squareLinesStr = JsonUtils.validStringIsNull(squareObj, "squareLines");
            ArrayList<NewsListBean> squareLines = getNews(squareLinesStr, false);
            squareBean.squareLines = squareLines;
            childBean.square = squareBean;
            //获取topBanner 数据
            JSONObject topBannerObj = jsonObj.optJSONObject("topBanner");
            double bannerRatio = JsonUtils.validDoubleIsNull(topBannerObj, "bannerRatio");
            int bannerStyle = JsonUtils.validIntIsNull(topBannerObj, "bannerStyle");
            int bannerAutoPlay = JsonUtils.validIntIsNull(topBannerObj, "bannerAutoPlay");
            String topBannersStr = JsonUtils.validStringIsNull(topBannerObj, "topBanners");
            ArrayList<NewsListBean> topBanners = getNews(topBannersStr, false);
            childBean.topBanners = topBanners;
            //获取子类型的list
            String childListStr = JsonUtils.validStringIsNull(jsonObj, "childList");
            ArrayList<ChildListBean> childList = getChildListNews(childListStr);
            childBean.childList = childList;
            if ((childBean.topBanners != null) && !(childBean.topBanners.size() == 0)) {
                for (NewsListBean newsListBean : childBean.topBanners) {
                    newsListBean.bannerRatio = bannerRatio;
                    newsListBean.bannerStyle = bannerStyle;
                    newsListBean.bannerAutoPlay = bannerAutoPlay;

                }
            }
            //获取文章 列表
            String contentListStr = JsonUtils.validStringIsNull(jsonObj, "articles");
            ArrayList<NewsListBean> articles = getNews(contentListStr, false);
            childBean.articles = articles;
            return childBean;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns at once, with no callback, when Configs.isLogin rejects the user. globalId and
     * favouriteType are sent both in the query string and in the body. A failed request or a parse
     * error shows a toast instead of calling the listener.
     */
    public void reporterCollection(final Context context, final String globalId, final int articleType, final OnHttpRequestListener<BaseBean> listener) {
        if(!Configs.isLogin(context,264)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalId", globalId);
            jsonObject.put("favouriteType", articleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequest.getInstace().postJsonCall(context, Urls.COLLECTION + "?globalId=" + globalId + "&favouriteType=" + articleType, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(context, "关注失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        // The listener runs before the broadcast, and the broadcast goes out only
                        // when the code is 200.
                        listener.onResult(code, message, null);
                    }
                    // The subscription lists (action 114) reload to show the follow.
                    if (code == 200) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }


            }
        });
    }

    /**
     * Uses the same login gate as reporterCollection. The id is sent wrapped in a one-element
     * globalIds array to CANCALCOLLECTION, and failures show up only as a toast.
     */
    public void reporterCancelCollection(final Context context, final String globalId, final int articleType, final OnHttpRequestListener<BaseBean> listener) {

        if(!Configs.isLogin(context,264)) return;
        JSONArray globalList = new JSONArray();
        globalList.put(globalId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("globalIds", globalList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(context, Urls.CANCALCOLLECTION, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(context, "取消关注失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    Log.d("=========", response);
                    JSONObject jsonObj = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObj, "code");
                    String message = JsonUtils.validStringIsNull(jsonObj, "message");
                    if (listener != null) {
                        listener.onResult(code, message, null);
                    }
                    // The subscription lists (action 114) reload to show the follow.
                    if (code == 200) LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Loads the same page sections as obtainNavNews, with date added to the query. Here
     * daySelected is mapped whole by Gson, daySelected and calendarData are each skipped when
     * empty, and turnPiece is not read. square must still be present as an object.
     */
    public void obtainDailySelection(  Context context,  String navId, String date,
                                       long orderIndex,   int pageSize,
                                     final OnHttpRequestListener<NavChildBean> listener) {
        String url = Urls.NAV_NEWS + "/" + navId + Urls.PAGE_1 + orderIndex + "&pageSize=" + pageSize +"&date="+date;

        ApiRequest.getInstace().getCall(context, url, false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {

                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    NavChildBean childBean = new NavChildBean();
                    //获取menu
                    String menuListStr = JsonUtils.validStringIsNull(jsonObj, "menuList");
                    ArrayList<NewsListBean> menuList = getNews(menuListStr, false);
                    childBean.menuList = menuList;
                    //获取square
                    JSONObject squareObj = jsonObj.optJSONObject("square");
                    SquareBean squareBean = new SquareBean();
                    JSONObject squareStyleObj = squareObj.optJSONObject("squareStyle");
                    SquareStyleBean squareStyleBean = new SquareStyleBean();
                    squareStyleBean.nodePic = JsonUtils.validStringIsNull(squareStyleObj, "nodePic");
                    squareBean.squareStyle = squareStyleBean;
                    String squareLinesStr = JsonUtils.validStringIsNull(squareObj, "squareLines");
                    ArrayList<NewsListBean> squareLines = getNews(squareLinesStr, false);
                    squareBean.squareLines = squareLines;
                    childBean.square = squareBean;
                    //获取topBanner 数据
                    JSONObject topBannerObj = jsonObj.optJSONObject("topBanner");
                    double bannerRatio = JsonUtils.validDoubleIsNull(topBannerObj, "bannerRatio");
                    int bannerStyle = JsonUtils.validIntIsNull(topBannerObj, "bannerStyle");
                    int bannerAutoPlay = JsonUtils.validIntIsNull(topBannerObj, "bannerAutoPlay");
                    int bannerTitlePosition = JsonUtils.validIntIsNull(topBannerObj, "bannerTitlePosition");
                    String topBannersStr = JsonUtils.validStringIsNull(topBannerObj, "topBanners");
                    ArrayList<NewsListBean> topBanners = getNews(topBannersStr, false);
                    childBean.topBanners = topBanners;
                    //获取每日精选数据
                    String daySelectedStr = JsonUtils.validStringIsNull(jsonObj, "daySelected");
                    if (!TextUtils.isEmpty(daySelectedStr)){
                        childBean.davSelected = gson.fromJson(daySelectedStr,DailySelectionBean.class);
                    }
                    //获取日历数据
                    String calender = JsonUtils.validStringIsNull(jsonObj, "calendarData");
                    if (!TextUtils.isEmpty(calender)){
                        CalendarData calendarData = gson.fromJson(calender,CalendarData.class);
                        childBean.calendarData = calendarData;
                    }

                    //获取子类型的list
                    String childListStr = JsonUtils.validStringIsNull(jsonObj, "childList");
                    ArrayList<ChildListBean> childList = getChildListNews(childListStr);
                    childBean.childList = childList;
                    if ((childBean.topBanners != null) && !(childBean.topBanners.size() == 0)) {
                        for (NewsListBean newsListBean : childBean.topBanners) {
                            newsListBean.bannerRatio = bannerRatio;
                            newsListBean.bannerStyle = bannerStyle;
                            newsListBean.bannerAutoPlay = bannerAutoPlay;
                            newsListBean.bannerTitlePosition = bannerTitlePosition;
                        }
                    }
                    //获取文章 列表
                    String contentListStr = JsonUtils.validStringIsNull(jsonObj, "articles");
                    ArrayList<NewsListBean> articles = getNews(contentListStr, false);
                    childBean.articles = articles;
                    if (listener != null) {
                        listener.onResult(code, message, childBean);
                    }

                } catch (Exception e) {
                    // As in obtainNavNews, the trace text is assembled, and the listener then gets
                    // -1 through onFailure.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Throwable throwable = e.getCause();
                    while (throwable != null) {
                        throwable.printStackTrace(pw);
                        throwable = throwable.getCause();
                    }
                    pw.close();
                    String result = sw.toString();
                    onFailure(0, null);
                }
            }
        });
    }
}
