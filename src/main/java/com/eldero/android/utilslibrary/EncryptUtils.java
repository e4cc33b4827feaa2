/*
 * Hashes text with MD5 and renders the digest as upper-case hex, with "" for null input or a
 * failed digest.
 */
package com.eldero.android.utilslibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Digests. */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    /** MD5 of the UTF-8 text as upper-case hex ("" for null). */
    public static String encryptMD5ToString(String data) {
        if (data == null) return "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking gives each byte a value from 0 to 255, printed as exactly two digits, so the
            // 16-byte digest becomes 32 characters.
            for (byte b : md5) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
