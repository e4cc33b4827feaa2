package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of play lines ("playInfos") of a live channel.
 */
public class PlayInfosBean implements Serializable {
    public List<ChannelUrlBean> playInfos;

    public void addPlayInfos(ChannelUrlBean bean) {
        if (playInfos == null) {
            playInfos = new ArrayList<>();
        }
        playInfos.add(bean);
    }
}
