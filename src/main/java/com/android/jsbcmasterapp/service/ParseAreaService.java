/*
 * Fetches the province and city list from Urls.ADDRESS once per start, replaces
 * MyApplication.Prolist with it and indexes each city by name in hash_cityname_info, then stops
 * for that start. A network failure leaves both shared collections untouched. A parse error before
 * the clear leaves them unchanged too.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.me.model.CityModel;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * 取省市数据（Urls.ADDRESS）放进 MyApplication.Prolist，并按城市名放进 hash_cityname_info。
 */
public class ParseAreaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ApiRequest.getInstace().getCall(this, Urls.ADDRESS, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String errorMsg) {
                stopSelf(startId);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    // Only the "data" array is parsed. A missing key or a body that is not JSON
                    // throws into the catch.
                    String data = new JSONObject(response).getJSONArray("data").toString();
                    List<ProvinceBean> provinces = new Gson().fromJson(data, new TypeToken<List<ProvinceBean>>() {}.getType());
                    // Clearing before addAll makes a repeated start replace the list rather than
                    // append to it. hash_cityname_info is never cleared, so a city with the same
                    // name is overwritten and older names stay.
                    MyApplication.Prolist.clear();
                    MyApplication.Prolist.addAll(provinces);
                    for (ProvinceBean province : provinces) {
                        if (province.cityList == null) continue;
                        for (CityModel city : province.cityList) {
                            // Copies the province id into each city, so a lookup by city name can
                            // find its province.
                            city.provinceId = province.id;
                            MyApplication.hash_cityname_info.put(city.name, city);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success and after a caught parse error alike, so each start ends
                // itself.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
