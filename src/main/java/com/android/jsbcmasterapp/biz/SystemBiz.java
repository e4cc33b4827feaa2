/*
 * Loads the bundled config.json at startup and spreads its values into static settings: server and
 * API hosts, app credentials, fonts, third-party keys, theme colors and the module tree.
 * parseConfig drives the work, filling AppSettingConfig, Urls, AntiTheftUtils and ModuleConfig as
 * side effects while returning a ModuleBean with the tabs, modules and a few style values. The
 * tabs and modules arrays go through getList and the recursive parseJsonArray, which also fill
 * ModuleConfig's shared maps. setTypeface and setTypeFace replace a static Typeface field by
 * reflection, and the instance is a lazily created singleton.
 */
package com.android.jsbcmasterapp.biz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.ExtendBean;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.AntiTheftUtils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.torvenia.share.JSBCSharePlatform;
import com.jstv.mystat.JStatService;

import io.dcloud.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.android.jsbcmasterapp.utils.JsonUtils.checkStringIsNull;
import static com.android.jsbcmasterapp.utils.JsonUtils.validIntIsNull;
import static com.android.jsbcmasterapp.utils.JsonUtils.validStringIsNull;
import static com.android.jsbcmasterapp.utils.Urls.APIHOST;
import static com.android.jsbcmasterapp.utils.Urls.SERVER;

public class SystemBiz {

    /**
     * Read from the config key AndroidStartUpCount by parseConfig; it keeps the int default of 0
     * until that call succeeds this far.
     */
    public static int AndroidStartUpCount;

    /**
     * Returns the one instance held by the nested holder class, which the JVM initializes only
     * once, on first use.
     */
    public static SystemBiz getInstance(){
        return SystemBizInstance.instance;
    }

