/*
 * Maps a millisecond timestamp to a display string. Differences of under a day, counted back from
 * now, use relative wording. Anything else is formatted as a date, with the year left out when it
 * matches the current year.
 */
package com.android.jsbcmasterapp.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Comment dates: "刚刚", "x分钟前", "x小时前" within a day, then "MM-dd HH:mm" this year,
 * otherwise "yyyy-MM-dd".
 */
public class Timeutil {
    /**
     * MINUTE is 60000 ms, HOUR 3600000 ms and DAY 86400000 ms; long arithmetic keeps the products
     * exact.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    public static String getTime(long ms) {
        long diff = System.currentTimeMillis() - ms;
        // The diff >= 0 checks send future timestamps past the relative wording to the date
        // formats.
        if (diff >= 0 && diff < MINUTE) return "刚刚";
        // The division truncates: 150000 ms ago is 2 minutes, giving 2分钟前.
        if (diff >= 0 && diff < HOUR) return diff / MINUTE + "分钟前";
        if (diff >= 0 && diff < DAY) return diff / HOUR + "小时前";
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        // Both years come from Calendar in the default time zone, so the same-year check follows
        // the device's zone.
        String fmt = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(ms));
    }
}
