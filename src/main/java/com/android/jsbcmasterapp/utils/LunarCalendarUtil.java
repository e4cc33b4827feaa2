package com.android.jsbcmasterapp.utils;

/** Chinese names of lunar months and days. */
public class LunarCalendarUtil {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] NUM = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** e.g. (1, 1) gives 正月初一, (8, 15) gives 八月十五; a negative month is a leap month. */
    public static String getChinaMothDay(int month, int day) {
        String m = month < 0 ? "闰" : "";
        month = Math.abs(month);
        if (month >= 1 && month <= 12) m += MONTHS[month - 1] + "月";
        String d;
        if (day <= 0 || day > 30) d = "";
        else if (day <= 10) d = "初" + NUM[day - 1];
        else if (day < 20) d = "十" + NUM[day - 11];
        else if (day == 20) d = "二十";
        else if (day < 30) d = "廿" + NUM[day - 21];
        else d = "三十";
        return m + d;
    }
}
