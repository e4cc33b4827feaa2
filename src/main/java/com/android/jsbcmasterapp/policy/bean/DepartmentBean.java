package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * A department that answers questions (one tab of the department page).
 */
public class DepartmentBean extends BaseBean {
    public String globalId;
    public String name;
}
