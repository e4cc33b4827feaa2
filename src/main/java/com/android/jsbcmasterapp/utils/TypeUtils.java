/*
 * Resolves a numeric type code to a bean class. Five codes map to fixed class names, other codes
 * are looked up in ModuleConfig.modelNames, and unknown or empty entries fall back to
 * NewsListBean. If loading a class fails, the method also falls back to NewsListBean, and it
 * returns null only if that class cannot be loaded either.
 */
package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

public class TypeUtils {
    public static Class getBean(int type) {
        Class clz = null;
        try {
            if (type == 20)
                clz = Class.forName("com.android.jsbcmasterapp.model.type.WebBean");
            else if (type == 61)
                clz = Class.forName("com.android.jsbcmasterapp.model.home.ColumnTopicDetailBean");
            else if (type == 100)
                clz = Class.forName("com.android.jsbcmasterapp.navitems.NodeBean");
            else if (type == 110)
                clz = Class.forName("com.android.jsbcmasterapp.user.MessageBean");
            else if (type == 180)
                clz = Class.forName("com.android.jsbcmasterapp.youzan.model.YouZanBean");
            else {
                // A type with no entry, or an empty one, yields NewsListBean; an entry naming a
                // missing class throws and reaches the same fallback in the catch.
                if (!TextUtils.isEmpty(ModuleConfig.modelNames.get(type)))
                    clz = Class.forName(ModuleConfig.modelNames.get(type));
                else
                    clz = Class.forName("com.android.jsbcmasterapp.model.NewsListBean");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // The fallback load gets its own try, so a failure here leaves clz null instead of
            // propagating.
            try {
                clz = Class.forName("com.android.jsbcmasterapp.model.NewsListBean");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return clz;
    }
}
