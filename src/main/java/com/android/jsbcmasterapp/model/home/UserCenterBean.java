package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * The user-centre module settings sent with the startup configuration (kept as received).
 */
public class UserCenterBean extends BaseBean {
}
