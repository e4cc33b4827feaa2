package com.torvenia.share.platforms;

/**
 * Sina Weibo share and sign-in. The Weibo SDK is not part of this build, so every share or login
 * ends in onError ("未安装微博!" when Weibo is missing). REDIRECT_URL and appSecret are kept from
 * the configuration.
 */
public class WeiBoPlatForm extends UnKnowPlatForm {
    public static String REDIRECT_URL;
    public static String appSecret;

    public WeiBoPlatForm() {
        appPackage = "com.sina.weibo";
        appLabel = "微博";
    }
}
