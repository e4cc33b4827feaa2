package com.android.jsbcmasterapp.livehddetail.model;

import java.io.Serializable;

/**
 * One live stream (camera angle) of a live room, as pushed in chat message type 60011.
 */
public class VideoLiveBean implements Serializable {
    public String globalId;
    public String title;
    public String liveImgHref;
    public String url;
}
