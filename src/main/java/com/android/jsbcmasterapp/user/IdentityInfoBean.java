package com.android.jsbcmasterapp.user;

/**
 * Real-name data already on file for the signed-in user.
 */
public class IdentityInfoBean {
    public String realName;
    public String idNumber;
}
