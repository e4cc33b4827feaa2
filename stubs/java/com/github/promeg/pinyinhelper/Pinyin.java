/*
 * Stand-in for TinyPinyin's Pinyin (not served by Maven Central), done through pinyin4j.
 * toPinyin gives each Chinese character's reading in UPPERCASE without tone (as TinyPinyin does),
 * keeps other characters as they are, prefers words of the dictionaries given to init (longest
 * match first) and joins the pieces with the separator.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static List<PinyinDict> dicts = new ArrayList<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static class Config {
        final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        dicts = config == null ? new ArrayList<PinyinDict>() : new ArrayList<>(config.dicts);
    }

    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) return str;
        List<String> pieces = new ArrayList<>();
        int i = 0;
        while (i < str.length()) {
            String word = null;
            PinyinDict from = null;
            for (PinyinDict dict : dicts) {
                for (String w : dict.words()) {
                    if ((word == null || w.length() > word.length()) && str.startsWith(w, i)) {
                        word = w;
                        from = dict;
                    }
                }
            }
            if (word != null) {
                for (String p : from.toPinyin(word)) pieces.add(p);
                i += word.length();
            } else {
                pieces.add(toPinyin(str.charAt(i++)));
            }
        }
        return String.join(separator == null ? "" : separator, pieces);
    }

    static String toPinyin(char c) {
        try {
            // Each character takes the first reading pinyin4j lists for it, whereas TinyPinyin
            // reads its own tables, so a character with several readings can come out differently
            // here.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) return readings[0];
        } catch (Exception ignored) {
        }
        return String.valueOf(c);
    }
}
