package com.android.jsbcmasterapp.model.tvlive;

import java.io.Serializable;

/**
 * A blocked period of one EPG day ("blockTime" entry), as "yyyy-MM-dd HH:mm:ss" texts.
 */
public class BlockTimeBean implements Serializable {
    public String startTime;
    public String endTime;
}
