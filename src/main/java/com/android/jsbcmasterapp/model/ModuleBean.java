/*
 * Configuration node for an app module; modules, tabs and subModules nest further ModuleBean
 * trees, and two getters supply defaults on read.
 */
package com.android.jsbcmasterapp.model;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.io.Serializable;
import java.util.List;

/**
 * 模块配置
 */
public class ModuleBean implements Serializable {

    public String root;
    public String moduleName;
    public String style;
    public String tenantId;
    public String modelName;
    public String title;
    public int nodeType;
    public String tabIcon;
    public int corner;
    public int radius;

    //0是顶部 1是底部
    public int imagePos;
    public String defaultPic;

    public String vcClassName;
    public boolean hideTitle;

    public int articleType;

    public List<ModuleBean> modules;
    public List<ModuleBean> tabs;
    public int cellLineStyle;
    public List<ModuleBean> subModules;
    public int isRootUse;
    public ExtendBean extend;
    //默认的
    public int bannerStyle;
    public int defaultSelect;
    public String appType;
    public String appId;


    public String getStyle() {
        // Returns an empty string instead of null.
        return style == null ? "" : style;
    }

    // 未设置图标时以标题拼音代替
    public String getTabIcon() {
        // When no icon name is set, fills tabIcon with the title's pinyin joined without
        // separators and stores it, so later calls return that cached value even if title changes.
        if (TextUtils.isEmpty(tabIcon)) {
            tabIcon = Pinyin.toPinyin(title, "");
        }
        return tabIcon;
    }


}
