package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * One handling step of a question: step name (e.g. 已受理), the department, its reply and time.
 */
public class ProgressBean extends BaseBean {
    public String title;
    public String deptName;
    public String content;
    public String createTime;
}
