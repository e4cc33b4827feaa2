package com.android.jsbcmasterapp.utils;

/** Values set at start (hosts from the server config, cache folder) and the JS bridge name. */
public class ConstData {
    /** Host of the web resources of article pages, ending with "/". */
    public static String WEB_HOST = "";
    public static String SOLVEPROBLEM_HOST = "";
    /** /data/data/&lt;package&gt;/cache/ (set by BaseApplication). */
    public static String CACHE_FOlDER;
    /** Name under which pages reach WebJsAssist. */
    public static String WEB_JS = "jsbc";
}
