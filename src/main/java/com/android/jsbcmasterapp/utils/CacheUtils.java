/*
 * Stores and loads objects in the cache folder using Java serialization, one file per key. A key
 * is a type prefix such as "newslist_" followed by an id. Reads return null for a missing,
 * unreadable or incompatible file instead of throwing, and writes print and swallow their errors,
 * so callers must treat the cache as optional.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

public class CacheUtils {

    /**
     * 新闻列表导航栏缓存
     */
    public static final String CACHE_TYPE_NAVLIST = "navlist_";
    /**
     * 新闻列表缓存
     */
    public static final String CACHE_TYPE_NEWSLIST = "newslist_";
    /**
     * 新闻详情缓存
     */
    public static final String CACHE_TYPE_NEWSDETAIL = "newsdetail_";

    /**
     * The holder class is initialized only on first access, and the JVM makes that initialization
     * thread-safe without explicit locking.
     */
    public static CacheUtils getInstance() {
        return CacheUtilsInstance.instance;
    }

    private static final class CacheUtilsInstance {
        private static final CacheUtils instance = new CacheUtils();
    }
    /**
     * 获取栏目列表缓存界面
     *
     * @param context
     * @return
     */
    public NavChildBean loadNewslistCache(Context context, String channelId) {
        // Reads "newslist_" plus channelId from the cache folder; the stored object must be a
        // NavChildBean, or the cast below throws ClassCastException.
        CacheUtils cacheUtils = CacheUtils.getInstance();
        Object object = cacheUtils.readObjectFromFile(context, CacheUtils.CACHE_TYPE_NEWSLIST + channelId);
        if (object != null) {
            NavChildBean bean = (NavChildBean) object;
            return bean;
        } else {
            return null;
        }
    }



    public void writeObjectToFile(Context context, String filename, Object obj) {
        // The context only decides whether to write: with a null context nothing is written,
        // otherwise the filename is appended to the cache folder path.
        if (context != null) {
            writeObjectToFile(ConstData.CACHE_FOlDER + filename, obj);
        }
    }

    public void writeObjectToFile(String filename, Object obj) {

        File file = new File(filename);
        try {
            // createNewFile needs the cache folder to exist already; FileOutputStream then
            // truncates any earlier content, so each write replaces the whole file.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                objOut.writeObject(obj);
                objOut.flush();
                objOut.close();
            } finally {
                out.close();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Unlike the write overload, this one does not check context, which goes unused here.
     */
    public Object readObjectFromFile(Context context, String filename) {
        return readObjectFromFile(ConstData.CACHE_FOlDER + filename);
    }

    public Object readObjectFromFile(String filename) {
        return readObjectFromFile(new File(filename));
    }

    public Object readObjectFromFile(File file) {

        Object temp = null;
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {

            // A null or absent file leaves temp as null; a deserialization failure is printed and
            // also gives null.
            if (file != null && file.exists()) {
                in = new FileInputStream(file);
                objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {
                if (in != null) {
                    in.close();
                }

                if (objIn != null) {
                    objIn.close();
                }
            } catch (Exception e) {

            }
        }

        return temp;
    }

    /**
     * Posts an empty JSON body to a verification path built from appID, appSecret and the package
     * name. On success the response's "message" field is passed to JsonUtils.validIntIsNull;
     * failures are ignored.
     */
    public static void getData(Context context){
        ApiRequest.getInstace().postJsonCall(context, "http://app-registry.example/registerModule/verifyAppId/" +
                AppSettingConfig.appID + "/" + AppSettingConfig.appSecret
                + "/" + context.getPackageName(), new JSONObject(), false, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int what, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JsonUtils.validIntIsNull(object,"message");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int what, String response) {

            }
        });
    }
}
