/*
 * Sends the app's HTTP calls through one Retrofit client and reports each result to an
 * OnResponeListener. init must run first. It builds the OkHttp client with the SSL setup, common
 * headers and 10-second timeouts, and creates the ApiService that the request methods use. getCall
 * and postJsonCall first ask TokenUtils to make sure the stored access token is fresh, then send
 * the request. On a 401 they fetch a new token and send once more; on a 403 they send once more
 * directly. MyCallBack turns each response into a listener code. When the server flags an expired
 * signature timestamp, it stores the server clock offset that later signed URLs and token expiry
 * checks use.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRequest {
    /**
     * Kept from init; upload and the debug log in MyCallBack use this context rather than a
     * caller's.
     */
    private Context context;
    private ApiService service;
    private Retrofit retrofit;

    /**
     * Lazy holder idiom: the instance is created on the first call, and JVM class initialisation
     * makes it a single instance.
     */
    public static ApiRequest getInstace() {
        return ApiRequestInstance.instance;
    }

    private static final class ApiRequestInstance {
        private static final ApiRequest instance = new ApiRequest();
    }
    public void init(final Context context, String baseUrl) {
        this.context = context;
        // A WebView is built only to read the platform's default user agent, which is extended
        // with an app marker and the version name and then sent as the ua header.
        WebView webview = new WebView(context);
        WebSettings webSettings = webview.getSettings();
        String oriUserAgent = webSettings.getUserAgentString();
        final String ua = oriUserAgent + " jsbcAppconvergedmedia"
                + Utils.obtainCurrentVersion(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            // Hands the builder to AppReportUtils.modelInit, naming the module registered as
            // "doraemonkit" and the method "initInterceptor", before any interceptor below is
            // added; any exception is printed and init carries on.
            AppReportUtils.modelInit(context, ModuleConfig.modulesMap.get("doraemonkit").modelName, "initInterceptor", new Class[]{OkHttpClient.Builder.class}, new Object[]{builder});
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(context)).
                hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        // Every request gets the client, App-Version and ua headers, and App-Version is looked up
        // again on every request.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.addHeader("client", "android");
                builder.addHeader("App-Version", obtainCurrentVersion(context));
                builder.addHeader("ua", ua);
                return chain.proceed(builder.build());
            }
        });
        builder.connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS);
        // ScalarsConverterFactory lets the service return String bodies, so listeners receive the
        // raw response text.
        retrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(builder.build())
                .build();
        service = retrofit.create(ApiService.class);
    }

    /**
     * Returns the manifest versionName, or null for a null context or when the package lookup
     * fails.
     */
    public static String obtainCurrentVersion(Context context) {
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }


    /**
     * Transforms the url with AntiTheftUtils when isDecode is set.
     */
    private String getUrl(String url, JSONObject jsonObject, boolean isDecode) {
        // timeStampExtra, the server-minus-device offset in seconds set by MyCallBack, is passed
        // to the transform along with the url and, for posts, the JSON body.
        if (isDecode) {
            return jsonObject == null ? AntiTheftUtils.transform(url, timeStampExtra) : AntiTheftUtils.transform(url, jsonObject, timeStampExtra);
        } else {
            return url;
        }
    }

    private String getToken(Context context) {
        // With no stored token the default "" yields just "Bearer ".
        return HTTPREQUEST_HEADER_TOKEN + Utils.obtainData(context, "token", "");
    }

    public void getCall(Context context, final String url, final OnResponeListener listener) {
        getCall(context, url, true, listener);
    }

    public void getCall(final Context context, final String url, final boolean isDecode, final OnResponeListener listener) {
        getCall(context, url, isDecode, true, null, listener);
    }

    /**
     * checkExpireAndRequest calls onResult at once when the token is still good or
     * needcheckIsExpire is false. Otherwise this listener is registered as an observer, and update
     * fires when the shared token request finishes. Update then unregisters it so later broadcasts
     * don't resend this request.
     */
    public void getCall(final Context context, final String url, final boolean isDecode, final boolean needcheckIsExpire, final String token, final OnResponeListener listener) {
        TokenUtils.getInstance().checkExpireAndRequest(context, needcheckIsExpire, new TokenUtils.OnTokenListener() {
            @Override
            public void update(Observable o, Object arg) {
                TokenUtils.getInstance().deleteObserver(this);
                onResult(0, null, null);
            }

            @Override
            public void onResult(int code, String data, Object extra) {
                requestGetCall(context, url, isDecode, token, new OnResponeListener() {
                    @Override
                    public void onFailure(int code, String str) {
                        // 401: fetch a fresh token, then resend with the caller's own listener, so
                        // a second 401 goes straight to the caller instead of looping.
                        if (401 == code) {
                            TokenUtils.getInstance().reGetToken(context, new TokenUtils.OnTokenListener() {
                                @Override
                                public void update(Observable o, Object arg) {
                                    onResult(0, null, null);
                                }

                                @Override
                                public void onResult(int code, String data, Object extra) {
                                    requestGetCall(context, url, isDecode, token, listener);
                                }
                            });
                        } else if (403 == code) {
                            // 403 reaches here only when the response carried a signature
                            // timestamp. If it also flagged the timestamp as expired, MyCallBack
                            // has already updated timeStampExtra, and requestGetCall re-signs the
                            // url for this resend.
                            requestGetCall(context, url, isDecode, token, listener);
                        } else {
                            listener.onFailure(code, str);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String str) {
                        listener.onSuccess(code, str);
                    }
                });

            }
        });

    }

    private void requestGetCall(final Context context, final String url, final boolean isDecode, final String token, final OnResponeListener listener) {
        // Drops the call without ever calling the listener when init hasn't run, the url is empty,
        // or it isn't absolute http/https, e.g. "/news/list".
        if (service == null || TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://")))
            return;
        // An explicit token replaces the stored bearer value. The url is signed here, after any
        // token refresh, so each resend recomputes it.
        service.getCall(getUrl(url, null, isDecode), TextUtils.isEmpty(token) ? getToken(context) : token).enqueue(new MyCallBack(url, listener));
    }


    public void postJsonCall(final Context context, final String url, final JSONObject jsonObject, final boolean isDecode, final OnResponeListener listener) {
        postJsonCall(context, url, jsonObject, isDecode, true, null, listener);
    }

    /**
     * Same token check and single-retry sequence as the full getCall, but the JSON body is sent
     * and is also given to the URL transform.
     */
    public void postJsonCall(final Context context, final String url, final JSONObject jsonObject, final boolean isDecode, final boolean needcheckIsExpire, final String token, final OnResponeListener listener) {
        TokenUtils.getInstance().checkExpireAndRequest(context, needcheckIsExpire, new TokenUtils.OnTokenListener() {
            @Override
            public void update(Observable o, Object arg) {
                TokenUtils.getInstance().deleteObserver(this);
                onResult(0, null, null);
            }

            @Override
            public void onResult(int code, String data, Object extra) {
                requestPostJsonCall(context, url, jsonObject, isDecode, token, new OnResponeListener() {
                    @Override
                    public void onFailure(int code, String str) {
                        if (401 == code) {
                            TokenUtils.getInstance().reGetToken(context, new TokenUtils.OnTokenListener() {
                                @Override
                                public void update(Observable o, Object arg) {
                                    onResult(0, null, null);
                                }

                                @Override
                                public void onResult(int code, String data, Object extra) {
                                    requestPostJsonCall(context, url, jsonObject, isDecode, token, listener);
                                }
                            });
                        } else if (403 == code) {
                            requestPostJsonCall(context, url, jsonObject, isDecode, token, listener);
                        } else {
                            listener.onFailure(code, str);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String str) {
                        listener.onSuccess(code, str);
                    }
                });
            }
        });


    }

    public void requestPostJsonCall(final Context context, final String url, final JSONObject jsonObject, final boolean isDecode, final String token, final OnResponeListener listener) {
        if (service == null || TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://")))
            return;
        // jsonObject must not be null, since its text becomes the UTF-8 JSON body. The header is
        // the stored bearer token when JsonUtils.checkStringIsNull(token) is false, otherwise
        // token as given; refreshToken uses this to send the refresh token instead.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // only the url is kept for the debug log, the body may hold credentials
        service.postJsonCall(getUrl(url, jsonObject, isDecode), body, !JsonUtils.checkStringIsNull(token) ? getToken(context) : token).enqueue(new MyCallBack(url, listener));
    }

    /**
     * Sends the file as the multipart part "file" with the stored token. Unlike the other requests
     * there is no url check and no token freshness check, and init must have run because service
     * is used directly.
     */
    public  void upload(String url,String path,OnResponeListener listener){
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        service.upload(url, body, getToken(context)).enqueue(new MyCallBack( url,listener));
    }

    /**
     * Same as the path variant, for a File object.
     */
    public  void upload(String url,File file,OnResponeListener listener){
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        service.upload(url, body, getToken(context)).enqueue(new MyCallBack( url,listener));
    }

    /**
     * Prefix for the token header value; TokenUtils also puts it in front of the refresh token.
     */
    public static  String HTTPREQUEST_HEADER_TOKEN = "Bearer ";
    /**
     * Server time minus device time in seconds, written by MyCallBack and read by getUrl; it stays
     * 0 until a response flags an expired timestamp.
     */
    public static  int timeStampExtra = 0;
    private class MyCallBack implements Callback<String> {
        OnResponeListener listener;
        String url;

        public MyCallBack(String url, OnResponeListener listener) {
            this.url = url;
            this.listener = listener;
        }
        /**
         * Set to 1 once this callback syncs the clock; while non-zero the headers aren't read and
         * timeStamp stays 0.
         */
        private int requestTime = 0;
        @Override
        public void onResponse(Call<String> call, retrofit2.Response<String> response) {
            int timeStamp = 0;
            if(requestTime == 0) {
                Headers headers = response.raw().headers();
                String timeStampExpired = null;
                if (headers != null && headers.size() > 0) {
                    // Header names are compared in lower case. A non-numeric x-checksigntimestamp
                    // makes Integer.parseInt throw out of onResponse.
                    for (int i = 0; i < headers.size(); i++) {
                        String key = headers.name(i);
                        if (JsonUtils.checkStringIsNull(key)) {
                            if (key.toLowerCase().equals("x-checksigntimestampexpired")) {
                                timeStampExpired = headers.get(key);
                            }
                            if (key.toLowerCase().equals("x-checksigntimestamp") ) {
                                 String timeStampStr = headers.get(key);
                                 timeStamp = Integer.parseInt(timeStampStr);
                            }
                        }
                    }
                }

                // server reports an expired signature timestamp: sync the clock offset so the caller's retry is signed afresh
                if ("1".equals(timeStampExpired) ) {
                    requestTime++;
                    // Example: a header value of 5000100 with device time 5000000 s gives
                    // timeStampExtra 100 and BaseApplication.serverTimeDiff 100000 ms.
                    timeStampExtra = timeStamp - (int)(System.currentTimeMillis() / 1000);
                    BaseApplication.serverTimeDiff = timeStampExtra * 1000;
                }
            }

            int code = response.code();
            if (AppSettingConfig.DEBUGMODE) {
                StringBuffer outCallInfo = new StringBuffer();
                outCallInfo.append(url).append("\n").append(response.code()).append("\n");
                Utils.saveLog(context, context.getPackageName() + "_log",outCallInfo.toString());
            }
            if (listener != null) {
                // 401, and a 403 that carried a signature timestamp, go to onFailure so getCall
                // and postJsonCall can retry. Every other status goes to onSuccess, with 0 for 200
                // and the raw code otherwise; e.g. a 404 arrives as onSuccess(404, ...). Retrofit
                // gives a null body() for non-2xx responses.
                if (401 == code || (403 == code && timeStamp != 0)) {
                    listener.onFailure(code, response.body());
                } else {
                    listener.onSuccess(200 == code ? 0 : code, response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable throwable) {
            // Transport errors such as timeouts are reported through onSuccess with code -1 and no
            // data, not through onFailure, so they bypass the retry logic.
            if (listener != null) {
                listener.onSuccess(-1, null);
            }
        }
    }


    /**
     * Codes: 0 for HTTP 200, -1 for a transport failure, otherwise the HTTP status.
     */
    public interface OnResponeListener {
        //请求成功
        void onSuccess(int code, String data);

        //请求失败
        void onFailure(int code, String message);
    }
}
