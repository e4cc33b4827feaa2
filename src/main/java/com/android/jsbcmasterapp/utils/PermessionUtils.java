/*
 * Checks runtime permissions and requests any that are missing. On versions before Android 6.0
 * (M), permissions are granted at install time, so both methods return true without checking.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermessionUtils {
    public static boolean checkPermession(Context context, String permession){
        // From Android 6.0 (M), only a current PERMISSION_GRANTED result counts as granted.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permession) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }  return true;
        } else {
            return true;
        }
    }
    
    /**
     * Needs an Activity context for the request. On the first missing permission it requests the
     * whole array and returns false; the result arrives in onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean checkRequestPermession(Context context, String[] permessions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permession : permessions)
				if (context.checkSelfPermission(permession) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) context).requestPermissions(permessions, requestCode);
					return false;
				}
            // Reached only when every permission in the array is already granted; an empty array
            // also returns true.
            return true;
        } else {
            return true;
        }
    }
}
