package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;

/**
 * One play line of a live channel: type ("hls"), description ("高清"/"标清"), live url and replay url.
 */
public class ChannelUrlBean implements Serializable {
    public String id;
    public String cdnId;
    public String type;
    public String url;
    public String replayUrl;
    public String description;
    public boolean defaultLine;
}
