/*
 * Fetches a topic's detail over HTTP and turns the JSON reply into a TopicDetailBean whose
 * topicList holds one header bean per child channel, each carrying that channel's parsed news
 * items. topicDetail builds the URL, hands the call to ApiRequest, and on success walks
 * data.channelArticleData.childrenChannels, calling getNews on each channel's article array with
 * that channel's showCount. getNews maps each element to a NewsListBean subclass chosen by
 * articleType. Where the server sent showType -1, it picks a layout from the thumbnail count. When
 * the array is longer than showCount, it appends a 90001 "see more" marker. Success and failure
 * both go back through the one OnHttpRequestListener, and failure always arrives as code -1 with a
 * null bean.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialetailBiz {
    /**
     * One Gson instance, shared by every getNews call on every instance, because it is static.
     */
    public static Gson gson = new Gson();
    public final static String LOCAL_NAVS_FILE = "navs";
    /**
     * Holder class: homBiz is built when this class is first initialised, which happens on the
     * first getInstance call, so every caller gets the same instance.
     */
    public static final class HomBizIntence {
        public final static SpecialetailBiz homBiz = new SpecialetailBiz();
    }
    public static SpecialetailBiz getInstance() {
        return HomBizIntence.homBiz;
    }
    /**
     * 专题详情页面的加载
     *
     * @param ctx
     * @param id
     * @param listener
     */
    public void topicDetail(final Context ctx, String id, final OnHttpRequestListener<TopicDetailBean> listener) {
        // The topic id is placed into the Urls.TOPIC_DETAIL template by String.format.
        String url = String.format(Urls.TOPIC_DETAIL, id);
        ApiRequest.getInstace().getCall(ctx, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // A network failure reports code -1 with no message and a null result; the
                    // catch below sends parse errors here too, so callers see a single failure
                    // shape.
                    listener.onResult(-1, null, null);
                }
            }
            @Override
            public void onSuccess(int code, String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // getJSONObject throws when "data" is missing, which falls into the catch and
                    // reports failure instead of a half-filled bean.
                    JSONObject msgjson = json.getJSONObject("data");
                    TopicDetailBean detail = new TopicDetailBean();
                    detail.globalId = JsonUtils.validStringIsNull(msgjson, "globalId");
                    detail.title = JsonUtils.validStringIsNull(msgjson, "title");
                    detail.summary = JsonUtils.validStringIsNull(msgjson, "summary");
                    detail.shareThumbnail = JsonUtils.validStringIsNull(msgjson, "shareThumbnail");
                    detail.href = JsonUtils.validStringIsNull(msgjson, "href");
                    detail.articleFrom = JsonUtils.validStringIsNull(msgjson, "articleFrom");
                    detail.articleCover = JsonUtils.validStringIsNull(msgjson, "articleCover");
                    // channelArticleData comes as a string and is parsed as its own object; if it
                    // is empty, detail.topicList stays unset but the bean is still reported with
                    // code 0.
                    String channelArticleData = JsonUtils.validStringIsNull(msgjson, "channelArticleData");
                    if(JsonUtils.checkStringIsNull(channelArticleData)){
                        JSONObject channelArticleDataJson = new JSONObject(channelArticleData);
                        String  childrenChannels = JsonUtils.validStringIsNull(channelArticleDataJson, "childrenChannels");
                        if(JsonUtils.checkStringIsNull(childrenChannels)){
                            JSONArray childrenChannelsArray = new JSONArray(childrenChannels);
                            List<NewsListBean> topicDetailBeans = new ArrayList<>();
                            for (int i = 0; i < childrenChannelsArray.length(); i++) {
                                JSONObject childrenChannelsJson = childrenChannelsArray.getJSONObject(i);
                                String featureChannelArticleData = JsonUtils.validStringIsNull(childrenChannelsJson, "featureChannelArticleData");
                                // showCount defaults to 0. With showMore true, an array of 3
                                // articles then gives 3 > 0, so length is 0 and getNews returns
                                // only the 90001 marker, a list of size 1.
                                int showCount = JsonUtils.validIntIsNull(childrenChannelsJson, "showCount", 0);
                                ArrayList<NewsListBean> newsListBeans= getNews(featureChannelArticleData,true,showCount);
                                // A channel whose article data is missing (getNews returns null)
                                // or empty gets no header, so it appears neither in the list nor
                                // in the title row.
                                if(newsListBeans != null && !newsListBeans.isEmpty()){
                                    // The synthetic header bean is added both to the section rows
                                    // (topicDetailBeans) and to detail's title list through
                                    // addTitle.
                                    TopicDetailBean topicDetailBean = new TopicDetailBean();//专题列表标题
                                    topicDetailBeans.add(topicDetailBean);
                                    detail.addTitle(topicDetailBean);
                                    topicDetailBean._id = id;
                                    // articleType -10 together with isTitle marks this bean as a
                                    // section header rather than an article.
                                    topicDetailBean.articleType = -10;
                                    topicDetailBean.globalId = JsonUtils.validStringIsNull(childrenChannelsJson, "channelId");
                                    topicDetailBean.title = JsonUtils.validStringIsNull(childrenChannelsJson, "channelName");
                                    topicDetailBean.isTitle = true;
                                    topicDetailBean.setExpanded(true);
                                    topicDetailBean.topicList = newsListBeans;
                                    // newsListBeans is non-empty here, so a last element always
                                    // exists.
                                    NewsListBean lastNewsListBean = topicDetailBean.topicList.get(topicDetailBean.topicList.size()-1);
                                    // 最后一项为“查看更多”
                                    if(lastNewsListBean.showType == 90001) {
                                        // The "see more" marker is given the topic id, the channel
                                        // id and the channel name, so it carries what is needed to
                                        // open that channel's full list.
                                        lastNewsListBean._id = id;
                                        lastNewsListBean.globalId = topicDetailBean.globalId;
                                        lastNewsListBean.title = topicDetailBean.title;
                                        // This flags the last real article before the marker.
                                        // Example: showCount 3 with 5 articles gives 3 items plus
                                        // the marker, size 4 > 2, so index 2 gets hasMoreTopic.
                                        // With showCount 1 the size is 2 and nothing is flagged.
                                        if(topicDetailBean.topicList.size() > 2){
                                            topicDetailBean.topicList.get(topicDetailBean.topicList.size() - 2).hasMoreTopic = true;
                                        }
                                    }
                                }
                            }
                            detail.topicList = topicDetailBeans;
                        }
                    }

                    if (listener != null) {
                        listener.onResult(0, null, detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON or cast exception is printed and routed to onFailure, so the
                    // listener receives code -1.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 数据处理：解析新闻列表数据
     *
     * @param json
     * @param showMore
     * @param showCount
     * @return
     * @throws Exception
     */
    public ArrayList<NewsListBean> getNews(String json, boolean showMore, int showCount) throws Exception {
        // Returns null for an empty json string and a list otherwise. The marker is added only
        // when showMore is set and there are more elements than showCount. Example: 8 elements
        // with showCount 5 gives 5 items plus 90001; 4 elements gives all 4 and no marker;
        // showMore false gives all 8.
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray array = new JSONArray(json);
            boolean hasMoreTopic = array.length() > showCount;
            hasMoreTopic = hasMoreTopic && showMore;
            int length = hasMoreTopic ? showCount : array.length();

            ArrayList<NewsListBean> list = new ArrayList<NewsListBean>();
            for (int i = 0; i < length; i++) {
                String s = array.getString(i);
                // Elements whose string form is empty are skipped, so the list can be shorter than
                // length.
                if (JsonUtils.checkStringIsNull(s)) {
                    JSONObject json1 = array.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(json1, "articleType");
                    // TypeUtils picks the bean class from articleType; Gson's adapter for that
                    // class deserialises the element, and the result is cast to NewsListBean.
                    Class newsBean = TypeUtils.getBean(articleType);
                    NewsListBean newsItem = (NewsListBean) gson.getAdapter(newsBean).fromJson(json1.toString());

                    // extraJson holds a nested JSON string, which is decoded separately into an
                    // ExtraJsonBean.
                    String extraJson = JsonUtils.validStringIsNull(json1, "extraJson");
                    if(JsonUtils.checkStringIsNull(extraJson)){
                        ExtraJsonBean extraJsonBean = gson.fromJson(extraJson, ExtraJsonBean.class);
                        newsItem.extraJsonBean = extraJsonBean;
                    }

                    //判断是三图或者一图还是无图
                    if(newsItem != null){
                        // showType -1 leaves the layout to the client. A null or empty thumbnail
                        // list gives 0. One thumbnail gives 11 when AppSettingConfig.imagePos is
                        // 1, and 12 otherwise. More than one thumbnail gives 80.
                        if(newsItem.showType == -1) {
                            if (newsItem.thumbnailsJson != null) {
                                if (newsItem.thumbnailsJson.size() == 0) {
                                    newsItem.showType = 0;
                                } else if (newsItem.thumbnailsJson.size() == 1) {
                                    if (AppSettingConfig.imagePos == 1) {
                                        newsItem.showType = 11;
                                    } else {
                                        newsItem.showType = 12;
                                    }
                                } else if (newsItem.thumbnailsJson.size() > 1) {
                                    newsItem.showType = 80;
                                }
                            } else {
                                newsItem.showType = 0;
                            }
                        }
                    }

                    list.add(newsItem);
                }
            }
            if (hasMoreTopic) {
                // The marker goes last; topicDetail relies on this when it checks only the final
                // element for 90001.
                list.add(new NewsListBean(90001));
            }
            return list;
        }
        return null;
    }

    /**
     * Callback carrying a result code, a message, an item list and a list of selected navs as
     * strings.
     */
    public interface OnNavsListener<T> {
        void onResult(int code, String msg, ArrayList<T> list, List<String> selectedNavs);
    }
}
