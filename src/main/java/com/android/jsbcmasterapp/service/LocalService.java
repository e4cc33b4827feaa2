/*
 * Looks up the device's position once per start: it takes the newest last-known fix among the
 * enabled providers, stores it in the static fields, turns it into province, city and district
 * names, and broadcasts them. It then announces completion and stops itself. No new fix is
 * requested, so a device with no cached fix reports empty names.
 */
package com.android.jsbcmasterapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Locale;

/**
 * 定位服务：取系统最近一次定位，记下经纬度，再把省、市、区通过本地广播
 * com.android.jsbcmasterapp.city_location_action 发给首页。
 */
public class LocalService extends Service {
    /**
     * These static fields start at 0 and keep their previous values when a start finds no
     * location.
     */
    public static double latitude;
    public static double longitude;
    public static float speed;
    public static float accuracy;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Empty strings are sent when there is no location, no address or an exception, so
        // receivers always get all three extras.
        String province = "", city = "", district = "";
        try {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across all the providers.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                speed = location.getSpeed();
                accuracy = location.getAccuracy();
                // Locale.CHINA asks for Chinese names; the admin area, locality and sub-locality
                // become province, city and district.
                List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    province = address.getAdminArea() == null ? "" : address.getAdminArea();
                    city = address.getLocality() == null ? "" : address.getLocality();
                    district = address.getSubLocality() == null ? "" : address.getSubLocality();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent result = new Intent("com.android.jsbcmasterapp.city_location_action");
        result.putExtra("province", province);
        result.putExtra("city", city);
        result.putExtra("district", district);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        // 定位完成：网页桥在本地广播上听，小程序模块在全局广播上听
        Intent done = new Intent("com.android.jsbcmasterapp.LOCALSERVICE_ACTION");
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
        // setPackage limits the global broadcast to this app's own receivers.
        sendBroadcast(done.setPackage(getPackageName()));
        // stopSelf(startId) stops the service only if no newer start has arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
