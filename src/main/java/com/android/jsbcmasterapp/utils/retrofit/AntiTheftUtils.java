/*
 * Appends appId, a timestamp and an MD5 sign to request urls. The sign hashes appID, appSecret,
 * the timestamp, the signed url without its scheme and host, and the JSON body when one is given.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Signs request urls: appends appId, timestamp (server-corrected seconds) and
 * sign = md5(appId + appSecret + timestamp + url path and query [+ body]).
 */
public class AntiTheftUtils {
    public static String appID = "";
    public static String appSecret = "";

    /**
     * tsOffset is added to the device clock in seconds before signing.
     */
    public static String transform(String url, int tsOffset) {
        return transform(url, null, tsOffset);
    }

    public static String transform(String url, JSONObject body, int tsOffset) {
        if (url == null) return null;
        long ts = System.currentTimeMillis() / 1000 + tsOffset;
        String signed = url + (url.contains("?") ? "&" : "?") + "appId=" + appID + "&timestamp=" + ts;
        // The regex strips only the scheme and host, so for a url with path /a?b=1 the hashed part
        // is /a?b=1&appId=…&timestamp=…, and the appended query is covered by the sign.
        String sign = md5(appID + appSecret + ts + signed.replaceFirst("^https?://[^/]*", "") + (body == null ? "" : body.toString()));
        return signed + "&sign=" + sign;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
