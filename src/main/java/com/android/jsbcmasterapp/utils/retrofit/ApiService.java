/*
 * Declares the app's Retrofit requests. Each takes its full target through @Url, and all but the
 * download send the authorization value as a header.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The app's requests; token is the "Bearer ..." authorization value. */
public interface ApiService {
    @GET
    Call<String> getCall(@Url String url, @Header("Authorization") String token);

    @POST
    Call<String> postJsonCall(@Url String url, @Body RequestBody body, @Header("Authorization") String token);

    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part MultipartBody.Part file, @Header("Authorization") String token);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
