/*
 * Stand-in for TinyPinyin's Chinese city-name lexicon (not served by Maven Central): city names
 * whose reading differs from their characters' default readings.
 */
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CnCityDict implements PinyinDict {
    private static CnCityDict instance;
    private final Map<String, String[]> words = new HashMap<>();

    private CnCityDict() {
        // Only these ten names are known and the context goes unused; TinyPinyin's city lexicon
        // covers far more cities.
        String[][] entries = {{"重庆", "CHONG", "QING"}, {"长沙", "CHANG", "SHA"}, {"长春", "CHANG", "CHUN"},
                {"厦门", "XIA", "MEN"}, {"蚌埠", "BENG", "BU"}, {"六安", "LU", "AN"}, {"乐清", "YUE", "QING"},
                {"句容", "JU", "RONG"}, {"长治", "CHANG", "ZHI"}, {"铅山", "YAN", "SHAN"}};
        for (String[] e : entries) words.put(e[0], new String[]{e[1], e[2]});
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) instance = new CnCityDict();
        return instance;
    }

    @Override
    public Set<String> words() {
        return words.keySet();
    }

    @Override
    public String[] toPinyin(String word) {
        return words.get(word);
    }
}
