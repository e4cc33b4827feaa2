/*
 * Sends the three publisher requests of the subscription screens and turns each JSON reply into
 * beans. Each method calls ApiRequest's getCall with its own URL and hands an anonymous response
 * listener the reply; onSuccess parses it, and onFailure reports code -1 with no data. Any
 * exception while parsing is printed and routed to that listener's own onFailure, so callers get
 * one failure path for both network and parse errors. The list and search replies share
 * parsePublishers for their publisher entries.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests of the subscription (地方号/发布机构) screens: the publisher list by category, publisher
 * search and publisher detail.
 */
public class LocalMatrixBiz {
    /**
     * Created eagerly when the class loads. The class keeps no fields of its own, so every caller
     * shares the same stateless helper.
     */
    private static final LocalMatrixBiz instance = new LocalMatrixBiz();

    public static LocalMatrixBiz getInstance() {
        return instance;
    }

    /**
     * 机构列表: "data" is an array of categories {title, itemLists[]}.
     */
    public void obtainSubList(Context context, final OnHttpRequestListListener<PublishChannelBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.ALLPUBLISHERLIST, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The listener may be null; the request is still sent, and its result is simply
                // dropped.
                if (listener != null) {
                    listener.onResult(-1, strMsg, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "data" array leaves the loop unrun, so the caller gets code and
                    // message with an empty list rather than null.
                    JSONArray array = json.optJSONArray("data");
                    ArrayList<PublishChannelBean> list = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        PublishChannelBean channel = new PublishChannelBean();
                        channel.title = JsonUtils.validStringIsNull(item, "title");
                        // Each category carries its own publisher array; a category without
                        // "itemLists" still gets an empty list, since parsePublishers returns one
                        // for a null array.
                        channel.itemLists = parsePublishers(item.optJSONArray("itemLists"));
                        list.add(channel);
                    }
                    if (listener != null) {
                        // The reply's own "code" and "message" are passed through, so a
                        // server-side error still arrives here with whatever list was parsed.
                        listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"), list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reusing onFailure makes a parse error look like a network failure to the
                    // listener: code -1 and a null message.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 发布机构搜索: "data" is an array of publishers.
     */
    public void obtainSearchList(Context context, String keyword, final OnHttpRequestListListener<PubLishBean> listener) {
        // The keyword is percent-encoded before it is appended, so spaces and Chinese characters
        // form a valid query value; for example "南京 新闻" is sent as
        // "%E5%8D%97%E4%BA%AC%20%E6%96%B0%E9%97%BB".
        ApiRequest.getInstace().getCall(context, Urls.PUBLISHSEARCH + Uri.encode(keyword), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, strMsg, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (listener != null) {
                        // Search results use the same publisher parsing as the category list, so
                        // both screens read the same fields.
                        listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"), parsePublishers(json.optJSONArray("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 发布机构详情. tag is kept for the callers' signature (always 0).
     */
    public void obtainMatrixDetail(Context context, String id, int tag, final OnHttpRequestListener<LocalMatrixBean> listener) {
        // Unlike the search keyword, the id is appended to the URL without encoding.
        ApiRequest.getInstace().getCall(context, Urls.PUBLISHDETAIL + id, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, strMsg, null);
                }
            }

            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when "data" is missing or not an object, which lands in
                    // the catch and reports failure instead of an empty bean.
                    JSONObject data = json.getJSONObject("data");
                    LocalMatrixBean bean = new LocalMatrixBean();
                    bean.publisherId = JsonUtils.validStringIsNull(data, "publisherId");
                    // globalId is filled from publisherId, so code that reads the generic globalId
                    // of the bean sees the publisher id.
                    bean.globalId = bean.publisherId;
                    bean.title = JsonUtils.validStringIsNull(data, "title");
                    bean.summary = JsonUtils.validStringIsNull(data, "summary");
                    bean.photo = JsonUtils.validStringIsNull(data, "photo");
                    bean.backgroundImage = JsonUtils.validStringIsNull(data, "backgroundImage");
                    bean.introduction = JsonUtils.validStringIsNull(data, "introduction");
                    bean.href = JsonUtils.validStringIsNull(data, "href");
                    bean.isSubscribe = JsonUtils.validIntIsNull(data, "isSubscribe");
                    if (listener != null) {
                        listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"), bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Returns an empty list for a null array. Each entry becomes one PubLishBean with id, title,
     * photo, category, summary and subscribe flag.
     */
    private ArrayList<PubLishBean> parsePublishers(JSONArray array) throws Exception {
        ArrayList<PubLishBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jsonObj = array.optJSONObject(i);
            PubLishBean pubLishBean = new PubLishBean();
            pubLishBean.publisherId = JsonUtils.validStringIsNull(jsonObj, "publisherId");
            pubLishBean.title = JsonUtils.validStringIsNull(jsonObj, "title");
            pubLishBean.photo = JsonUtils.validStringIsNull(jsonObj, "photo");
            pubLishBean.categoryId = JsonUtils.validStringIsNull(jsonObj, "categoryId");
            pubLishBean.summary = JsonUtils.validStringIsNull(jsonObj, "summary");
            pubLishBean.isSubscribe = JsonUtils.validIntIsNull(jsonObj, "isSubscribe");
            list.add(pubLishBean);
        }
        return list;
    }
}
