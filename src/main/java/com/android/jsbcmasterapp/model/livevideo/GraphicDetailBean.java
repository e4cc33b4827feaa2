package com.android.jsbcmasterapp.model.livevideo;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * One part of a text-live post: type 0 text, 1 image, otherwise video (playUrl, playCover).
 */
public class GraphicDetailBean extends BaseBean {
    public int type;
    public String imgUrl;
    public String playUrl;
    public String playCover;
    public String content;
    public double width;
    public double height;
}
