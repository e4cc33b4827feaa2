/*
 * Base activity that fixes one setup order for its subclasses. onCreate calls prepareOnCreate,
 * forces the font scale, builds the orientation helpers and picks up the shared RadioPlayService.
 * It then either inflates getContentViews or leaves the layout to an assist object, styles the
 * status bar and registers for the finish broadcast. Only after that does it call initViews,
 * initListener and initData. The class also offers fragment switching, one reusable progress
 * dialog and volume-key handling on the music stream. While system auto-rotate is on, coarse
 * orientation changes are rebroadcast locally; lifecycle calls are forwarded to the assist when
 * present, and onDestroy undoes the registrations and stops playback.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ren.solid.skinloader.base.SkinBaseActivity;

public abstract class BaseCompatActivity extends SkinBaseActivity implements View.OnClickListener {

    /**
     * Filled in onCreate from the intent extra "globalId_string"; baseType comes from
     * "articletype" and defaults to 0.
     */
    public String baseId;
    public int baseType;
    public Fragment fragment;
    /**
     * Must be set before onCreate reaches setFullTopStyle, for example in prepareOnCreate. When
     * false, the root view gets fitsSystemWindows and non-main activities get a light gray status
     * bar.
     */
    public boolean isImageTranslucentTheme;
    public MyApplication application;

    public static final String ACTIVITY_FINISH_ACTION = "com.android.jsbcmasterapp.base.activity_finish_action";
    /**
     * Receivers find one of the PORTRAIT..REVERSE_LANDSCAPE constants of this class under
     * ORIENTATIONEVENT_KEY, not an ActivityInfo value.
     */
    public static final String ORIENTATIONEVENT_ACTION = "com.android.jsbcmasterapp.orientationevent_action";
    public static final String ORIENTATIONEVENT_KEY = "orientation";
    protected Bundle savedInstanceState;
    /**
     * Stored by changeContent and reused by the two-argument switchContent as the container.
     */
    public int contentId;
    public DisplayImageOptions options;
    public RadioPlayService playService;
    public BaseFragment baseFragment;

    /**
     * When initAssist sets this, onCreate skips setContentView, and resume, pause, activity
     * results and back presses are forwarded to it.
     */
    protected BaseAssist assist;
    /**
     * Set only by registerNetChangeReceiver, so onDestroy unregisters the global receiver only
     * when it was registered.
     */
    private boolean isRegisterNetChangeReceiver;

    public OrientationEventListener orientationEventListener;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so subclasses can set fields such as isImageTranslucentTheme
        // or fitsSystemWindows first.
        prepareOnCreate();
        super.onCreate(savedInstanceState);
        initFontScale();
        // Must run in onCreate, because onResume and onPause use mRotationObserver and
        // orientationEventListener without null checks.
        initOrientation();
        application = (MyApplication)getApplication();
        playService = application.playService;

        this.savedInstanceState = savedInstanceState;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        baseId = getIntent().getStringExtra("globalId_string");
        baseType = getIntent().getIntExtra("articletype",0);
        initAssist();
        // Subclasses that supply an assist must inflate their own layout; getContentViews is used
        // only when assist is null.
        if (assist == null){
            setContentView(getContentViews());
        }
        setFullTopStyle(isImageTranslucentTheme);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(finishReceiver,new IntentFilter(ACTIVITY_FINISH_ACTION));
        // By now the content view and status bar are set up and the finish receiver is registered,
        // so subclass hooks can look up views.
        initViews();
        initListener();
        initData();
        options = MyApplication.initDisplayImageOptions(this);
        MyApplication.wxsdkengine();
    }

    private void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Forcing fontScale to 1 makes scaledDensity equal density, for example 3.0 and 3.0, so
        // the system font-size setting does not enlarge this app's text.
        configuration.fontScale = (float)1;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public void registerNetChangeReceiver(){
        // Uses the global broadcast registration, unlike the local finish receiver; the flag lets
        // onDestroy pair it with an unregister.
        isRegisterNetChangeReceiver = true;
        registerReceiver(netChangeReceiver,new IntentFilter("com.mainproject.netchange"));
    }

    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };

    /**
     * Empty hook that subclasses override to react to the "com.mainproject.netchange" broadcast.
     */
    public void netChangeResult(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
        // The sensor listener is re-enabled or disabled from the current auto-rotate setting on
        // every resume.
        orientationEventEnable();
        AppReportUtils.umResume(this);
        if (assist!=null){
            assist.onResume();
        }

        try {
            if (playService!=null){
                // The check is by class name; isBroadcast is false only for RadioPlayerActivity
                // and true for every other activity derived from this class. Any exception from
                // the check is ignored.
                if (InstanceOfUtils.isInstanceOf(this,"com.android.jsbcmasterapp.audio.RadioPlayerActivity")){
                    playService.isBroadcast = false;
                }else {
                    playService.isBroadcast = true;
                }
            }
        }catch (Exception err){}

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in the foreground; onResume decides
        // again whether to enable them.
        orientationEventListener.disable();
        AppReportUtils.umPause(this);
        if (assist!=null){
            assist.onPause();
        }
    }

    private void setFullTopStyle(boolean isImageTranslucentTheme) {
        if (!isImageTranslucentTheme){
            ViewGroup userContent = (ViewGroup) findViewById(android.R.id.content);
            View rootView = userContent.getChildAt(0);
            // The first child of android.R.id.content is the subclass layout; fitsSystemWindows
            // defaults to true.
            if (rootView != null && Build.VERSION.SDK_INT >= 14) {
                rootView.setFitsSystemWindows(fitsSystemWindows);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, content is laid out behind the status bar and the status bar
            // icons are drawn dark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The main activity keeps its own status bar; other opaque-themed activities get a light
        // gray one.
        if (!InstanceOfUtils.isInstanceOfMain(this)){
            if (!isImageTranslucentTheme) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(Res.getColorID("light_gray")));
                }
            }
        }


        // The manufacturer string is compared in lower case, so "Xiaomi" and "XIAOMI" both match.
        if (BaseApplication.manufacturer.toLowerCase().equals("xiaomi")){
            setStatusBarDarkMode(true,this);
        }
    }

    /**
     * Uses reflection on the MIUI window class; on other systems Class.forName throws, the stack
     * trace is printed and nothing changes. setExtraFlags takes a value and a mask, so darkmode
     * true sets the flag and false clears only that flag.
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        //点击事件
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys adjust the music stream with the system volume UI and consume the
        // event; every other key goes to the superclass.
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {//监听按键
            case KeyEvent.KEYCODE_VOLUME_DOWN://按下了减小音量的键
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP://按下了增大音量的按键
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void prepareOnCreate() {
    }

    protected abstract int getContentViews();

    protected abstract void initViews();

    protected void initAssist(){

    }

    protected abstract void initData();

    protected abstract void initListener();

    public void redirectTransition(){
        // Enter animation only; 0 means the outgoing activity has no exit animation.
        overridePendingTransition(Res.getAnimID("right_slide_in"),0);
    }

    protected <T extends View> T getView(View view,int id){
        return view.findViewById(id);
    }

    protected <T extends View> T getView(int id){
        return findViewById(id);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (assist!=null){
            // The assist sees the result before the superclass forwards it to fragments.
            assist.onActivityResult(requestCode,resultCode,data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the slide-out animation is applied;
        // the assist is told last.
        super.onBackPressed();
        overridePendingTransition(Res.getAnimID("fadein"), Res.getAnimID("right_slide_out"));
        if (assist!=null){
            assist.onBackPressed();
        }
    }

    public void closePage(){
        // Same as onBackPressed but without notifying the assist.
        super.onBackPressed();
        overridePendingTransition(Res.getAnimID("fadein"), Res.getAnimID("right_slide_out"));
    }

    public void changeContent(Fragment to, int contentId) {
        this.contentId = contentId;
        if (!isFinishing()) {
            // Ignored while finishing; commitAllowingStateLoss avoids an exception if state was
            // already saved, at the cost of losing the change on restore.
            getSupportFragmentManager().beginTransaction().replace(contentId, to).commitAllowingStateLoss();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    /**
     * Returns true only when from and to are the same fragment; it also returns false without
     * doing anything while finishing. A fragment that is not yet added is added to containerId,
     * otherwise it is shown, and from is hidden in both cases.
     */
    public boolean switchContent(Fragment from, Fragment to, int containerId) {
        boolean isSameFragment = false;
        if (!isFinishing()) {
            if (from != to) {
                this.fragment = to;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    transaction.hide(from).add(containerId, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                }
            } else {
                isSameFragment = true;
            }
        }
        return isSameFragment;
    }

    public void onBack(View v) {
        onBackPressed();
    }

    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    protected Dialog initDialog(Context context,String msg){
        // The back key can cancel the progress dialog, but a tap outside cannot.
        Dialog dialog = ProgressDialog.show(context, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Holds the single loading dialog managed by showLoading.
     */
    Dialog dialog;

    public void showLoading(Context context,int id,boolean isShow){
        showLoading(context, getString(id),isShow);
    }

    /**
     * Any existing dialog is dismissed before a new one is shown, so at most one is tracked. With
     * isShow false, context and str are not used, which is why dismissLoading can pass nulls.
     */
    public void showLoading(Context context,String str,boolean isShow){
        if (isShow){
            if (dialog!=null)
                dialog.dismiss();
            dialog = initDialog(context,str);
        }else {
            if (dialog!=null)
                dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading(Context context,int res){
        showLoading(context,getString(res),true);
    }

    public void dismissLoading(){
        showLoading(null,null,false);
    }

    @Override
    protected void onDestroy() {
        // stopObserver runs outside the try block; the unregistering inside it swallows failures
        // so that playback is still stopped and super.onDestroy still runs.
        mRotationObserver.stopObserver();
        try {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            manager.unregisterReceiver(finishReceiver);
            if (isRegisterNetChangeReceiver){
                unregisterReceiver(netChangeReceiver);
            }
        }catch (Exception err){}
        PlayerUtils.getInstance().stopPlay(this);
        super.onDestroy();
    }

    /**
     * Read in setFullTopStyle during onCreate, so subclasses must change it before that point.
     */
    public boolean fitsSystemWindows = true;
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The main activity ignores the finish broadcast; every other registered activity
            // derived from this class closes.
            if (!InstanceOfUtils.isInstanceOfMain(BaseCompatActivity.this)){
                finish();
            }
        }
    };

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public int isHomeGray = 0;

    /**
     * 竖屏状态
     */
    public static final int PORTRAIT = 1;
    /**
     * 横屏状态
     */
    public static final int LANDSCAPE = 2;
    /**
     * 竖屏状态且屏幕旋转180度
     */
    public static final int REVERSE_PORTRAIT = 3;
    /**
     * 横屏状态且屏幕旋转180度
     */
    public static final int REVERSE_LANDSCAPE = 4;


    private RotationObserver mRotationObserver;

    /**
     * Starts as REVERSE_LANDSCAPE, so the first reading in the portrait ranges broadcasts a
     * change, while a first reading between 60 and 120 does not.
     */
    private int mCurrentOrient = REVERSE_LANDSCAPE;

    private void initOrientation() {
        mRotationObserver = new RotationObserver(new Handler());

        orientationEventListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int rotation) {
                        /*
                            将系统sensor传递过来的值 与 当前方向比较，如果不一致则回调接口
                        */

                int sign = Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                // The auto-rotate setting is read on every sensor callback; with it off, readings
                // are ignored.
                if (sign == 1) {
                    // Portrait covers 0–45 and 330 and above, reverse portrait 135–225, reverse
                    // landscape 61–119 and landscape 241–299. Readings in the gaps, and -1 when
                    // the device lies flat, keep the last state; for example 50 after 40 stays
                    // PORTRAIT, while 90 switches to REVERSE_LANDSCAPE once.
                    if ((rotation >= 0 && rotation <= 45) ||
                            (rotation >= 330)) {
                        if (mCurrentOrient != PORTRAIT) {
                            mCurrentOrient = PORTRAIT;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                    } else if (rotation >= 135 && rotation <= 225) {
                        if (mCurrentOrient != REVERSE_PORTRAIT) {
                            mCurrentOrient = REVERSE_PORTRAIT;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }

                    } else if (rotation > 60 && rotation < 120) {
                        if (mCurrentOrient != REVERSE_LANDSCAPE) {
                            mCurrentOrient = REVERSE_LANDSCAPE;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else if (rotation > 240 && rotation < 300) {
                        if (mCurrentOrient != LANDSCAPE) {
                            mCurrentOrient = LANDSCAPE;
                            orientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        };

    }

    public void orientationChanged(int orientation){
        Intent orienIntent = new Intent(ORIENTATIONEVENT_ACTION);
        // The broadcast carries mCurrentOrient; the orientation argument is not used here.
        orienIntent.putExtra(ORIENTATIONEVENT_KEY, mCurrentOrient);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(orienIntent);
    }

    private void orientationEventEnable(){
        int sign = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        // Setting value 1 means auto-rotate is on; any other value, or a missing setting (default
        // 0), disables the sensor.
        if (sign == 1) {
            orientationEventListener.enable();
        }else {
            orientationEventListener.disable();
        }
    }

    /*
        监听系统自动旋转开关的变化
     */
    private class RotationObserver extends ContentObserver {
        /**
         * The Handler passed in is created in onCreate, so onChange runs on the main thread.
         */
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change of the auto-rotate switch enables or disables the sensor at once,
            // without waiting for the next resume.
            orientationEventEnable();
        }

        public void startObserver() {
            /*
              自动旋转开关变化时，通过该uri通知
             */
            mResolver.registerContentObserver(Settings.System.getUriFor(
                    Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }
}
