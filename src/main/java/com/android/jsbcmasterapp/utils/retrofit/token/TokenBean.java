package com.android.jsbcmasterapp.utils.retrofit.token;

/** A token and its claims (exp in ms). */
public class TokenBean {
    public String token;
    public String role;
    public String uid;
    public long exp;
}
