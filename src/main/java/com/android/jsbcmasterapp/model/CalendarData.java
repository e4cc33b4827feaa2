package com.android.jsbcmasterapp.model;

/**
 * The day shown on the daily-selection header: date (seconds), holiday name and lunar date.
 */
public class CalendarData extends BaseBean {
    public long dateTimestamp;
    public String holiday;
    public String lunar;
}
