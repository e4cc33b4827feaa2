package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * A camera angle (stream) of a live room: its cover image and name.
 */
public class FlowInfoBean extends BaseBean {
    public String liveImgHref;
    public String title;
}
