/*
 * Parses a yyyy-MM-dd string into a Date and counts the whole years from that date to now. The two
 * methods are used as a chain, so a string that fails to parse gives a null Date, and getAge then
 * returns 0.
 */
package com.android.jsbcmasterapp.governmentservices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateGetAge {
    public static Date changeTimeToDate(String data) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getAge(Date birthDay) {
        if (birthDay == null) return 0;
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Subtract one year when this year's birthday has not come yet. For example, a year
        // difference of 24, with now in month 3 on day 10 and birth in month 3 on day 15, leaves
        // 23.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
