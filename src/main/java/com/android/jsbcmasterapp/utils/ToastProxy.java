/*
 * Wraps a notification-manager object in a dynamic proxy that forwards every call to it unchanged;
 * newProxyInstance must run first, since it stores the target that invoke uses.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps the system notification service of Toast; calls reach it unchanged.
 */
public class ToastProxy implements InvocationHandler {
    private Object target;

    public Object newProxyInstance(Context context, Object iNotificationManager) {
        target = iNotificationManager;
        // The proxy implements only the interfaces the target's own class declares, not those of
        // its superclasses.
        return Proxy.newProxyInstance(iNotificationManager.getClass().getClassLoader(),
                iNotificationManager.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause gives callers the target's own exception instead of the
            // reflection wrapper.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
