/*
 * Builds Retrofit service proxies for the JS-SDK whose answers are read as plain text; each cerate
 * call builds a new OkHttpClient and Retrofit.
 */
package com.eldero.android.utils.httputils;

import com.eldero.android.utils.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** Retrofit of the JS-SDK (answers as text); calls name their full url. */
public final class RetrofitWrapper {
    public static final RetrofitWrapper intance = new RetrofitWrapper();

    private RetrofitWrapper() {
    }

    public <T> T cerate(Class<T> service) {
        // Retrofit rejects a base url without a scheme, so until setHost supplies an http(s) host
        // a placeholder base stands in; calls that pass a full @Url do not use it.
        String base = Constant.JSSDK_HOST.startsWith("http") ? Constant.JSSDK_HOST : "http://localhost/";
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();
        return new Retrofit.Builder().baseUrl(base).client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(service);
    }
}
