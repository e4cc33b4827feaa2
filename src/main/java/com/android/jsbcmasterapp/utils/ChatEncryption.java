/*
 * Signs chat messages: transformTT turns the server second into text, and transformUrl returns the
 * lowercase hex MD5 of the message joined with "&tt=" and that second.
 */
package com.android.jsbcmasterapp.utils;

import java.security.MessageDigest;

/** Signs live-room chat messages: tt is the server-time second, sign = md5(message + tt). */
public class ChatEncryption {
    public static String transformTT(long tt) {
        return String.valueOf(tt);
    }

    public static String transformUrl(String msg, long tt) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((msg + "&tt=" + tt).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // b & 0xff stops negative bytes from sign-extending, so each byte gives exactly two
            // hex digits.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Yields an empty signature instead of throwing.
            return "";
        }
    }
}
