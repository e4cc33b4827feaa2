/*
 * Fetches the radio screens' data through the one shared instance: each public method builds its
 * URL, getData runs the GET through ApiRequest and passes on the text of the response's "data"
 * field, and the public method parses that text into beans before calling its own listener. The
 * class keeps no per-request state, so calls can overlap. Listeners may be null in the public
 * methods, but getData always receives the inner listener created here.
 */
package com.android.jsbcmasterapp.audio.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests of the radio screens: audio article detail, radio channel (live) detail, audio album
 * detail and the album's paged episode list. Failures answer code -1 with null data.
 */
public class RadioBiz {
    /**
     * Created eagerly when the class loads; the class has no other fields, so one instance serves
     * every caller.
     */
    private static final RadioBiz INSTANCE = new RadioBiz();

    public static RadioBiz getInstance() {
        return INSTANCE;
    }

    /** GET article/audio/{globalId}: "data" is the audio article. */
    public void obtainAudioDetail(Context context, String globalId, final OnHttpRequestListener<AudioBean> listener) {
        // AUDIO_DETAIL is a prefix with the id appended, whereas the album URLs are format
        // patterns filled by String.format.
        getData(context, Urls.AUDIO_DETAIL + globalId, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                // If fromJson throws on malformed text, the exception escapes this callback into
                // getData's catch, which calls back again with null data, so the caller still ends
                // up with -1 and a null bean.
                AudioBean bean = data == null ? null : HomBiz.gson.fromJson(data, AudioBean.class);
                // The server's code is passed on only when a bean was parsed; for example code 200
                // with absent data reaches the caller as -1.
                if (listener != null) listener.onResult(bean == null ? -1 : code, msg, bean);
            }
        });
    }

    /** GET article/audioalbum/{id}: "data" is the album. */
    public void obtainAduoCategoryDetail(Context context, String albumId, final OnHttpRequestListener<AudioAlbumBean> listener) {
        // The pattern has one placeholder, filled with the album id.
        getData(context, String.format(Urls.AUDIO_CATEGORY_DETAIL, albumId), new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                AudioAlbumBean bean = data == null ? null : HomBiz.gson.fromJson(data, AudioAlbumBean.class);
                if (listener != null) listener.onResult(bean == null ? -1 : code, msg, bean);
            }
        });
    }

    /**
     * GET article/audioalbum/{channelId}/list (10 a page from orderIndex). Episodes lacking them
     * get the album's name, cover and share link.
     */
    public void obtainAudioCategory(Context context, final String title, String channelId, final String imgUrl, final String shareUrl,
                                    String orderIndex, final OnHttpRequestListListener<AudioBean> listener) {
        // The pattern has two placeholders, filled in order with the channel id and then the page
        // start orderIndex.
        getData(context, String.format(Urls.AUDIO_CATEGORY, channelId, orderIndex), new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                ArrayList<AudioBean> list = null;
                try {
                    if (data != null) {
                        // The data is either a bare array or an object holding the array under
                        // "articles"; an object without that key gives a null array.
                        JSONArray array = data.trim().startsWith("[") ? new JSONArray(data) : new JSONObject(data).optJSONArray("articles");
                        // The list exists before the loop, so an empty or missing array reports
                        // the server code with an empty list; only absent data or a parse error
                        // reports -1.
                        list = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            AudioBean bean = HomBiz.gson.fromJson(array.getJSONObject(i).toString(), AudioBean.class);
                            // Only empty fields are filled: an episode with its own cover keeps
                            // it, and one without gets imgUrl.
                            if (TextUtils.isEmpty(bean.channelName)) bean.channelName = title;
                            if (TextUtils.isEmpty(bean.imageUrl)) bean.imageUrl = imgUrl;
                            if (TextUtils.isEmpty(bean.href)) bean.href = shareUrl;
                            list.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure partway through discards the episodes already parsed, so the
                    // listener never receives a partial page.
                    list = null;
                }
                if (listener != null) listener.onResult(list == null ? -1 : code, msg, list);
            }
        });
    }

    /** Hands the text of the response's "data" (null on failure) with the server's code and message. */
    private void getData(Context context, String url, final OnHttpRequestListener<String> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // opt gives null for a missing key and JSONObject.NULL for a JSON null, and
                    // both count as no data; an object or array is turned back into JSON text.
                    Object data = json.opt("data");
                    listener.onResult(JsonUtils.validIntIsNull(json, "code"), JsonUtils.validStringIsNull(json, "message"),
                            data == null || data == JSONObject.NULL ? null : data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when the inner listener throws, and the listener is then called
                    // a second time with -1.
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Only the request library's message is kept; errorNo is dropped.
                listener.onResult(-1, strMsg, null);
            }
        });
    }
}
