package com.android.jsbcmasterapp.model.type;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * An on-demand audio album: share data, cover, introduction and the channel its episodes are
 * paged from.
 */
public class AudioAlbumBean extends NewsListBean {
    public String shareThumbnail;
    public String channelId;
    public String introduction;
}
