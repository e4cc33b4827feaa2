/*
 * Stand-in for the JStat statistics SDK's JStatService (not served by Maven Central).
 * Reports nothing; it only remembers that it was initialised.
 */
package com.jstv.mystat;

import android.content.Context;

public class JStatService {
    public static String appId;

    public static void init(Context context, String id, String secret) {
        appId = id;
    }
}
