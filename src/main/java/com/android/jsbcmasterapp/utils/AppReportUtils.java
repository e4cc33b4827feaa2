/*
 * Starts optional analytics and debugging modules by reflection, so none of them is a compile-time
 * dependency. Each entry point looks up a ModuleBean in ModuleConfig.modulesMap by key and passes
 * its modelName, a fully qualified class name, to modelInit. modelInit instantiates that class and
 * calls a named method on it. Every failure is printed and swallowed, so a missing module never
 * stops the caller.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppReportUtils {

    /**
     * 博睿统计
     * @param context
     */
    public static void BRReport(Context context) {
        // Does nothing when the "bonreeapm" module is not registered; TYReport does the same for
        // "tingyunapm".
        ModuleBean moduleBean = ModuleConfig.modulesMap.get("bonreeapm");
        if (moduleBean != null) {
            initConfig(context, moduleBean.modelName);
        }
    }

    /**
     * 听云统计
     * @param context
     */
    public static void TYReport(Context context) {
        ModuleBean moduleBean = ModuleConfig.modulesMap.get("tingyunapm");
        if (moduleBean != null){
            initConfig(context, moduleBean.modelName);
        }
    }

    public static void DRReport(Context context){
        try {
            // There is no null check here: if "doraemonkit" is absent, get returns null, the field
            // access throws NullPointerException, and the catch swallows it. UNIReport behaves the
            // same way for "unimp".
            initConfig(context, ModuleConfig.modulesMap.get("doraemonkit").modelName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void UNIReport(Context context){
        try {
            initConfig(context, ModuleConfig.modulesMap.get("unimp").modelName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 初始化友盟统计
     */
    public static void initUMReport(Context context) {

        // Needs both a non-empty UMAppKeyAndroid and a registered "umengapm" module; the key
        // reaches the module's initConfig(Context, Map) under the "appKey" entry.
        if (!TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) && ModuleConfig.modulesMap.get("umengapm") != null) {
            try {
                Map<String, String> registerInfo = new HashMap<>();
                registerInfo.put("appKey", AppSettingConfig.UMAppKeyAndroid);
                modelInit(context,ModuleConfig.modulesMap.get("umengapm").modelName, "initConfig" , new Class[]{Context.class, Map.class},new Object[]{context,registerInfo});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 友盟页面恢复记录
     *
     */
    public static void umResume(Context context){
        if (!TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) && ModuleConfig.modulesMap.get("umengapm") != null) {
            // Uses the same guard as initUMReport, so resume and pause calls do nothing whenever
            // that initialization would have been skipped.
            modelInit(context,ModuleConfig.modulesMap.get("umengapm").modelName, "onResume" , new Class[]{Context.class},new Object[]{context});

        }
    }


    //友盟页面暂停记录
    public static void umPause(Context context){
        if (!TextUtils.isEmpty(AppSettingConfig.UMAppKeyAndroid) && ModuleConfig.modulesMap.get("umengapm") != null) {
            modelInit(context,ModuleConfig.modulesMap.get("umengapm").modelName, "onPause" , new Class[]{Context.class},new Object[]{context});

        }
    }


    /**
     * 反射调用指定类的initConfig方法
     *
     * @param context
     */
    public static void initConfig(Context context, String className) {
        modelInit(context, className, "initConfig", new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * 引入反射
     *
     * @param className
     * @param modelInit
     * @param types
     * @param objects
     */
    public static void modelInit(Context context, String className, String modelInit, Class[] types, Object[] objects) {
        // The target class needs a public no-argument constructor and a public method whose
        // parameter types exactly match types. A fresh instance is created on every call, so
        // consecutive calls such as onResume and onPause do not share an instance. Any exception,
        // including one thrown inside the invoked method, is only printed.
        try {
            Class<?> aClass = Class.forName(className);
            Object o = aClass.newInstance();
            Method method = aClass.getMethod(modelInit, types);
            method.invoke(o, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
