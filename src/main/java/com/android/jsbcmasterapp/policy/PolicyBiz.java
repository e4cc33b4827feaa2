/*
 * Fetches politics-board data through one private get helper: each public method only chooses the
 * URL and the Gson target type, and get unwraps the {code, message, data} answer and calls the
 * listener once. Parse errors and network failures both reach the listener as -1 with the "no_net"
 * text. The class is a holder-idiom singleton with no state.
 */
package com.android.jsbcmasterapp.policy;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Requests of the politics board that HomBiz does not carry: question detail, departments and the
 * service ranking. Answers are {"code","message","data"}; failures report -1 and "no_net".
 */
public class PolicyBiz {
    private static final class PolicyBizInstance {
        private static final PolicyBiz instance = new PolicyBiz();
    }

    public static PolicyBiz getInstance() {
        return PolicyBizInstance.instance;
    }

    /** Fetches url and hands code, message and "data" parsed by Gson as type (null on failure). */
    private <T> void get(final Context context, String url, final Type type, final OnHttpRequestListener<T> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                int code;
                String message;
                T data;
                try {
                    JSONObject root = new JSONObject(response);
                    code = JsonUtils.validIntIsNull(root, "code");
                    message = JsonUtils.validStringIsNull(root, "message");
                    // "data" is read as a raw, undecoded string; when it is missing or empty the
                    // listener gets null data but still the server's code.
                    String dataStr = JsonUtils.validStringIsNullNoDecode(root, "data");
                    data = JsonUtils.checkStringIsNull(dataStr) ? HomBiz.gson.fromJson(dataStr, type) : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are reported like network failures, so the server's message is
                    // lost on this path.
                    onFailure(-1, null);
                    return;
                }
                // Called outside the try, so an exception inside the listener cannot trigger a
                // second, failure callback; the listener must not be null.
                listener.onResult(code, message, data);
            }

            @Override
            public void onFailure(int what, String message) {
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
        });
    }

    public void politicsDetail(Context context, String globalId, OnHttpRequestListener<PoliticsDetailBean> listener) {
        get(context, Urls.POLITICS_DETAIL + "?id=" + globalId, PoliticsDetailBean.class, listener);
    }

    public void getDepartmentList(Context context, OnHttpRequestListListener<DepartmentBean> listener) {
        // The explicit type argument lets listener::onResult serve as the single-item listener for
        // an ArrayList, and the TypeToken keeps the element type so Gson builds DepartmentBean
        // objects rather than maps.
        this.<ArrayList<DepartmentBean>>get(context, Urls.POLITICS_DEPARTMENT_LIST,
                new TypeToken<ArrayList<DepartmentBean>>() {}.getType(), listener::onResult);
    }

    public void getRankingList(Context context, OnHttpRequestListListener<RankingBean> listener) {
        this.<ArrayList<RankingBean>>get(context, Urls.POLITICS_RANKING_LIST,
                new TypeToken<ArrayList<RankingBean>>() {}.getType(), listener::onResult);
    }
}
