package com.android.jsbcmasterapp.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe reads of org.json values. */
public class JsonUtils {

    /**
     * The value as text, "" when missing or JSON null. Objects and arrays come back as their JSON
     * text; plain strings have HTML entities (&amp;amp; &amp;lt; ...) decoded.
     */
    public static String validStringIsNull(JSONObject json, String key) {
        Object v = value(json, key);
        if (v == null) return "";
        return v instanceof String ? decode((String) v) : v.toString();
    }

    /** As validStringIsNull, without decoding (for html content and texts kept as sent). */
    public static String validStringIsNullNoDecode(JSONObject json, String key) {
        Object v = value(json, key);
        return v == null ? "" : v.toString();
    }

    public static int validIntIsNull(JSONObject json, String key) {
        return validIntIsNull(json, key, 0);
    }

    public static int validIntIsNull(JSONObject json, String key, int def) {
        Object v = value(json, key);
        if (v instanceof Number) return ((Number) v).intValue();
        try { return v == null ? def : (int) Double.parseDouble(v.toString().trim()); } catch (Exception e) { return def; }
    }

    public static long validLongIsNull(JSONObject json, String key) {
        Object v = value(json, key);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return v == null ? 0 : Long.parseLong(v.toString().trim()); } catch (Exception e) { return 0; }
    }

    public static double validDoubleIsNull(JSONObject json, String key) {
        Object v = value(json, key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return v == null ? 0 : Double.parseDouble(v.toString().trim()); } catch (Exception e) { return 0; }
    }

    /** false when missing; a number is true when non-zero; other values as JSONObject.getBoolean. */
    public static boolean validBooleanIsNull(JSONObject json, String key) throws JSONException {
        Object v = value(json, key);
        if (v == null) return false;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return json.getBoolean(key);
    }

    /** true when the string is usable: not null, not empty and not the text "null". */
    public static boolean checkStringIsNull(String s) {
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }

    private static Object value(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) return null;
        return json.opt(key);
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) return s;
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
