package com.eldero.android.utils.httputils;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** Multipart upload of the JS-SDK, signed with app id, time and token; the answer as text. */
public interface FileUploadService {
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Query("appId") String appId, @Query("time") String time,
                        @Query("token") String token, @PartMap Map<String, RequestBody> partMap);
}
