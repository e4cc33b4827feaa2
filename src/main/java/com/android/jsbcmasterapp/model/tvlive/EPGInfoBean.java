package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The EPG of a channel: its days and the index of today's day.
 */
public class EPGInfoBean implements Serializable {
    public String channelId;
    public String channelName;
    public int nowPlayDateIndex;
    public ArrayList<EPGBean> EPG;
}
