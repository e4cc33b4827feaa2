package com.eldero.android.utils;

/**
 * Settings of the JS-SDK. The upload addresses are on the server of the web app opened in
 * WebviewCountActivity (set by setHost).
 */
public final class Constant {
    /** Media plugins (file/video upload) switched on. */
    public static boolean GOT_MEDIA_PLUGIN = true;
    public static String JSSDK_HOST = "";
    public static String JSSDK_UPLOAD = "";
    public static String JSSDK_FILEUP = "";

    private Constant() {
    }

    /** host: scheme://authority/ of the web app. */
    public static void setHost(String host) {
        JSSDK_HOST = host;
        JSSDK_UPLOAD = host + "jssdk/upload";
        JSSDK_FILEUP = host + "jssdk/fileup";
    }
}
