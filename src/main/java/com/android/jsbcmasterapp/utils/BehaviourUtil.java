/*
 * Builds a JSON record of one user action on an article and posts it to Urls.USER_BEHAVIOUR
 * through ApiRequest. The short overload forwards to the full one with platform -1 and null share
 * fields, which leaves the share keys out. The post is fire-and-forget: both response callbacks
 * are empty, so the caller never learns whether it failed.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/** Reports what the user did with an article (read time, share, ...) to the statistics server. */
public class BehaviourUtil {

    public static void collectBehaviour(Context context, String globalId, int articleType, long duration, String liveRoomId,
                                        int behaviour, int articleLength, int readLength, int videoDuration) {
        collectBehaviour(context, globalId, articleType, duration, liveRoomId, behaviour, articleLength, readLength, videoDuration, -1, null, null);
    }

    /** platform (-1 = none), shareUrl and title describe a share (behaviour 11). */
    public static void collectBehaviour(Context context, String globalId, int articleType, long duration, String liveRoomId,
                                        int behaviour, int articleLength, int readLength, int videoDuration,
                                        int platform, String shareUrl, String title) {
        // Nothing is sent without a context, or when the endpoint URL is empty, blank or the text
        // "null" (checkStringIsNull returns false for these).
        if (context == null || !JsonUtils.checkStringIsNull(Urls.USER_BEHAVIOUR)) return;
        JSONObject json = new JSONObject();
        try {
            json.put("globalId", globalId);
            json.put("articleType", articleType);
            json.put("readDuration", duration);
            json.put("liveRoomId", liveRoomId);
            json.put("userBehavior", behaviour);
            json.put("articleLength", articleLength);
            json.put("readLength", readLength);
            json.put("videoDuration", videoDuration);
            // -1 marks an action that is not a share. For any other platform, a null shareUrl or
            // title leaves that key out, because JSONObject.put with a null value removes the key.
            if (platform != -1) {
                json.put("sharePlatform", platform);
                json.put("shareUrl", shareUrl);
                json.put("title", title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed put is only logged, and the request is still posted with the keys set before
        // the failure.
        ApiRequest.getInstace().postJsonCall(context, Urls.USER_BEHAVIOUR, json, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String data) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
