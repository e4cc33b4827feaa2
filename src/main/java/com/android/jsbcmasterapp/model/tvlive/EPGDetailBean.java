package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;

/**
 * One program of an EPG day. Also stored as a booking (appointment) and parsed back from push
 * payloads, hence the channel/route fields.
 */
public class EPGDetailBean implements Serializable {
    public String ID;
    public String ProgramName;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String StartTime;
    public String endTime;
    public long timeStamp;
    public long endTimeStamp;
    public String StartTimeHour;
    public String endTimeHour;
    public String TimePeriod;
    public long startHourTimeStamp;
    public long endHourTimeStamp;
    public String audioLiveUrl;
    public String audioReplayUrl;
    /** play url chosen for this program (live or replay) */
    public String url;
    public int articletype;
    public String nid;
    public boolean isRadio;
    public String extraId;
    public String channelId;
    public String channelName;
    public boolean isVisible;
    public boolean isSelected;
}
