/*
 * Stand-in for the DCloud SDK's ReflectUtils (not served by Maven Central): finds the running
 * Application through the framework's ActivityThread.
 */
package io.dcloud.common.util;

import android.content.Context;

public class ReflectUtils {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
