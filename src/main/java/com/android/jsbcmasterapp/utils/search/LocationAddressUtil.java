package com.android.jsbcmasterapp.utils.search;

/** Holds the map service key from the config (used by location look-ups). */
public class LocationAddressUtil {
    public static String mapKey;

    public static void initMapKey(String key) {
        mapKey = key;
    }
}
