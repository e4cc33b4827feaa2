package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * Startup configuration ("appSetting" data): latest app version, navigation update stamp, start
 * images and user-centre settings.
 */
public class AppVersionBean extends BaseBean {
    public int versionCode;
    public String version;
    public String info;
    public String download;
    public int isForceUpdate;
    public long navUpdateTimestamp;
    public int isNavUpdated;
    public int loadingTime;
    public int CanHorizontalMove;
    public List<ImgBean> startPhotoList;
    public List<String> userCenterPhotoList;
    public UserCenterBean userCenterModule;

    /**
     * A start (splash) image; opens its article like a list item.
     */
    public static class ImgBean extends NewsListBean {
        public String url;
    }
}
