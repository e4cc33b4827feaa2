/*
 * Stand-in for Weex's WXSDKEngine (not served by Maven Central): keeps the registered native
 * modules by name.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    public static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) throw new WXException("invalid module " + name);
        modules.put(name, moduleClass);
        return true;
    }
}
