/*
 * Holds one process-wide registry of share platforms and starts JSBCThirdShareActivity for shares.
 * setContext must come before the init methods, which create or reuse the WeChat, QQ and Weibo
 * objects and pass them the context and app id. Lookups return the registered object or a new
 * UnKnowPlatForm, and both WeChat keys map to one object.
 */
package com.torvenia.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvenia.share.platforms.JSBCPlatForm;
import com.torvenia.share.platforms.QQPlatForm;
import com.torvenia.share.platforms.UnKnowPlatForm;
import com.torvenia.share.platforms.WXPlatForm;
import com.torvenia.share.platforms.WeiBoPlatForm;
import com.torvenia.share.utils.JSBCShareResultCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSBC 分享主类
 */
public class JSBCSharePlatform {
    @SuppressLint("StaticFieldLeak")
    private static JSBCSharePlatform sharePlatform = null;
    /**
     * SHARE_WX_FRIEND has no map entry of its own; lookups resolve it to the SHARE_WX object.
     */
    public static final String SHARE_WX = "Wechat";
    public static final String SHARE_WX_FRIEND = "WechatMoments";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_SINA_WB = "SinaWeibo";
    private Map<String, JSBCPlatForm> platFormMap;
    private Context context;
    /**
     * Kept here so values given to setWXInfo before initWXAPPID still reach the WeChat object once
     * it is created.
     */
    private String wxUserName;
    private String wxAppSecret;

    private JSBCSharePlatform() {
        platFormMap = new HashMap<>();
    }

    public JSBCSharePlatform setContext(Context context) {
        this.context = context;
        return this;
    }

    public static synchronized JSBCSharePlatform getInstance() {
        if (sharePlatform == null) {
            sharePlatform = new JSBCSharePlatform();
        }
        return sharePlatform;
    }

    /**
     * Creates the WeChat object once and reuses it afterwards; unlike the QQ and Weibo
     * initializers it runs even for an empty appId.
     */
    public JSBCSharePlatform initWXAPPID(String appId) {
        WXPlatForm platForm;
        if (platFormMap.get(SHARE_WX) == null) {
            platForm = new WXPlatForm();
            platFormMap.put(SHARE_WX, platForm);
        } else {
            platForm = (WXPlatForm) platFormMap.get(SHARE_WX);
        }
        // Reapplies the stored user name and secret, which setWXInfo could not forward if it ran
        // before the object existed.
        setWXInfo(wxUserName,wxAppSecret);
        platForm.initAppId(context, appId);
        return this;
    }

    public JSBCSharePlatform initQQAPPID(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            QQPlatForm platForm;
            if (platFormMap.get(SHARE_QQ) == null) {
                platForm = new QQPlatForm();
                platFormMap.put(SHARE_QQ, platForm);
            } else {
                platForm = (QQPlatForm) platFormMap.get(SHARE_QQ);
            }
            platForm.initAppId(context, appId);
        }
        return this;
    }

    /**
     * Each call replaces any existing Weibo object; the redirect URL and secret go into static
     * fields of WeiBoPlatForm before initAppId runs.
     */
    public JSBCSharePlatform initWeiBo(String appId,String appSecret,String redirectURL) {
        if (!TextUtils.isEmpty(appId)) {
            WeiBoPlatForm.REDIRECT_URL = redirectURL;
            WeiBoPlatForm.appSecret = appSecret;
            WeiBoPlatForm platForm = new WeiBoPlatForm();
            platForm.initAppId(context, appId);
            platFormMap.put(SHARE_SINA_WB, platForm);
        }
        return this;
    }

    /**
     * Resets the shared object so a previous caller's content is not reused, then sets the name
     * again so the object holds the requested one.
     */
    public JSBCPlatForm getPlatForm(String name) {
        JSBCPlatForm platForm = getPlatFormNoReset(name);
        platForm.reset();
        platForm.setName(name);
        return platForm;
    }

    /**
     * Lookup without reset, used by JSBCWXEntryActivity to keep a pending request's state.
     * Example: "WechatMoments" returns the SHARE_WX object renamed to "WechatMoments"; an empty or
     * unregistered name returns a new UnKnowPlatForm.
     */
    public JSBCPlatForm getPlatFormNoReset(String name){
        JSBCPlatForm platForm = null;
        if (TextUtils.isEmpty(name)) {
            return new UnKnowPlatForm(context);
        }
        if (name.equals(SHARE_WX) || name.equals(SHARE_WX_FRIEND)) {
            platForm = platFormMap.get(SHARE_WX);
        } else {
            platForm = platFormMap.get(name);
        }
        if (platForm == null) {
            platForm = new UnKnowPlatForm(context);
        }
        platForm.setName(name);
        return platForm;
    }

    /**
     * Forwards the values at once only when the WeChat object exists; otherwise initWXAPPID
     * forwards them later.
     */
    public JSBCSharePlatform setWXInfo(String wxUserName,String wxAppSecret) {
        this.wxUserName = wxUserName;
        this.wxAppSecret = wxAppSecret;
        if (platFormMap.containsKey(SHARE_WX)) {
            WXPlatForm wxPlatForm = (WXPlatForm) platFormMap.get(SHARE_WX);
            wxPlatForm.setUserName(this.wxUserName);
            wxPlatForm.setWxAppSecret(this.wxAppSecret);
        }
        return this;
    }

    public void share(Context context, Map<String, Object> data) {
        share(context, data, null);
    }

    /**
     * A null map is ignored and the callback is not stored. The callback lives in a static field,
     * so a second share started before the first finishes replaces it.
     */
    public void share(Context context, Map<String, Object> data, JSBCShareResultCallBack callBack) {
        if (data == null) {
            return;
        }
        JSBCThirdShareActivity.callBack = callBack;
        JSONObject jsonObject = new JSONObject(data);
        Intent intent = new Intent(context, JSBCThirdShareActivity.class);
        intent.putExtra("data", jsonObject.toString());
        context.startActivity(intent);
    }

    public void openMiniProgram(String id, String pager) {
        // getPlatForm resets the WeChat object before the id and page are set; the empty listener
        // reports nothing to the caller.
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(JSBCSharePlatform.SHARE_WX);
        platForm.setWxId(id);
        platForm.setWxPager(pager);
        platForm.setPlatformActionListener(new JSBCPlatformActionListener() {
            @Override
            public void onComplete(JSBCPlatForm form, int photoIndex, HashMap<String, Object> data) {

            }

            @Override
            public void onError(JSBCPlatForm form, int photoIndex, Throwable error) {

            }

            @Override
            public void onCancel(JSBCPlatForm form, int photoIndex) {

            }
        });
        platForm.openMiniProgram();
    }
}
