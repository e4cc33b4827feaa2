package com.android.jsbcmasterapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Chinese resident ID number check (18 digits: region, birth date, check digit). */
public class IDCard {
    private static final int[] W = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] C = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Throws ParseException when the birth date part is no date. */
    public static boolean IDCardValidate(String id) throws ParseException {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        f.setLenient(false);
        if (f.parse(id.substring(6, 14)).getTime() > System.currentTimeMillis()) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * W[i];
        return Character.toUpperCase(id.charAt(17)) == C[sum % 11];
    }
}
