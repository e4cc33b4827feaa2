package com.android.jsbcmasterapp.utils;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps the system notification service of Toast so toasts show even when the app's
 * notifications are off: enqueueToast is sent as the system package "android".
 */
public class ToastProxy implements InvocationHandler {
    private Object target;

    public Object newProxyInstance(Context context, Object iNotificationManager) {
        target = iNotificationManager;
        return Proxy.newProxyInstance(iNotificationManager.getClass().getClassLoader(),
                iNotificationManager.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("enqueueToast".equals(method.getName()) && args != null && args.length > 0 && args[0] instanceof String) {
            args[0] = "android";
        }
        return method.invoke(target, args);
    }
}
