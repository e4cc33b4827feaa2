/*
 * Holds app configuration for the whole process as public static fields, plus getters that turn
 * color settings into ARGB ints for views. Most color getters resolve in the same order: the theme
 * field if set, then the app-level field of the same name, then a fixed default. Several first
 * check DevConfig.isFilter and instead return a resource color or transparent. Strings are parsed
 * with Color.parseColor on every call, so a non-empty but malformed value throws
 * IllegalArgumentException to the caller. The background and logo getters return theme strings or
 * null and never fall back to app-level fields.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.ThemeBean;

import demo.android.com.devlib.utils.DevConfig;

public class AppSettingConfig {


    public static String TingyunApmKeyAndroid;
    public static String BonreeApmKeyAndroid;
    public static String UMAppKeyAndroid;
    public static boolean isOpenTY;
    public static boolean isOpenBR;
    public static String BorneeApmConfigAddress;
    public static String TingyunApmConfigAddress;
    public static String sLineColor;
    public static String sTabTextColor;
    public static String sTextColor;
    public static String headerColor;
    public static String tabTextColor;
    public static String textColor;
    public static String bottomColor;
    public static boolean DEBUGMODE = true;
    public static String appFont;
    public static String fontNormalType;
    public static String fontBoldType;
    //正常字体路径
    public static String fontPathNormal;
    //加粗字体路径
    public static String fontPathBold;
    //正常字体名称
    public static String fontNameNormal;
    //加粗字体名称
    public static String fontNameBold;
    public static int cellLineStyle;//cell分割线样式，0：无线，1：侧边渐变，2：两边渐变，3：直线
    public static int imagePos;//图片位置，0：左，1：右
    public static int bannerStyle;//展示框样式，0：长方形，1：带圆角长方形
    public static int corner;//圆角
    public static int navType;
    public static int isScore;
    public static String clientId;
    public static String appSecret;
    public static String appID;
    public static int debugMode;
    public static String mapAppkey;//地图key
    public static String helpBannerImage;
    public static String weather;//天气图标
    public static int realname;//审核实名
    public static int isNavUpdated;//分类是否更新过
    public static String root;//推送地址
    public static String aboutUsUrl;//关于我们
    public static String themeUrl;
    /**
     * theme starts as an empty ThemeBean rather than null, so the getters take the theme branch
     * unless a caller assigns null. In that case the null branches read the app-level fields
     * directly.
     */
    public static ThemeBean theme=new ThemeBean();
    public static long navUpdateTimestamp;

    public static int isShowReadCount;//阅读数显示
    public static int isShowPublishTime;//发布时间显示

    /**
     * 直播服务号
     */
    public static String publicServiceId;
    /**
     * 兑奖中心
     */
    public static String duibaUrl;
    /**
     * 兑奖中心sigh接口
     */
    public static String duibaSignUrl;
    /**
     * 邀请码接口
     */
    public static String inviteCodeUrl;


    /**
     * Returns the first non-empty of colorString and appJson, parsed, or else def. For example,
     * ("", "#FF0000", black) gives red and (null, null, black) gives black.
     */
    private static int getColor(String colorString, String appJson, int def){
        if (! TextUtils.isEmpty(colorString)){
            return Color.parseColor(colorString);
        } else if (! TextUtils.isEmpty(appJson)) {
            return Color.parseColor(appJson);
        }
        return def;
    }

    public static int getTabTextColor(){
        if (theme==null) {
            if (!TextUtils.isEmpty(tabTextColor)) {
                return Color.parseColor(tabTextColor);
            }
            return Color.parseColor("#000000");
        }
        return getColor(theme.tabTextColor,tabTextColor,Color.parseColor("#000000"));
    }

    public static int getHeaderColor(){
        // In DevConfig.isFilter mode the header is always transparent, whatever the theme and
        // app-level colors are.
        if (DevConfig.isFilter)return Color.TRANSPARENT;
        if (theme==null) {
            if (!TextUtils.isEmpty(headerColor)) {
                return Color.parseColor(headerColor);
            }
            return Color.TRANSPARENT;
        }
        return getColor(theme.headerColor,headerColor,Color.TRANSPARENT);
    }

    /**
     * When a theme is present only theme.headerColor counts, so this can return false even though
     * getHeaderColor still finds the app-level headerColor.
     */
    public static boolean checkHasHeaderColor(){
        if (theme == null) {
            return !TextUtils.isEmpty(headerColor);
        }
        return !TextUtils.isEmpty(theme.headerColor);
    }


    public static int getsTextColor(){
        if (theme==null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            }
            return Color.parseColor("#000000");
        }
        return getColor(theme.sTextColor,sTextColor,Color.parseColor("#000000"));
    }

    /**
     * Reads the same sTextColor fields as getsTextColor and differs only in its default, so once
     * either field is set the selected and normal colors are equal.
     */
    public static int getsSelectTextColor(){
        if (theme==null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            }
            return Color.parseColor("#f54343");
        }
        return getColor(theme.sTextColor,sTextColor,Color.parseColor("#f54343"));
    }

    public static int getsLineColor(){
        if (DevConfig.isFilter) return Res.getColor("list_news_title_light");
        if (theme==null) {
            if (!TextUtils.isEmpty(sLineColor)) {
                return Color.parseColor(sLineColor);
            }
            return Color.parseColor("#F54343");
        }
        return getColor(theme.sLineColor,sLineColor,Color.parseColor("#F54343"));
    }

    /**
     * Passes an empty first argument, so theme.sLineColor is never consulted; only the app-level
     * sLineColor or the default is used.
     */
    public static int getsJSONLineColor(){
        if (DevConfig.isFilter) return Res.getColor("list_news_title_light");
        if (theme==null) {
            if (!TextUtils.isEmpty(sLineColor)) {
                return Color.parseColor(sLineColor);
            }
            return Color.parseColor("#F54343");
        }
        return getColor("",sLineColor,Color.parseColor("#F54343"));
    }

    public static int getsTabTextColor(){
        if (theme==null) {
            if (!TextUtils.isEmpty(sTabTextColor)) {
                return Color.parseColor(sTabTextColor);
            }
            return Color.parseColor("#000000");
        }
        return getColor(theme.sTabTextColor,sTabTextColor,Color.parseColor("#000000"));
    }

    /**
     * The theme check does not change the result: sTextColor wins when set, otherwise the argument
     * is parsed, so an unparseable argument throws from Color.parseColor.
     */
    public static int getsTabJSONTextColor(String selectedJSONTextColor){
        if (DevConfig.isFilter) return Res.getColor("list_news_title_light");
        if (theme==null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            }
            return Color.parseColor(selectedJSONTextColor);
        }
        if (!TextUtils.isEmpty(sTextColor)) {
            return Color.parseColor(sTextColor);
        }
        return Color.parseColor(selectedJSONTextColor);
    }

    public static int getTextColor(){
        if (DevConfig.isFilter) return Res.getColor("list_news_title_light");
        if (theme==null) {
            if (!TextUtils.isEmpty(textColor)) {
                return Color.parseColor(textColor);
            }
            return Color.parseColor("#000000");
        }
        return getColor(theme.textColor,textColor,Color.parseColor("#000000"));
    }

    public static int getBottomColor(){
        if (theme==null) {
            if (!TextUtils.isEmpty(bottomColor)) {
                return Color.parseColor(bottomColor);
            }
            return Color.parseColor("#ffffff");
        }
        return getColor(theme.bottomColor,bottomColor,Color.parseColor("#ffffff"));
    }

    public static String getBottomBarBg(){
        // Returns theme.bottom only when JsonUtils.checkStringIsNull accepts it, otherwise null
        // with no app-level fallback; the header and logo getters below follow the same pattern.
        if (theme != null && JsonUtils.checkStringIsNull(theme.bottom)){
            return theme.bottom;
        }
        return null;
    }

    public static String getHeaderBarBg(){
        if (theme != null && JsonUtils.checkStringIsNull(theme.header)){
            return theme.header;
        }
        return null;
    }

    public static String getTopLogo(){
        if (theme!=null&& JsonUtils.checkStringIsNull(theme.topLogo)){
            return theme.topLogo;
        }
        return null;
    }

    public static String getTopLogoLight(){
        if (theme!=null&& JsonUtils.checkStringIsNull(theme.topLogoLight)){
            return theme.topLogoLight;
        }
        return null;
    }

    /**
     * Works like getTextColor but skips the theme entirely.
     */
    public static int getTextColorNoTheme(){
        if (DevConfig.isFilter) return Res.getColor("list_news_title_light");
        if (!TextUtils.isEmpty(textColor)) {
            return Color.parseColor(textColor);
        }
        return Color.parseColor("#000000");
    }

    /**
     * Ignores both theme and DevConfig.isFilter and reads only the app-level sTextColor.
     */
    public static int getSelectedTextColorNoTheme(){
        if (!TextUtils.isEmpty(sTextColor)) {
            return Color.parseColor(sTextColor);
        }
        return Color.parseColor("#f54343");
    }

}
