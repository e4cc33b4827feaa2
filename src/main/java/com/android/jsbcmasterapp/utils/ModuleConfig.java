/*
 * Declares the string keys for layouts, tabs, board types and feature modules, and holds static
 * maps that link tab and board names to layout resource names. The static block fills tabsMap and
 * nodeTypeMap when the class loads. modulesMap is read elsewhere by key; for example,
 * Configs.downloadUniMp checks it for UNIMPAPP. checkCommunity looks through moduleBean for one
 * specific module name.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfig {
    //样式
    /* === 一级 === */
    public static final String STYLE_DEFAULT = "default";   // 默认

    //全局布局
    /* === 一级 === */
    public static final String ROOT_TAB = "tab";                // 根布局  Tab
    /**
     * Each ROOT_* value names a global layout style; the comments beside them give the style.
     */
    public static final String ROOT_TABLOGOCENTER = "logocenter";// 根布局  Tab + 中间logo

    public static final String ROOT_SLIDEMENU = "slidemenu";    // 根布局  抽屉式
    public static final String ROOT_DEMO = "demo";    // 根布局  演示

    // Tab列表
    /* === 二级 === */
    public static final Map<String, String> tabsMap = new HashMap<>();    // Tab名称/布局名
    /**
     * Several board types map to the same layout, so a lookup yields only the layout name, not the
     * board type.
     */
    public static final Map<String, String> nodeTypeMap = new HashMap<>();    // 板块类型/布局名
    /**
     * These maps are mutable HashMaps shared as static fields with no synchronisation, so all
     * writes must happen on one thread.
     */
    public static final Map<String, ModuleBean> modulesMap = new HashMap<>();
    public static final Map<Integer, String> classNames = new HashMap<>();
    public static final Map<Integer, String> modelNames = new HashMap<>();
    /**
     * Null until assigned; checkCommunity treats null as no modules.
     */
    public static ModuleBean moduleBean;

    static {
        tabsMap.put("Home_Red", "homered_activity_main");
        tabsMap.put("livehd", "lives_index_layout");
        tabsMap.put("Live_Red", "livered_activity_main");
        tabsMap.put("User_Green", "usergreen_activity_main");
        nodeTypeMap.put("JSBCBoardTypeList", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypeFlow", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypeGrid", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypePolicy", "fragment_ask_politics");
    }

    // 首页
    public static final String HOME_DEFAULT = "home";
    public static final String HOME_DEMO = "home_demo";

    public static final String NAVITEMS = "navitems";
    public static final String USER = "user";

    public static final String PUBLIC_SERVICE = "pubservices";
    public static final String POLICY = "policy";

    public static final String ARTICLETTS       = "articletts";
    public static final String COLORBG          = "colorbg";
    public static final String LIVEHD           = "livehd";
    // 首页 板块
    public static final String SECTION_LIST     = "sectionlist";
    public static final String SECTIONGOVERMENT = "sectionlistgoverment";
    public static final String UMENG            = "umengapm";                       // 应用数据统计 - 友盟
    public static final String TINGYUN          = "tingyunapm";                     // 应用数据统计 - 听云
    public static final String UNIMPAPP         = "unimp";                          // 功能扩展 - 小程序
    public static final String SUBSCRIPTION     = "subscription";
    public static final String POLITICS         = "politics";
    public static final String BONREEAPM        = "bonreeapm";
    public static final String DORAEMONKIT = "doraemonkit";

    /**
     * 是否配置了社区模块
     */
    public static final boolean checkCommunity(){
        // A null bean, a null list or an empty list all give false before the loop.
        if (null == moduleBean || moduleBean.modules == null || moduleBean.modules.size() == 0)
            return false;
        boolean hasCommunity = false;
        // The loop checks every module, with no early exit, and returns true if any name matches
        // exactly, including case.
        for (int i = 0; i < moduleBean.modules.size(); i++) {
            if (moduleBean.modules.get(i).moduleName.equals("communityddf5ba"))
                hasCommunity = true;
        }
        return hasCommunity;
    }
}
