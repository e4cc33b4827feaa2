package com.android.jsbcmasterapp.model;

/**
 * Account of the signed-in user on the live-broadcast service.
 */
public class LichiLiveInfoBean extends BaseBean {
    public String openId;
    public String jwtToken;
    public String refreshToken;
    public String thirdUserId;

    @Override
    public String toString() {
        return "LichiLiveInfoBean{openId='" + openId + "', jwtToken='" + jwtToken + "', refreshToken='" + refreshToken + "', thirdUserId='" + thirdUserId + "'}";
    }
}
