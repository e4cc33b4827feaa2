package com.android.jsbcmasterapp.pubservices;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin keys of service titles for the A–Z list: full pinyin, initials, the index letter.
 */
public class PinYinStringHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Pinyin of one character, or null when it is not a Han character. */
    private static String pinyinOf(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all != null && all.length > 0 ? all[0] : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Full lowercase pinyin; other characters pass through. */
    public static String getPingYin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String py = pinyinOf(c);
                sb.append(py != null ? py : String.valueOf(c).toLowerCase());
            }
        }
        return sb.toString();
    }

    /** Initial of every character. */
    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String py = pinyinOf(c);
                sb.append(py != null ? py.charAt(0) : c);
            }
        }
        return sb.toString();
    }

    /** Upper-case index letter "A"–"Z" of the first character, "#" for anything else. */
    public static String getAlpha(String text) {
        String head = getHeadChar(text).toUpperCase();
        return head.length() == 1 && head.charAt(0) >= 'A' && head.charAt(0) <= 'Z' ? head : "#";
    }

    /** Initial of the first character ("" for an empty text). */
    public static String getHeadChar(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        char c = text.trim().charAt(0);
        String py = pinyinOf(c);
        return py != null ? py.substring(0, 1) : String.valueOf(c);
    }
}
