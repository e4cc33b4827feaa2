package com.android.jsbcmasterapp.utils;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

/** Answers the pages' "can I use" question: is there a bridge method of that name. */
public class JSsdkConfig {
    public static boolean canIUse(String schema) {
        if (schema == null || schema.isEmpty()) return false;
        try {
            for (Method m : Class.forName("com.android.jsbcmasterapp.activity.common.WebJsAssist").getMethods()) {
                if (m.getName().equals(schema) && m.isAnnotationPresent(JavascriptInterface.class)) return true;
            }
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }
}
