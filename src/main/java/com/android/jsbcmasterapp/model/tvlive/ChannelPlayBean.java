package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;
import java.util.List;

/**
 * Live info of a channel: its play line groups.
 */
public class ChannelPlayBean implements Serializable {
    public List<PlayInfosBean> data;
}
