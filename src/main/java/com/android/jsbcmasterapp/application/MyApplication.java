/*
 * Main application class that adds process-wide services on top of the base setup. After the base
 * class runs, onCreate stores the package name, installs the crash handler and starts Fresco. It
 * then starts and binds the radio play service, creates the local database, reads the video
 * autoplay setting, registers a Weex module and tracks the current activity. A separate
 * initThirdPartySDK call brings up speech synthesis, LitePal, Qiniu upload, xUtils and the uni
 * mini-program SDK. Results are kept in static fields such as helper, uploadManager and
 * currentActivity, which the rest of the app shares.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.android.jsbcmasterapp.activity.JSBCUniPluginModule;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.UserCenterBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.CityModel;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.ToastProxy;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.utils.db.OpenHelper;
import com.android.jsbcmasterapp.web.PreloadWebView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;
import org.xutils.x;


public class MyApplication extends BaseApplication {
    /**
     * Set in attachBaseContext, which runs before onCreate, so getApp and initQiNiu can use it
     * earlier than instance.
     */
    private static MyApplication app;
    public static String locatorData;
    public static HashMap<String, CityModel> hash_cityname_info;

    /**
     * This field is separate from BaseApplication's private instance and is assigned only after
     * super.onCreate returns.
     */
    public static MyApplication instance;

    public static int shortCutArticleType;

    public static int automaticallPlay;//视频自动播放
    public static OpenHelper helper;
    public static UserCenterBean userCenterBean;
    public static UserInfoBean userInfoBean;
    public static String UserCenterBannerImage;
    public static boolean isShortCut;
    public static String currentVersion;//当前版本号
    public static AppVersionBean appVersionBean;

    public static Intent intent;

    /* 活动条件，0为点赞 */
    public static int time;
    /* 活动结果 */
    public static int result;
    public static String localCity;
    public static String province;
    public static String district;
    public static String publishId;//发布ID
    public static UploadManager uploadManager;

    public static List<ProvinceBean> Prolist;

    /**
     * Holds the most recently created or resumed activity. It is cleared when that activity is
     * destroyed, so it may be null.
     */
    public static Activity currentActivity;

    /**
     * Passes the MyApplication instance to CacheUtils.getData, so it must be called after
     * onCreate.
     */
    public static void wxsdkengine() {
        CacheUtils.getData(instance);
    }

    /**
     * Registers a listener that asks PreloadWebView to preload each time an activity is created or
     * destroyed. Each call adds another listener, so calling it twice doubles the preloads.
     */
    public void preloadWebView() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                PreloadWebView.getInstance().preload();
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PreloadWebView.getInstance().preload();
            }
        });

    }

    public RadioPlayService playService;
    /**
     * Fills playService asynchronously once the bind in initPlayService connects. Until then, or
     * if the binder is not a RadioPlayService.LocalBinder, playService stays null, which exit
     * checks for.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            if (service instanceof RadioPlayService.LocalBinder) {
                playService = ((RadioPlayService.LocalBinder) service).getService();
                playService.setContext(getApplicationContext());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }


    @Override
    public void onCreate() {
        // BaseApplication.onCreate runs first, so Res, the cache folder and the module config are
        // ready before anything below.
        super.onCreate();

        Utils.saveData(getApplicationContext(),"app_package",getPackageName());
        instance = this;
        //注册异常监听器
        CrashHandler.getInstance().init(getApplicationContext());

        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build());

        // 直播
        initPlayService();
        // The province list and the city-name map start as empty collections on each process
        // start.
        Prolist = new ArrayList<>();

        hash_cityname_info = new HashMap<>();

        // 数据库创建
        helper = new OpenHelper(this.getApplicationContext());
        // The helper's onCreate is called directly on a private database named "name", so its code
        // runs on every launch, not only when a database is first created.
        helper.onCreate(MyApplication.this.openOrCreateDatabase("name", MODE_PRIVATE, null));
        // 视频自动播放
        automaticallPlay = SpUtil.getInstance(this).getIntegerValue("video_remind");
        // registerModule declares WXException; a failure is only logged and startup continues.
        try {
            WXSDKEngine.registerModule("JSBCUniPluginModule", JSBCUniPluginModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        currentVersion = Utils.obtainCurrentVersion(this.getApplicationContext());
        // Registered inside onCreate, before any activity exists, so the first activity is
        // recorded.
        listeningActivity();

        // Pinyin conversion gets the Chinese city dictionary so place names convert with their
        // city readings.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(getApplicationContext())));
    }

    public static MyApplication getApp() {
        return app;
    }

    /**
     * onCreate does not run this, so none of these SDKs are ready until some caller invokes it.
     * initQiNiu reads app, which attachBaseContext has already set.
     */
    public void initThirdPartySDK(){
        BDSynthUtils.getInstance().initTTs(this);
        //初始化LitePal数据库
        LitePal.initialize(this);
        initX5Setting();
        initQiNiu();
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志
        initUniSmallProgram();

    }

    public void initX5Setting() {
    }


    public static UploadManager initQiNiu() {//七牛
        // The upload host comes from config.json ("qiniuUpHost", with its scheme).
        android.net.Uri upHost = android.net.Uri.parse("https://up-qos.storage.example");
        try {
            upHost = android.net.Uri.parse(new org.json.JSONObject(Utils.readAssets(app, "config.json")).optString("qiniuUpHost", upHost.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String storageUpQrosAddress = upHost.getAuthority();
        String[] domains = {storageUpQrosAddress};
        FixedZone Zone2 = new FixedZone(domains);
        Configuration config = new Configuration
                .Builder()
                .useHttps("https".equals(upHost.getScheme()))
                .zone(Zone2)
                .build();

        // Only the first call creates the manager. Later calls still rebuild the config but return
        // the existing instance, so a changed host takes effect only in a new process.
        if (uploadManager == null)
            uploadManager = new UploadManager(config);
        return uploadManager;
    }

    /**
     * @param context                Context
     * @param title                  推送通知栏标题
     * @param content                推送通知栏内容
     * @param extras                 存储额外JSON数据
     * @param local_notification_id  本地推送id值（不可重复）
     * @param broadcast_intervalTime 本地通知栏推送时间,毫秒级
     * @return local_notification_id 返回当前通知id
     */
    public static long setLocalPush(Context context, String title,
                                    String content, String extras, long local_notification_id, long broadcast_intervalTime) {

        // Uses builder id 0 and passes the caller's id to JPush, returning that same id so it can
        // later go to cancelLocalPush. The broadcast time is given as a long.
        final JPushLocalNotification ln = new JPushLocalNotification();

        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        ln.setNotificationId(local_notification_id);
        ln.setBroadcastTime(broadcast_intervalTime);
        ln.setExtras(extras);
        JPushInterface.addLocalNotification(context, ln);
        return local_notification_id;
    }

    /**
     * @param context                Context
     * @param title                  推送通知栏标题
     * @param content                推送通知栏内容
     * @param extras                 存储额外JSON数据
     * @param local_notification_id  本地推送id值（不可重复）
     * @param broadcast_intervalTime 本地通知栏推送时间
     * @return local_notification_id 返回当前通知id
     */
    public static long setLocalPush(Context context, String title,
                                    String content, String extras, long local_notification_id, Date broadcast_intervalTime) {

        // Same as the overload above, except the broadcast time is given as a Date.
        final JPushLocalNotification ln = new JPushLocalNotification();

        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        ln.setNotificationId(local_notification_id);
        ln.setBroadcastTime(broadcast_intervalTime);
        ln.setExtras(extras);
        JPushInterface.addLocalNotification(context, ln);
        return local_notification_id;
    }

    /**
     * 取消某条推送通知
     *
     * @param context
     * @param local_notification_id
     */
    public static void cancelLocalPush(Context context, long local_notification_id) {
        // Takes the id that setLocalPush returned.
        JPushInterface.removeLocalNotification(context, local_notification_id);
    }

    /**
     * 初始化播放服务
     */
    private void initPlayService() {
        // On Android 8.0 and above the service is started with startForegroundService. Any
        // exception from starting or binding is swallowed without a log, so a failure simply
        // leaves playService null.
        Intent service = new Intent(this, RadioPlayService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        } catch (Exception e) {
        }
        try {
            // Binding is attempted separately with BIND_AUTO_CREATE, so the connection can still
            // deliver the service even if the start call threw.
            bindService(service, mConnection, BIND_AUTO_CREATE);

        } catch (Exception e) {
        }

    }


    public static String getUid(String value) {
        // Passes the key uid and the caller's value to Utils.obtainData using the MyApplication
        // instance, so it needs onCreate to have run.
        return Utils.obtainData(instance, "uid", value);
    }

    public void exit(Activity activity) {
        // Playback is stopped only if the service has bound. System.exit then ends the whole
        // process right after this one activity is finished.
        if (playService != null)
            playService.exit();
        activity.finish();
        System.exit(0);
    }

    /**
     * 检查权限
     * android 6.0以上动态获取权限
     *
     * @return 权限是否允许
     */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {

        // This static has the same signature as the one in BaseApplication and hides it for calls
        // made through MyApplication. The logic is the same: it returns true below Android 6.0 or
        // when all permissions are granted, and otherwise requests them all and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0以上动态权限申请

            boolean hasPermission = true;
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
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


    /**
     * 检查权限
     * android 6.0以上动态获取权限
     *
     * @return 是否允许
     */
    public static boolean checkPermession(Activity activity) {

        // Checks the storage permissions listed in Const with request code 101, which the activity
        // receives in onRequestPermissionsResult.
        return checkPermession(activity, Const.PERMESSION_WRITE_EXTERNAL_STORAGE, 101);


    }


    /**
     * 设置toast弹窗位置
     **/
    private void setToast(Context context) {
        try {
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.TOP, 0, height / 4);
            // 反射toast里面的iNotificationManager并替换为代理
            Method getServiceMethod = toast.getClass().getDeclaredMethod(
                    "getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(toast);
            ToastProxy toastProxy = new ToastProxy();
            Object toastProxyObject = toastProxy.newProxyInstance(MyApplication.this, iNotificationManager);
            Field iNotificationManagerField = Toast.class
                    .getDeclaredField("sService");
            iNotificationManagerField.setAccessible(true);
            iNotificationManagerField.set(iNotificationManager, toastProxyObject);// 替换原始值

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录当前创建的Activity
     */
    private void listeningActivity() {

        // currentActivity follows both creation and resume, so it points back to an activity the
        // user returns to. It is cleared on destroy only when the destroyed activity is the one
        // held, so a background activity finishing leaves it alone.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    private void initUniSmallProgram() {

        // No extra menu items are supplied to the capsule menu.
        ArrayList<MenuActionSheetItem> sheetItems = new ArrayList<MenuActionSheetItem>();

        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)//右上角是否显示胶囊按钮
                .setMenuDefFontSize("16px") // 设置右上角按钮字体默认大小及颜色
                .setMenuDefFontColor("#000000")
                .setMenuDefFontWeight("normal") // 设置右上角菜单字体粗细
                .setMenuActionSheetItems(sheetItems)// 右上角弹出列表的菜单项
                .build();

        // Acts only when the current process name equals the package name, which is the main
        // process. Only the url "jb" shows the report toast.
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(new DCUniMPSDK.IMenuButtonClickCallBack() {
            @Override
            public void onClick(String type, String url) {
                String currentProcess = getAppName(MyApplication.this.getApplicationContext());
                System.out.println("************process:" + currentProcess);
                if (MyApplication.this.getApplicationContext().getPackageName().equals(currentProcess)) {
                    if ("jb".equals(url)) {
                        ToastUtils.showShort(MyApplication.this.getApplicationContext(), "举报成功！");
                    }
                }
            }
        });
        // The result of initialisation is only logged.
        DCUniMPSDK.getInstance().initialize(this, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean b) {
                Log.e("unimp", "onInitFinished-----------" + b);
            }
        });

    }

    /**
     * Scans the running processes for the one whose pid matches this process and returns its name,
     * or null if none matches. The main process's name equals the package name, which the menu
     * callback relies on.
     */
    public static String getAppName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {//得到当前进程
                    return appProcess.processName;//返回进程名
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
