/*
 * Application base that sets up process-wide state in two stages. onCreate prepares resources, the
 * cache folder, the lowercased vendor string and the parsed module config. The static initSetting
 * needs the instance stored by onCreate; it fills the device id, starts JPush and configures the
 * image loader. Screen size, device id and image options live in static fields shared across the
 * app, and the image loader reads width, which only getScreenSize sets.
 */
package com.android.jsbcmasterapp.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.os.BuildCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.search.LocationAddressUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class BaseApplication extends Application {

    public static long serverTimeDiff;// 服务器时间与app时间差 毫秒级
    public static DisplayImageOptions options; // 图片显示DisplayImageOptions
    public static DisplayImageOptions default_options; // 默认图片显示DisplayImageOptions
    public static DisplayImageOptions default_roundedOptions;
    public static DisplayImageOptions roundedOptions;
    private static DisplayImageOptions personOptions;

    public static int width;
    public static int height;
    public static String manufacturer;
    public static String imei;
    public static int screenDensity;

    /**
     * Set in onCreate, and initSetting dereferences it, so initSetting must not run before the
     * application is created.
     */
    private static BaseApplication instance;

    /**
     * After the initialization of the system next to initialize your own data
     * information
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised first because both display option builders look up their placeholder mipmap
        // IDs through Res.
        Res.init(getApplicationContext());
        // Feed caches are written before the privacy consent runs initSetting, so the folder is set here.
        ConstData.CACHE_FOlDER = getCacheDir().getPath() + "/";
        //         处理android 7.0的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Stored lowercased, so a MANUFACTURER of "Xiaomi" becomes "xiaomi".
        manufacturer = android.os.Build.MANUFACTURER.toLowerCase(); // 获取生产厂商

        // Held in a static field of ModuleConfig, so it is ready before any activity starts.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(this);


        LocationAddressUtil.initMapKey(AppSettingConfig.mapAppkey);
    }

    // 初始化设置
    public static void initSetting() {
        // Must run after onCreate, because instance is read here.
        TelephonyManager telephonyManager = (TelephonyManager) instance
                .getSystemService(Context.TELEPHONY_SERVICE);

        //Android 10.0 以上获取AndroidID值
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P||BuildCompat.isAtLeastQ()){
            // Android 10 and above always take the ANDROID_ID path, whatever permissions are
            // granted.
            imei = Settings.System.getString(instance.getContentResolver(),Settings.Secure.ANDROID_ID);
        }else{
        // Below Android 10 the telephony device id is read only when READ_PHONE_STATE is granted;
        // otherwise imei falls back to the ANDROID_ID lookup.
        if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                }
                else {
                    imei = Settings.System.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
        }
        JPushInterface.init(instance);
        JPushInterface.setStatisticsEnable(false); // 关闭推送活跃日志
        // The alias is bound only for a logged-in user, using the uid kept in stored data;
        // setUserAlias can bind it again after a later login.
        if(Configs.isLogin(instance)){
            setUserAlias(Utils.obtainData(instance, "uid",null));//将用户的UID作为JPush的别名
        }

        initImageLoader(instance);
    }

    /**
     * 设置别名点对点推送
     */
    public static void setUserAlias(String alias) {
        // The 0 is the sequence number JPush echoes back in its alias callback to match this
        // request.
        JPushInterface.setAlias(instance, 0,alias);
    }

    // 初始化设置图片DisplayImageOptions
    public static DisplayImageOptions initDisplayImageOptions(Context context) {
        // Built on the first call and cached; later calls return the same object. Images decode as
        // RGB_565, are cached in memory and on disk, and show img_default while loading, for an
        // empty URI and on failure.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(Res.getMipMapID("img_default"))
                    .showImageForEmptyUri(Res.getMipMapID("img_default"))
                    .showImageOnFail(Res.getMipMapID("img_default"))
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisc().cacheOnDisc(true).cacheOnDisk(true).resetViewBeforeLoading(false)
                    .build();
        }
        return options;
    }

    /**
     * This method keeps its own options, separate from initDisplayImageOptions, so each uses its
     * own placeholder image.
     */
    public static DisplayImageOptions initPersonDisplayImageOptions(Context context) {
        // Same lazy pattern as options, with person_default as the placeholder.
        if (personOptions == null) {
            personOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(Res.getMipMapID("person_default"))
                    .showImageForEmptyUri(Res.getMipMapID("person_default"))
                    .showImageOnFail(Res.getMipMapID("person_default"))
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisc().cacheOnDisc(true).cacheOnDisk(true).resetViewBeforeLoading(false)
                    .build();
        }
        return personOptions;
    }

    // 初始化应用的基础设置
    public static void initImageLoader(Context context) {
        // Memory-cached bitmaps are bounded to a third of the screen width on each side, so a
        // width of 1080 gives 360 by 360. The disk cache has no size limit and lives in the
        // package's cache folder.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).memoryCacheExtraOptions(width / 3, width / 3) // max
                // width,
                // max height,即保存的每个缓存文件的最大长宽
                .diskCache(
                        new UnlimitedDiskCache(new File("/data/data/" + context.getPackageName() + "/cache/"))) // 自定义缓存路径
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns true below Android 6.0 or when every permission is granted, and an empty array
     * yields true. If any permission is missing, it requests the whole array and returns false;
     * the answer later reaches the activity's onRequestPermissionsResult under requestCode.
     */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = true;
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission) {
                return true;
            } else {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        } else {
            return true;
        }
    }

    public static void getScreenSize(Activity activity) {
        // A width of 0 marks the display as not yet measured, so later calls, even after rotation,
        // keep the first values.
        if (width == 0) {
            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();

            windowManager.getDefaultDisplay().getMetrics(metrics);

            screenDensity = metrics.densityDpi;
            width = windowManager.getDefaultDisplay().getWidth();
            height = windowManager.getDefaultDisplay().getHeight();
        }
    }

}
