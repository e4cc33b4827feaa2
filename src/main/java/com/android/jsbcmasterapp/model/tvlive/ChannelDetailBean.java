package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;

/**
 * Detail of a live TV/radio channel with its live info and EPG.
 */
public class ChannelDetailBean implements Serializable {
    public String channelName;
    public String channelImg;
    public String liveImgHref;
    public String shareImg;
    public String introduction;
    public String shareUrl;
    public String globalId;
    /** id of the channel (room) this detail was requested for */
    public String extraId;
    public int isAllowComment;
    public int commentCount;
    public int today_index = -1;
    public ChannelPlayBean liveInfo;
    public EPGInfoBean epg;
}
