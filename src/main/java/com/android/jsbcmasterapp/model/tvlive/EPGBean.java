package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One EPG day: its date ("yyyy-MM-dd", with month/day labels) and its programs.
 */
public class EPGBean extends BaseBean {
    public String Date;
    public long DateStamp;
    public String month;
    public String day;
    public boolean isSelected;
    public int nowPlayEpgIndex;
    public List<EPGDetailBean> Data;
    public ArrayList<BlockTimeBean> blockTime;
}
