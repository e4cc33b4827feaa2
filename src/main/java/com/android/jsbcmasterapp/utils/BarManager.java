/*
 * Keeps one BarManager for the whole process. It remembers a toolbar class registered through
 * setaClass and builds a new instance of that class on each getTopBar call. The class must extend
 * BaseToolBar and have a constructor that takes a single Context.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseToolBar;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BarManager {
    private static BarManager barManager;
    public Class aClass;

    /**
     * Creates the singleton lazily; the null check runs inside the class lock, so two threads
     * cannot create two instances.
     */
    public static BarManager getInstance(){
        synchronized (BarManager.class){
            if (barManager == null)
                barManager=new BarManager();
        }
        return barManager;
    }
    /**
     * 接受用户定义好的toolbar类，反射出toolbar对象
     */
    public void setaClass(Class aClass){
         this.aClass=aClass;
    }

    /**
     * Returns null when no class is registered or when lookup or construction fails; setAccessible
     * allows a non-public constructor to be used. Each result is a new view set to full width and
     * wrap-content height.
     */
    public BaseToolBar getTopBar(Context context){
        if (aClass==null){
            return null;
        }
        BaseToolBar baseToolBar=null;
        Class<?> aClass1= null;
        try {
            aClass1 = Class.forName(aClass.getName());
            Constructor<?> declaredConstructor = aClass1.getDeclaredConstructor(Context.class);
            declaredConstructor.setAccessible(true);
            baseToolBar = (BaseToolBar) declaredConstructor.newInstance(context);
            baseToolBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return baseToolBar;
    }
}
