package com.eldero.android.utils;

import com.eldero.android.utilslibrary.SPUtils;

/**
 * Hands the app's user to the JS-SDK: the JSON (mobile, location, sex, ...) is kept for the
 * web apps under "jssdk_user_info", with its type under "jssdk_user_type".
 */
public final class ElderoJSSDKUtil {
    private ElderoJSSDKUtil() {
    }

    public static void TransmittingUserInfo(String userJson, int type) {
        SPUtils.init().put("jssdk_user_info", userJson);
        SPUtils.init().put("jssdk_user_type", String.valueOf(type));
    }

    public static String getUserInfo() {
        return SPUtils.init().getString("jssdk_user_info");
    }
}
