package com.android.jsbcmasterapp.governmentservices.model;

/**
 * Answer of the government-services token request.
 */
public class GovernmentServicesTokenBean {
    public String token;
    public String uuid;
    public String realName;
}
