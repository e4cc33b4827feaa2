/*
 * Singleton that requests the government-services token through ApiRequest.getCall and turns the
 * reply into a GovernmentServicesTokenBean. The listener receives that bean together with the
 * server's code and message. The nested holder creates the instance when getInstance first touches
 * it. Network failures and parse exceptions both reach the listener as code -1, with the
 * no-network string and a null bean.
 */
package com.android.jsbcmasterapp.governmentservices.model;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.governmentservices.Urls;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

public class GovernMentServicesBiz {
    public static GovernMentServicesBiz getInstance(){
        return GovernMentServicesInstance.governMentServicesBiz;
    }

    /**
     * Holder class whose static field is initialised once by the JVM when the class first loads.
     */
    public static final class GovernMentServicesInstance{
        public static final GovernMentServicesBiz governMentServicesBiz = new GovernMentServicesBiz();
    }

    public void getGovernmentServicesToken(final Context context,final OnHttpRequestListener<GovernmentServicesTokenBean> listener){
        ApiRequest.getInstace().getCall(context, Urls.GOVERNMENTSERVICESBEANTOKEN, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (listener!=null) {
                    listener.onResult(-1,context.getString(Res.getStringID("no_net")),null);
                }

            }

            @Override
            public void onSuccess(int statusCode, String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // If "data" is absent this is null, and it is passed to JsonUtils as it is.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    GovernmentServicesTokenBean governmentServicesTokenBean = new GovernmentServicesTokenBean();
                    governmentServicesTokenBean.token = JsonUtils.validStringIsNull(dataJson, "token");
                    governmentServicesTokenBean.uuid = JsonUtils.validStringIsNull(dataJson,"uuid");
                    governmentServicesTokenBean.realName = JsonUtils.validStringIsNull(dataJson,"realName");
                    String errorMessage = JsonUtils.validStringIsNull(jsonObject, "message");
                    int state = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null) {
                        // The listener gets the body's code and message, not the HTTP status, so
                        // callers compare against the server's own code.
                        listener.onResult(state, errorMessage, governmentServicesTokenBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse exception falls back to the failure path, so the listener still
                    // hears back with code -1.
                    onFailure(-1, null);
                }
            }
        });
    }
}
