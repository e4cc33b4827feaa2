/*
 * Tests an object's type by class name through reflection, so callers need no compile-time
 * reference to the class.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

/** Class checks by name, for classes this module cannot import. */
public class InstanceOfUtils {

    public static boolean isInstanceOf(Object obj, String className) {
        if (obj == null) return false;
        try {
            return Class.forName(className).isInstance(obj);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstanceOfMain(Context context) {
        return isInstanceOf(context, "com.android.jsbcmasterapp.MainActivity");
    }
}
