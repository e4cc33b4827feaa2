/*
 * Stand-in for Android-PickerView's LunarCalendar util (not served by Maven Central): converts a
 * solar date to the Chinese lunar date through the framework's ICU ChineseCalendar.
 */
package com.bigkoo.pickerview.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

public class LunarCalendar {
    /** month is 1-based; returns {lunar year, lunar month (1-based), lunar day, 1 if leap month else 0}. */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        return new int[]{chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
                chinese.get(ChineseCalendar.MONTH) + 1,
                chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH)};
    }
}
