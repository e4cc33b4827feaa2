package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * One row of the service ranking: a department with its received / handled counts and score.
 */
public class RankingBean extends BaseBean {
    public String globalId;
    public String name;
    public int received;
    public int handled;
    public float score;
}
