package com.android.jsbcmasterapp.model.me;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * The signed-in user's profile (user-info data) plus the session tokens kept in preferences.
 */
public class UserInfoBean extends BaseBean {
    public String uid;
    public String userName;
    public String userPortrait;
    public String gender;
    public String phone;
    public String birthday;
    public String address;
    public String invitationCode;
    public String provinceId;
    public String cityId;
    public String districtId;
    public boolean isIDNumberValid;
    public int isV;
    public String token;
    public String refreshToken;
}
