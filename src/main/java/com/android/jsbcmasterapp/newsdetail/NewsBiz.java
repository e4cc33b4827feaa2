/*
 * Loads an article's detail from the server and turns article arrays into typed list beans.
 * obtainNewsDetail sends a GET through ApiRequest and copies the fields of the response's data
 * object into a NewsDetailBean. It hands the publisher to Gson and the recommended articles and
 * ads to getNews. getNews picks a NewsListBean subclass for each element by its articleType and
 * fills in a showType when the server gives none; it can also cut the list to five entries plus
 * one marker entry. One process-wide instance and one shared Gson serve every call.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Context;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBiz {
    public static final String LOCAL_NAVS_FILE = "navs";
    public interface OnNavsListener<T> {
        public void onResult(int code, String message, ArrayList<T> list, List<String> urls);
    }
    /**
     * Holder class: the instance is created when this class is first loaded, on the first
     * getInstance call, and the JVM's class initialization makes that happen once.
     */
    public static final class HomBizIntence {
        public static final NewsBiz homBiz = new NewsBiz();
    }
    public static NewsBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    public void obtainNewsDetail(Context context, String globalId, OnHttpRequestListener<NewsDetailBean> listener) {
        // Parsing the id throws NumberFormatException for a null or non-numeric id before any
        // request is made. Leading zeros are dropped, so "0042" is sent as 42.
        String format = Urls.NEWS_DETAIL +Long.parseLong(globalId);
        ApiRequest.getInstace().getCall(context,format, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String body) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONObject jsonObject = jo.getJSONObject("data");
                    // code and message come from the top level, while every article field comes
                    // from the nested data object. getJSONObject throws when data is missing,
                    // which ends in the catch below.
                    int code1 = JsonUtils.validIntIsNull(jo, "code");
                    String message = JsonUtils.validStringIsNull(jo, "message");
                    NewsDetailBean homNewsBean = new NewsDetailBean();

                    String htmlContent = JsonUtils.validStringIsNullNoDecode(jsonObject, "htmlContent");
                    String globalId = JsonUtils.validStringIsNull(jsonObject, "globalId");
                    homNewsBean.htmlContent = htmlContent;
                    homNewsBean.globalId = globalId;
                    homNewsBean.title = JsonUtils.validStringIsNullNoDecode(jsonObject, "title");
                    homNewsBean.articleFrom = JsonUtils.validStringIsNullNoDecode(jsonObject, "articleFrom");
                    homNewsBean.summary = JsonUtils.validStringIsNullNoDecode(jsonObject, "summary");
                    homNewsBean.href = JsonUtils.validStringIsNullNoDecode(jsonObject, "href");
                    homNewsBean.shareThumbnail = JsonUtils.validStringIsNullNoDecode(jsonObject, "shareThumbnail");
                    homNewsBean.publishTime = JsonUtils.validLongIsNull(jsonObject, "publishTime");
                    homNewsBean.articleType = JsonUtils.validIntIsNull(jsonObject, "articleType");
                    homNewsBean.allowLike = JsonUtils.validIntIsNull(jsonObject, "allowLike");
                    homNewsBean.allowComment = JsonUtils.validIntIsNull(jsonObject, "allowComment");
                    homNewsBean.viewCount = JsonUtils.validIntIsNull(jsonObject, "viewCount");
                    homNewsBean.commentCount = JsonUtils.validIntIsNull(jsonObject, "commentCount");
                    homNewsBean.isLiked = JsonUtils.validIntIsNull(jsonObject, "isLiked");
                    homNewsBean.isFavourite = JsonUtils.validIntIsNull(jsonObject, "isFavourite");
                    homNewsBean.likeCount = JsonUtils.validIntIsNull(jsonObject, "likeCount");
                    homNewsBean.articleCover = JsonUtils.validStringIsNull(jsonObject, "articleCover");
                    Type media = new TypeToken<List<NewsListBean>>() {
                    }.getType();
                    homNewsBean.tag = JsonUtils.validStringIsNull(jsonObject, "tag");

                    // The publisher and the recommended list are both optional: a missing key
                    // gives null and the bean field stays unset.
                    JSONArray recommendArticles = jsonObject.optJSONArray("recommendArticles");
                    JSONObject publisher = jsonObject.optJSONObject("publisher");
                    if (publisher != null)
                        homNewsBean.publisher = gson.fromJson(publisher.toString(),PubLishBean.class);

                    if (recommendArticles != null) {
                        // The array is passed on in its string form and parsed again inside
                        // getNews; with isShowMore false the list is never cut to five.
                        ArrayList<NewsListBean> homNewsBeans = getNews(JsonUtils.validStringIsNull(jsonObject, "recommendArticles"), false);
                        homNewsBean.recommendArticles = homNewsBeans;
                    }

                    if(jsonObject.optJSONArray("ads") != null) {
                        ArrayList<NewsListBean> newsBeans = getNews(JsonUtils.validStringIsNull(jsonObject, "ads"), false);
                        homNewsBean.ads = newsBeans;
                    }


                    if (listener != null) {

                        listener.onResult(code1, message, homNewsBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error is turned into a failure callback, so the listener sees code
                    // -1 instead of an exception.
                    onFailure(0, null);
                }
            }
        });


    }

    /**
     * Returns null when checkStringIsNull rejects result. Otherwise it returns a list that may
     * hold fewer beans than the array, because elements whose string form that check rejects are
     * skipped.
     */
    public ArrayList<NewsListBean> getNews(String result, boolean isShowMore) throws Exception {
        ArrayList<NewsListBean> list = null;
        if (JsonUtils.checkStringIsNull(result)) {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            boolean isAddShowMore = false;
            // Cutting applies only when isShowMore is set and there are more than five elements.
            // Eight elements give the first five beans plus a marker bean, while exactly five give
            // all five and no marker.
            if (isShowMore && length > 5) {
                isAddShowMore = true;
            }
            length = isAddShowMore ? 5 : length;
            list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String optString = jsonArray.getString(i);
                if (JsonUtils.checkStringIsNull(optString)) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(jsonObject, "articleType");

                    // TypeUtils.getBean maps the articleType to a NewsListBean subclass, and
                    // Gson's adapter for that class builds the bean, so the subclass's own fields
                    // are filled too.
                    Class<? extends NewsListBean> bean = TypeUtils.getBean(articleType);
                    TypeAdapter<? extends NewsListBean> adapter = gson.getAdapter(bean);
                    NewsListBean homNewsBean = adapter.fromJson(jsonObject.toString());
                    String extra = JsonUtils.validStringIsNull(jsonObject, "extraJson");
                    if (JsonUtils.checkStringIsNull(extra))
                        homNewsBean.extraJsonBean = gson.fromJson(extra, ExtraJsonBean.class);

                    // A showType of -1 means the server gave no layout, so one is derived from the
                    // thumbnail count. A null or empty list gives 0, and one thumbnail gives 11
                    // when AppSettingConfig.imagePos is 1 and 12 otherwise. More than one
                    // thumbnail gives 80.
                    if (homNewsBean != null && homNewsBean.showType == -1) {
                        if (homNewsBean.thumbnailsJson != null) {
                            //没有展示样式 根据产品排版属性 默认进行样式兼容处理
                            if (homNewsBean.thumbnailsJson.size() == 0) {
                                homNewsBean.showType = 0;
                            } else if (homNewsBean.thumbnailsJson.size() == 1) {
                                if (AppSettingConfig.imagePos == 1)
                                    homNewsBean.showType = 11;
                                else
                                    homNewsBean.showType = 12;

                            } else if (homNewsBean.thumbnailsJson.size() > 1) {
                                homNewsBean.showType = 80;
                            }
                        } else {
                            homNewsBean.showType = 0;
                        }
                    }
                    list.add(homNewsBean);
                }
            }

            if (isShowMore && isAddShowMore) {
                // The marker bean is made with the fixed type 90001 and is always added last.
                NewsListBean homNewsBean = new NewsListBean(90001);
                list.add(homNewsBean);
            }
        }
        return list;
    }
    /**
     * Shared by both methods of this class.
     */
    public static Gson gson = new Gson();
}