    /**
     * Any exception prints its stack trace and returns null, but every static field assigned
     * before the failure keeps its new value.
     */
    public ModuleBean parseConfig(Context mAppContext){
        try {
            String str = Utils.readAssets(mAppContext, "config.json");
            JSONObject json = new JSONObject(str);
            ModuleBean bean = new ModuleBean();
            // A host that checkStringIsNull accepts and that lacks a trailing slash gets one, so
            // "h" becomes "h/", while "h/" is stored as is.
            String host = validStringIsNull(json, "host");
            //初始化常量
            if(checkStringIsNull(host) && !host.endsWith("/")){
                SERVER = host+"/";
            }else{
                SERVER = host;
            }

            String apiHost = validStringIsNull(json, "apiHost");
            //初始化常量
            if(checkStringIsNull(apiHost) && !apiHost.endsWith("/")){
                APIHOST = apiHost+"/";
            }else{
                APIHOST = apiHost;
            }

            // Runs only after SERVER and APIHOST are both assigned, so anything it builds from
            // them sees the config values.
            Urls.initUrls();

            //初始化antiTheftUtils的appid
            bean.appId = AntiTheftUtils.appID = AppSettingConfig.appID = validStringIsNull(json, "appId");
            // The stats service below is initialized only after both appID and appSecret have been
            // assigned, because it reads them from AppSettingConfig.
            AntiTheftUtils.appSecret = AppSettingConfig.appSecret = validStringIsNull(json, "appSecret");
            //初始化埋点服务
            JStatService.init(mAppContext, AppSettingConfig.appID, AppSettingConfig.appSecret);

            // The appFontName value names another key in the same JSON whose object holds the font
            // names and paths.
            AppSettingConfig.appFont = validStringIsNull(json, "appFontName");
            //根据appFontName对应的配置读取应用字体
            if (!TextUtils.isEmpty(AppSettingConfig.appFont)) {
                JSONObject fontJSONobj = json.optJSONObject(AppSettingConfig.appFont);
                if (fontJSONobj != null) {
                    AppSettingConfig.fontNameNormal = validStringIsNull(fontJSONobj, "fontNameNormal");
                    AppSettingConfig.fontNameBold = validStringIsNull(fontJSONobj, "fontNameBold");
                    AppSettingConfig.fontPathNormal = validStringIsNull(fontJSONobj, "fontPathNormal");
                    AppSettingConfig.fontPathBold = validStringIsNull(fontJSONobj, "fontPathBold");
                }

                //字体类型
                if (!TextUtils.isEmpty(AppSettingConfig.fontPathNormal)) {
                    // The extension is the part after the last dot, so "fonts/a.b.ttf" splits into
                    // three parts and gives ".ttf"; a path with no dot leaves the previous type
                    // unchanged.
                    String[] typeNames = AppSettingConfig.fontPathNormal.split("\\.");
                    if (typeNames.length > 1) {
                        AppSettingConfig.fontNormalType = "." + typeNames[typeNames.length - 1];
                    }
                }
                if (!TextUtils.isEmpty(AppSettingConfig.fontPathBold)) {
                    String[] typeNames = AppSettingConfig.fontPathBold.split("\\.");
                    if (typeNames.length > 1) {
                        AppSettingConfig.fontBoldType = "." + typeNames[typeNames.length - 1];
                    }
                }
            }
            // Called whether or not a font was configured, after the font fields are set, so it
            // sees whatever values they now hold.
            CTextView.initTypeFace(mAppContext);

            long tabUpdateTime = validIntIsNull(json, "tabUpdateTime");
            //如果还没有保存过时间戳，保存第一次的更新时间戳
            if (Utils.obtainLongData(mAppContext, "navUpdateTimestamp", 0) == 0) {
                Utils.saveLongData(mAppContext, "navUpdateTimestamp", tabUpdateTime);
            }
            AndroidStartUpCount = validIntIsNull(json, "AndroidStartUpCount");
            Utils.saveData(mAppContext, "appId", bean.appId);

            AppSettingConfig.UMAppKeyAndroid = validStringIsNull(json, "UMAppKeyAndroid");
            AppSettingConfig.debugMode = validIntIsNull(json, "debugMode");
            AppSettingConfig.mapAppkey = validStringIsNull(json, "mapAppkey");
            AppSettingConfig.BonreeApmKeyAndroid = validStringIsNull(json, "BonreeApmKeyAndroid");
            AppSettingConfig.BorneeApmConfigAddress = validStringIsNull(json, "BorneeApmConfigAddress");
            AppSettingConfig.TingyunApmKeyAndroid = validStringIsNull(json, "TingyunApmKeyAndroid");
            AppSettingConfig.TingyunApmConfigAddress = validStringIsNull(json, "TingyunApmConfigAddress");

            bean.imagePos = AppSettingConfig.imagePos = validIntIsNull(json, "imagePos");
            bean.cellLineStyle = AppSettingConfig.cellLineStyle = validIntIsNull(json, "cellLineStyle");
            // debugMode is read twice; DEBUGMODE is true only when the value is exactly 1.
            AppSettingConfig.DEBUGMODE = (validIntIsNull(json, "debugMode")==1)?true:false;
            bean.bannerStyle = AppSettingConfig.bannerStyle = validIntIsNull(json, "bannerStyle");
            bean.corner = AppSettingConfig.corner = validIntIsNull(json, "corner");

            Utils.saveIntData(mAppContext, "GeeTestAppId", validIntIsNull(json, "GeeTestAppId"));
            Utils.saveIntData(mAppContext, "GeeTestAppKey", validIntIsNull(json, "GeeTestAppKey"));
            //第三方分享
            String sinaAppKey =validStringIsNull(json, "sinaAppKey");
            String sinaAppSecret =validStringIsNull(json, "sinaAppSecret");
            String weiXinAppId =validStringIsNull(json, "weiXinAppId");
            String weiXinAppSecret =validStringIsNull(json, "weiXinAppSecret");
            String weiXinMiniProgramId =validStringIsNull(json, "weiXinMiniProgramId");
            String QQAppKey =validStringIsNull(json, "QQAppKey");
            String QQAppSecret =validStringIsNull(json, "QQAppSecret");

            // The sharing keys are handed to two registrations: Utils.registerPlatform with the
            // passed context, and the share platform singleton with the application context
            // obtained through ReflectUtils.
            Utils.registerPlatform(mAppContext,sinaAppKey,sinaAppSecret,weiXinAppId,weiXinAppSecret,
                    weiXinMiniProgramId,QQAppKey,QQAppSecret);

            JSBCSharePlatform.getInstance()
                    .setContext(ReflectUtils.getApplicationContext())
                    .initWXAPPID(weiXinAppId)
                    .initQQAPPID(QQAppKey)
                    .initWeiBo(sinaAppKey,sinaAppSecret,"http://www.sina.com.cn")
                    .setWXInfo(weiXinMiniProgramId,weiXinAppSecret);

            AppSettingConfig.root = bean.root = validStringIsNull(json, "root");
            // Tabs are parsed with parentKey "tabs", so they are not registered in ModuleConfig's
            // maps; modules are.
            bean.tabs = getList(json, "tabs");

            bean.modules = getList(json,"modules");
            // theme is stored as a string containing JSON, so it is parsed a second time into its
            // own object.
            String theme = validStringIsNull(json,"theme");
            if(checkStringIsNull(theme)){
                JSONObject themeJson = new JSONObject(theme);
                AppSettingConfig.tabTextColor = validStringIsNull(themeJson,"tabTextColor");
                AppSettingConfig.headerColor = validStringIsNull(themeJson,"headerColor");
                AppSettingConfig.sTextColor = validStringIsNull(themeJson,"sTextColor");
                AppSettingConfig.sLineColor = validStringIsNull(themeJson,"sLineColor");
                AppSettingConfig.sTabTextColor = validStringIsNull(themeJson,"sTabTextColor");
                AppSettingConfig.textColor = validStringIsNull(themeJson,"textColor");
                AppSettingConfig.bottomColor = validStringIsNull(themeJson,"bottomColor");
            }
            // Must follow the modules parse, since that is what fills modulesMap; this method
            // never clears the map, so entries from earlier calls remain.
            AppSettingConfig.isOpenBR = (ModuleConfig.modulesMap.get("bonreeapm")!=null);
            AppSettingConfig.isOpenTY = (ModuleConfig.modulesMap.get("tingyunapm")!=null);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a font from assets and installs it as Typeface.MONOSPACE, so code using that default
     * face gets this font; a failure in the reflective swap is printed and ignored.
     */
    private void setTypeface(Context context){
        Typeface customTypeface= Typeface.createFromAsset(context.getAssets(),
                "SourceHanSerifCN-Regular.otf");
        try{
            setTypeFace(Typeface.create(customTypeface,Typeface.NORMAL),
                    "MONOSPACE");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * typeName must name a static field declared on Typeface; set is given a null receiver because
     * the field is static, and a missing or inaccessible field throws to the caller.
     */
    private void setTypeFace(Typeface typeface,String typeName)  throws Exception{
        Field MONOSPACE = Typeface.class.getDeclaredField(typeName);
        MONOSPACE.setAccessible(true);
        MONOSPACE.set(null,typeface);
    }

    /**
     * If the value at key isn't JSON array text, the JSONException reaches parseConfig's catch and
     * the whole config parse returns null.
     */
    public List<ModuleBean> getList(JSONObject json,String key) throws JSONException {
        String item = validStringIsNull(json, key);
        return parseJsonArray(new JSONArray(item),key);
    }
    /**
     * Keeps an item when its moduleName passes checkStringIsNull, its nodeType is above 0, or it
     * sits under subModules, so every child item is kept; a non-numeric nodeType throws
     * NumberFormatException, which callers don't catch here.
     */
    private List<ModuleBean> parseJsonArray(JSONArray array,String parentKey) throws JSONException {
        List<ModuleBean> list = new ArrayList<>();
        for (int i = 0;i < array.length();i++) {
            JSONObject itemObj = array.getJSONObject(i);
            String moduleName = validStringIsNull(itemObj,"moduleName");
            String nodeType = validStringIsNull(itemObj,"nodeType");
            int type = 0;
            if(checkStringIsNull(nodeType)){
                type = Integer.parseInt(nodeType);
            }
            if(checkStringIsNull(moduleName) || type > 0 || "subModules".equals(parentKey)){
                ModuleBean moduleBean = new ModuleBean();
                JSONArray subArray = itemObj.optJSONArray("subModules");
                if(subArray != null && subArray.length()!=0){
                    // Children are parsed and registered before their parent, so a parent sharing
                    // a child's name overwrites the child's entry in modulesMap.
                    moduleBean.subModules = parseJsonArray(subArray,"subModules");
                }
                if(!TextUtils.isEmpty(moduleName)){
                    // The name splits at the first underscore only: "news_2" gives name "news" and
                    // style "2", and "a_b_c" gives "a" and "b_c"; without an underscore the style
                    // comes from the "style" key.
                    int index = moduleName.indexOf("_");
                    if(index!=-1){
                        moduleBean.moduleName = moduleName.substring(0, index);
                        moduleBean.style = moduleName.substring(index + 1);
                    }else{
                        moduleBean.moduleName = moduleName;
                        moduleBean.style = validStringIsNull(itemObj,"style");
                    }
                }
                moduleBean.nodeType = type;
                String extendStr = validStringIsNull(itemObj,"extend");
                if(checkStringIsNull(extendStr)){
                    // extend is also JSON stored as a string; only its globalId is read.
                    JSONObject extendObj = new JSONObject(extendStr);
                    moduleBean.extend = new ExtendBean().setGlobalId(validStringIsNull(extendObj,"globalId"));
                }
                if("modules".equals(parentKey) || "subModules".equals(parentKey)){
                    // Later modules with the same name replace earlier ones in the map.
                    if(!TextUtils.isEmpty(moduleBean.moduleName)) ModuleConfig.modulesMap.put(moduleBean.moduleName, moduleBean);
                }

                moduleBean.defaultSelect = validIntIsNull(itemObj,"defaultSelect");
                moduleBean.title = validStringIsNull(itemObj,"title");
                moduleBean.vcClassName = validStringIsNull(itemObj,"vcClassName");
                moduleBean.modelName = validStringIsNull(itemObj,"modelName");
                moduleBean.articleType = validIntIsNull(itemObj,"articleType");
                // hideTitle is true only when the value is exactly 1.
                moduleBean.hideTitle = validIntIsNull(itemObj,"hideTitle") == 1;
                // The maps are keyed by articleType, and 0 is skipped; modelName is stored even
                // when empty, while vcClassName is stored only when non-empty, and a later module
                // with the same type overwrites both.
                if(("modules".equals(parentKey) || "subModules".equals(parentKey)) && moduleBean.articleType != 0){
                    if(!TextUtils.isEmpty(moduleBean.vcClassName))ModuleConfig.classNames.put(moduleBean.articleType, moduleBean.vcClassName);
                    ModuleConfig.modelNames.put(moduleBean.articleType, moduleBean.modelName);
                }
                list.add(moduleBean);
            }
        }
        return list;
    }

    private static final class SystemBizInstance{
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static final SystemBiz instance = new SystemBiz();
    }
}
