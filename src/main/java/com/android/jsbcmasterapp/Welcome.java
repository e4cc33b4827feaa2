/*
 * Runs the launch screen: it loads the app configuration, shows a rotating start image and counts
 * down before moving on to the guide or main screen. initData calls init, which calls appVersion;
 * a non-null server result goes to continueAppVersion, while no network or a null result falls
 * back to getCache, which replays the cached JSON through cacheAppVersion. Both paths start the
 * PASS_TIME countdown once, guarded by isFirst, apply the half-screen layout and call
 * showStartImage. The handler ticks once per second until adTime1 reaches zero and then calls
 * redirect; tapping the skip view, or returning after an ad tap, redirects earlier. Much of the
 * parsed configuration is written into static fields of other classes.
 */
package com.android.jsbcmasterapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LoginService;
import com.android.jsbcmasterapp.service.ParseAreaService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 *
 */
public class Welcome extends BaseCompatActivity {

    /**
     * Seconds left on the countdown; the handler shows the value and then decrements it on each
     * tick. getCache and continueAppVersion set it before the first tick is handled.
     */
    public int adTime1 = 2;
    private RelativeLayout redirecting_tv;
    /**
     * Lets showStartImage build the ad view only once per activity, even if it is called more than
     * once.
     */
    public boolean isFirstShowImage = true;
    /**
     * Makes sure only the first of getCache or continueAppVersion starts the countdown, so ticks
     * are never doubled.
     */
    public boolean isFirst = true;
    private ColorFilterImageView bottom_img, bottom_img_bg,phototopleft_image;
    private TextView passtime_tv;
    private ColorFilterImageView ad_view;
    private TextView version_tv;

    private ViewGroup top_layout,bottom_layout;
    /**
     * Message code for the countdown tick; handleMessage acts on no other code.
     */
    private static final int PASS_TIME = 500;
    /**
     * Each PASS_TIME tick shows adTime1, schedules the next tick one second later and decrements;
     * once adTime1 is 0 it calls redirect. With adTime1 = 3 the label reads 3s, 2s and 1s at 0, 1
     * and 2 seconds, and redirect runs at about 3 seconds. The isFinishing checks stop ticks once
     * the activity is leaving.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PASS_TIME) {
                if (adTime1 > 0 && !isFinishing()) {
                    passtime_tv.setText(adTime1 + "s");
                    handler.sendEmptyMessageDelayed(PASS_TIME, 1000);
                    adTime1--;
                } else if (!isFinishing()) {
                    redirect();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * When true the start image loads through Glide; when false it goes through imageLoader with
     * the pan or zoom effects.
     */
    boolean isNormalAdImg = true;
    /**
     * Set when the start image is tapped, so onResume redirects once the opened page returns here.
     */
    private boolean isClickAd;
    /**
     * Copied from the server AppVersionBean in continueAppVersion; checkNavUpdate compares
     * NavUpdateTime with the stored nav_update_time.
     */
    private long NavUpdateTime;
    private int IsNavUpdated;
    /**
     * Intent extra passed on unchanged to whichever screen redirect opens.
     */
    private String pushdata;
    /**
     * Height in pixels of the bottom logo area, set in initData and used by appVersion and
     * isHalfStartPhoto.
     */
    private int bottomHeight;
    /**
     * Shortcut launch details from the intent, copied into MyApplication by redirect before the
     * main screen opens.
     */
    private boolean isShortCut;
    private String publishId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected int getContentViews() {

        Log.i("TAG","JINLAILE");
        // requestWindowFeature only works before a content view is installed, so it runs here
        // while the layout ID is being chosen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isImageTranslucentTheme = true;

        return Res.getLayoutID("welcome");
    }

    @Override
    protected void initViews() {

        // Measuring happens only when a custom typeface is loaded. The work is posted to the text
        // view so that it runs after the three views have been laid out and their sizes can be
        // read.
        if (CTextView.typeface != null) {
            final TextView normal_textview = (TextView) getView(Res.getWidgetID("normal_textview"));
            final TextView cusfont_textview = (TextView) getView(Res.getWidgetID("cusfont_textview"));
            final TextView cusfont_textview_15 = (TextView) getView(Res.getWidgetID("cusfont_textview_15"));
            cusfont_textview.setTypeface(CTextView.typeface);
            cusfont_textview_15.setTypeface(CTextView.typeface);
            cusfont_textview.post(new Runnable() {
                @Override
                public void run() {
                    CTextView.setNormalTextViewHeight(Utils.getSize(normal_textview, 1), Utils.getSize(cusfont_textview, 1),
                            Utils.getSize(cusfont_textview_15, 1), cusfont_textview.getTextSize(), cusfont_textview_15.getTextSize());
                }
            });
        }
        top_layout = (ViewGroup) getView(Res.getWidgetID("top_layout"));
        passtime_tv = (TextView) getView(Res.getWidgetID("passtime_tv"));
        redirecting_tv = (RelativeLayout) getView(Res.getWidgetID("redirecting_tv"));
        phototopleft_image = (ColorFilterImageView) getView(Res.getWidgetID("phototopleft_image"));
        bottom_img = (ColorFilterImageView) getView(Res.getWidgetID("bottom_img"));
        bottom_img_bg = (ColorFilterImageView) getView(Res.getWidgetID("bottom_img_bg"));
        version_tv = (TextView) getView(Res.getWidgetID("version_tv"));
        bottom_layout = (ViewGroup) getView(Res.getWidgetID("bottom_layout"));
    }

    @Override
    protected void initListener() {
        MyApplication.getScreenSize(this);
        redirecting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                redirect();
            }
        });
        ApiRequest.getInstace().init(this, Urls.SERVER);
    }

    @Override
    protected void initData() {
        isShortCut = getIntent().getBooleanExtra("isShortCut", false);
        publishId = getIntent().getStringExtra("id");
        // The first launch time is stored in seconds only once; later launches find a nonzero
        // value and keep it.
        if (Utils.obtainLongData(this, "firstCome", 0) == 0) {
            Utils.saveLongData(this, "firstCome", System.currentTimeMillis() / 1000);
        }
        // Scales 316 pixels on a 1920-pixel-high design to this screen, e.g. a 2400-pixel-high
        // screen gives 316 * 2400 / 1920 = 395. Multiplying first keeps integer division from
        // losing the fraction.
        bottomHeight = 316 * MyApplication.height / 1920;
        pushdata = getIntent().getStringExtra("pushdata");
        init();
    }

    /**
     * Called from initData and again from the permission callbacks, so each call re-runs the whole
     * version request.
     */
    private void init() {
        MyApplication.initImageLoader(MyApplication.instance);
        version_tv.setText("v" + Utils.obtainCurrentVersion(this));
        appVersion();
    }

    /**
     * Accepting the privacy text records showSecret and, when checkPermession reports the
     * permissions granted, finishes setup and continues with the given version data without
     * requesting it again. Exiting closes the app.
     */
    private void showSecretDialog(final AppVersionBean appVersionBean) {
        SecretDialog dialog = new SecretDialog(this,Res.getString("secret_text"));
        dialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                Utils.saveBooleanData(Welcome.this,"showSecret",true);
                if(MyApplication.checkPermession(Welcome.this,Configs.PERMESSION_ARR,1000))
                {
                    MyApplication.initSetting();
                    version_tv.setText("v" + Utils.obtainCurrentVersion(Welcome.this));
                    AppReportUtils.initUMReport(getApplicationContext());
                    continueAppVersion(appVersionBean);
                }
            }

            @Override
            public void onExit() {
                application.exit(Welcome.this);
            }
        };
        dialog.show();
    }

    /**
     * Request codes 10011 and 10012 tie these checks to the matching cases in
     * onRequestPermissionsResult.
     */
    boolean checkPermessionWrite()
    {
        return  MyApplication.checkPermession(this,Configs.PERMESSION_WRITE,10011);
    }
    boolean checkPermessionReadPhoneState()
    {
        return MyApplication.checkPermession(this,Configs.PERMESSION_READ_PHONE_STATE,10012);
    }

    /**
     * The grant arrays are not read: case 10011 moves on to the phone-state check and re-runs init
     * only when that check returns true, and case 10012 re-runs init directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 10011: {
                if (checkPermessionReadPhoneState())
                {
                    init();
                }
            }
            break;
            case 10012:
            {
                init();
            }
        }
    }


    /**
     * Without network it goes straight to the cache. With network, a null result also falls back
     * to the cache, while a non-null result sizes the bottom logo area, puts a fresh start logo in
     * it at 70% scale and continues with the server data.
     */
    private void appVersion() {
        if (NetTools.getInstance().hasNet(this)) {
            HomBiz.getInstance().appServion(this, new OnHttpRequestListener<AppVersionBean>() {

                @Override
                public void onResult(int status, String errorMsg, AppVersionBean object) {

                    MyApplication.instance.preloadWebView();
                    if (object != null) {
                        ViewGroup.LayoutParams params = bottom_layout.getLayoutParams();
                        params.height = bottomHeight;
                        bottom_layout.setLayoutParams(params);
                        // The field is replaced by a new view added to bottom_layout, so later
                        // uses of bottom_img refer to this view, not the one from the layout.
                        bottom_img = new ColorFilterImageView(Welcome.this);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        bottom_layout.addView(bottom_img, layoutParams);
                        bottom_img.setScaleX(0.7f);
                        bottom_img.setScaleY(0.7f);
                        bottom_img.setImageResource(Res.getMipMapID("start"));

                        continueAppVersion(object);
                    } else {
                        getCache();
                    }
                }

            });
        } else {
            getCache();
        }
    }

    /**
     * Fallback path: replays the cached config JSON when one is stored, then starts a fixed
     * three-second countdown if none has started, so the screen moves on even with no config at
     * all.
     */
    private void getCache() {
        String json = Utils.obtainData(this, "cacheappversiondata", "");
        if(!TextUtils.isEmpty(json))
        {
            cacheAppVersion(json);
        }

        if (isFirst) {
            adTime1 = 3;
            redirecting_tv.setVisibility(View.VISIBLE);
            passtime_tv.setText(adTime1 + "s");
            handler.sendEmptyMessage(PASS_TIME);
            isFirst = false;
        }
    }

    /**
     * Expects JSON whose data field holds the version config as a string. It is parsed twice, by
     * Gson into AppVersionBean and as a JSONObject for the values copied into static settings. A
     * JSONException stops parsing at that point and leaves every later setting unchanged.
     */
    private void cacheAppVersion(String json)
    {
        try {
            JSONObject root = new JSONObject(json);
            String data = JsonUtils.validStringIsNull(root, "data");
            AppVersionBean appVersionBean = new Gson().fromJson(data, AppVersionBean.class);
            MyApplication.appVersionBean = appVersionBean;
            if (appVersionBean.userCenterPhotoList != null && appVersionBean.userCenterPhotoList.size() > 0)
                MyApplication.UserCenterBannerImage = appVersionBean.userCenterPhotoList.get(0);
            if (appVersionBean.userCenterModule != null)
                MyApplication.userCenterBean = appVersionBean.userCenterModule;
            JSONObject jsonObject = new JSONObject(data);
            HomBiz.isHalfStartPhoto = JsonUtils.validIntIsNull(jsonObject, "isHalfStartPhoto");
            // The server sends seconds and the device clock gives milliseconds, e.g.
            // systemTimestamp 1000 with the device at 995000 ms gives a difference of 5000 ms.
            MyApplication.serverTimeDiff = JsonUtils.validLongIsNull(jsonObject, "systemTimestamp") * 1000 - System.currentTimeMillis();
            AppSettingConfig.navUpdateTimestamp = JsonUtils.validIntIsNull(jsonObject, "navUpdateTimestamp");
            AppSettingConfig.isNavUpdated = JsonUtils.validIntIsNull(jsonObject, "isNavUpdated");
            AppSettingConfig.navType = JsonUtils.validIntIsNull(jsonObject, "navType");
            AppSettingConfig.inviteCodeUrl = JsonUtils.validStringIsNull(jsonObject, "inviteCodeUrl");
            AppSettingConfig.aboutUsUrl = JsonUtils.validStringIsNull(jsonObject, "aboutUsUrl");
            AppSettingConfig.isScore = JsonUtils.validIntIsNull(jsonObject, "isScore");
            AppSettingConfig.isShowReadCount = JsonUtils.validIntIsNull(jsonObject, "isShowReadCount");
            AppSettingConfig.isShowPublishTime = JsonUtils.validIntIsNull(jsonObject, "isShowPublishTime");
            AppSettingConfig.weather = JsonUtils.validStringIsNull(jsonObject, "weather");
            AppSettingConfig.themeUrl = JsonUtils.validStringIsNull(jsonObject, "themeUrl");
            // Only an isGray value of exactly 1 turns the filter on.
            DevConfig.isFilter = JsonUtils.validIntIsNull(jsonObject, "isGray") == 1;
            String domainList = JsonUtils.validStringIsNull(jsonObject, "domainList");
            JSONArray array;
            JSONObject obj;
            // Each domain entry maps a name to a base URL, adding a trailing slash when it is
            // missing, so "api" with "host/path" stores "host/path/". A javascript entry also
            // replaces WEB_HOST, and Urls.initUrls then rebuilds from the updated map.
            if (JsonUtils.checkStringIsNull(domainList)) {
                array = new JSONArray(domainList);
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    String name = JsonUtils.validStringIsNull(obj, "name");
                    String url = JsonUtils.validStringIsNull(obj, "url");
                    if (JsonUtils.checkStringIsNull(url))
                        if (!url.endsWith("/"))
                            url += "/";
                    Urls.serverMap.put(name, url);
                }
                if (!TextUtils.isEmpty(Urls.serverMap.get("javascript")))
                    ConstData.WEB_HOST = Urls.serverMap.get("javascript");
                Urls.initUrls();
            }
            // Runs even without a domainList, in which case NODE_SERVER takes whatever chat entry
            // the map already held.
            Urls.NODE_SERVER = Urls.serverMap.get("chat");
            Utils.saveData(this, "hotsearch", JsonUtils.validStringIsNull(jsonObject, "hotSearch"));
            Utils.saveIntData(this, "validateCodeType", JsonUtils.validIntIsNull(jsonObject, "validateCodeType"));
            String loginControl = JsonUtils.validStringIsNull(jsonObject, "loginControl");
            if (JsonUtils.checkStringIsNull(loginControl)) {
                array = new JSONArray(loginControl);
                // The list is cleared only when loginControl is present, so an absent key keeps
                // the previous platforms; shareControl below follows the same rule.
                HomBiz.loginPlatform.clear();
                for (int i = 0; i < array.length(); i++)
                    HomBiz.loginPlatform.add(array.getInt(i));
            }

            String shareControl = JsonUtils.validStringIsNull(jsonObject, "shareControl");
            if (JsonUtils.checkStringIsNull(shareControl)) {
                array = new JSONArray(shareControl);
                HomBiz.sharePlatform.clear();
                for (int i = 0; i < array.length(); i++)
                    HomBiz.sharePlatform.add(array.getInt(i));
            }
            JsonUtils.validStringIsNull(jsonObject, "popupAd");

            // Layout and start image are applied from the cached data; the tab cache and start
            // image are skipped once the activity is finishing.
            isHalfStartPhoto();
            if (!isFinishing()) {
                getCacheTab();
                showStartImage(appVersionBean);
            }
           ShareUtils.DEFAULT_SHARE_URL = JsonUtils.validStringIsNull(jsonObject,"defaultShareUrl");
            ShareUtils.DEFAULT_SHARE_IMG = JsonUtils.validStringIsNull(jsonObject,"defaultShareImage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Main path once version data is known. sendEmptyMessage only queues the first tick, which is
     * handled after this method returns, so the countdown starts from the adTime1 set below. It
     * also starts the area and login services and runs the tab and nav checks.
     */
    private void continueAppVersion(AppVersionBean appVersionBean) {

        if (isFirst) {
            handler.sendEmptyMessage(PASS_TIME);
            redirecting_tv.setVisibility(View.VISIBLE);
            isFirst = false;
        }
        refreshTheme();
        startService(new Intent(this, ParseAreaService.class));
        startService(new Intent(this, LoginService.class));

        if (appVersionBean != null) {
            NavUpdateTime = appVersionBean.navUpdateTimestamp;
            IsNavUpdated = appVersionBean.isNavUpdated;
        }
        isHalfStartPhoto();
        if (appVersionBean != null){
            adTime1 = appVersionBean.loadingTime;
            // A zero loadingTime, or no bean at all, falls back to three seconds; e.g. loadingTime
            // 5 shows 5s and redirects after about five seconds.
            if(0 == adTime1) adTime1 = 3;
            showStartImage(appVersionBean);
        }else adTime1 = 3;
        passtime_tv.setText(adTime1 + "s");
        // In grey mode the countdown label is drawn black.
        if (DevConfig.isFilter) {
            passtime_tv.setTextColor(Color.BLACK);
        }
        checkTabsUpdate();
        checkNavUpdate();

    }


    /**
     * A nonzero half-photo setting shows the white bottom bar and shrinks the start image area to
     * leave room for it, e.g. 1920 - 316 = 1604 pixels. Otherwise the bottom area gets a drawable
     * background and logoImageDissmiss can hide it.
     */
    private void isHalfStartPhoto() {
        if (HomBiz.isHalfStartPhoto != 0) {
            bottom_layout.setVisibility(View.VISIBLE);
            bottom_img_bg.setBackgroundColor(Color.WHITE);
            ViewGroup.LayoutParams params = top_layout.getLayoutParams();
            params.height = MyApplication.height - bottomHeight;
            top_layout.setLayoutParams(params);
        } else {
            bottom_img_bg.setBackgroundResource(Res.getDrawableID("video_bottom_bg"));
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, offering exit or retry; retry re-runs appVersion
     * only for flag 0 and does nothing for other flags. Nothing is shown once the activity is
     * finishing.
     */
    private void error(final int flag) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(Welcome.this);

        builder.setTitle(Res.getStringID("prompt"))
                .setMessage(Res.getStringID("appversion_error"))
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(Res.getStringID("exit"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        application.exit(Welcome.this);
                    }
                }).setNegativeButton(Res.getStringID("retry"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 0) {
                    appVersion();
                }
            }
        }).show();
    }


    /**
     * Requests the theme only when AppSettingConfig.themeUrl is non-empty; the callback does
     * nothing here.
     */
    private void refreshTheme() {
        if (JsonUtils.checkStringIsNull(AppSettingConfig.themeUrl))
            HomBiz.getInstance().getTheme(this, new OnHttpRequestListener<ThemeBean>() {
                @Override
                public void onResult(int status, String errorMsg, ThemeBean object) {

                }
            });
    }

    /**
     * Uses cached tabs when no timestamp is stored or the server timestamp is not newer; e.g.
     * stored 100 with server 150 calls refreshTabs, while server 100 or stored 0 loads the cache.
     */
    private void checkTabsUpdate() {
        long tabUpdateTime = Utils.obtainLongData(getApplicationContext(), "navUpdateTimestamp", 0);
        if (tabUpdateTime <= 0 || AppSettingConfig.navUpdateTimestamp <= tabUpdateTime) {
            getCacheTab();
            return;
        }
        refreshTabs();
    }

    /**
     * Takes the serialized tab list from the index_tabs file only when it is an ArrayList, then
     * stores the current server nav timestamp so the next checkTabsUpdate compares against it.
     */
    private void getCacheTab() {
        Object tabs = Utils.readObjectFromFile(this, "index_tabs");
        if (tabs != null && tabs instanceof ArrayList)
            ModuleConfig.moduleBean.tabs = (ArrayList) tabs;
        Utils.saveLongData(getApplicationContext(), "navUpdateTimestamp", AppSettingConfig.navUpdateTimestamp);
    }


    /**
     * Fetches the welcome navigation only when the server NavUpdateTime is greater than the stored
     * nav_update_time; e.g. server 200 against stored 150 fetches, while equal values skip. The
     * callback body is empty.
     */
    private void checkNavUpdate() {
        boolean isNavUpdate = NavUpdateTime > Utils.obtainIntData(getApplicationContext(), "nav_update_time", 0);
        int navUpdated = IsNavUpdated;
        if (isNavUpdate)
            HomBiz.getInstance().obtainWelcomeNavs(this, isNavUpdate, NavUpdateTime, new HomBiz.OnNavsListener<ChannelItem>() {
                @Override
                public void onResult(int status, String errorMsg, ArrayList<ChannelItem> channels, List<String> userIds) {
                }
            });
    }

    /**
     * values and userItems are parallel lists, values.get(i) holding the value of
     * userItems.get(i). An other item missing from values is deleted from ChannelManage, except
     * the first item when a chanelname is stored. A matching item removes its pair from both lists
     * at the same index, e.g. values [a, b, c] with a match on b leaves [a, c], so the lists stay
     * aligned.
     */
    private void checkItemExist(ArrayList<ChannelItem> otherItems, ArrayList<ChannelItem> userItems,
                                List<String> values, String type) {
        for (int i = 0; i < otherItems.size(); i++) {
            ChannelItem channel = otherItems.get(i);
            if (!values.contains(channel.getValue())) {
                if (!TextUtils.isEmpty(Utils.obtainData(this, "chanelname", "")) && i == 0)
                    continue;
                ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(channel.id), type);
            } else {
                userItems.remove(values.indexOf(channel.getValue()));
                values.remove(channel.getValue());
            }
        }
    }

    /**
     * Requests the tab list from the server; the result is not handled here.
     */
    private void refreshTabs() {
        HomBiz.getInstance().obtainTabs(this, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String errorMsg, BaseBean object) {
            }
        });
    }

    /**
     * Builds the start image only once and only for a non-empty startPhotoList, as a CENTER_CROP
     * view filling top_layout.
     */
    private void showStartImage(AppVersionBean appVersionBean) {
        if(null!=appVersionBean) {
            if (appVersionBean.startPhotoList != null) {
                if (!appVersionBean.startPhotoList.isEmpty() && isFirstShowImage) {
                    isFirstShowImage = false;
                    ad_view = new ColorFilterImageView(this);
                    ad_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    top_layout.addView(ad_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // start_image_index holds the next image to show, so launches rotate through
                    // the list. Online, the current index is shown and index + 1 stored; an index
                    // past the end wraps to 0 and stores 1, e.g. three images and a stored 3 show
                    // image 0. Offline, the index steps back to the image shown last time and
                    // nothing is stored, e.g. stored 2 shows image 1.
                    int index = Utils.obtainIntData(this, "start_image_index", 0);
                    if (index > 0 && !NetTools.getInstance().hasNet(this))
                        index -= 1;
                    if (index < appVersionBean.startPhotoList.size()) {
                        if (NetTools.getInstance().hasNet(this))
                            Utils.saveIntData(this, "start_image_index", index + 1);
                    } else {
                        index = 0;
                        if (NetTools.getInstance().hasNet(this))
                            Utils.saveIntData(this, "start_image_index", 1);
                    }
                    final AppVersionBean.ImgBean bean = appVersionBean.startPhotoList.get(index);
                    if(isNormalAdImg)
                    {
                        // GIFs are disk-cached only as decoded resources, other images with every
                        // strategy. Either listener hides the bottom logo whether the load
                        // succeeds or fails, and returning false lets Glide go on to set the image
                        // or handle the error itself.
                        if(!TextUtils.isEmpty(bean.url) && bean.url.endsWith(".gif"))
                        {

                            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                                    .load(bean.url)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            requestBuilder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    logoImageDissmiss();

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    logoImageDissmiss();

                                    return false;
                                }
                            }).into(ad_view);

                        }else
                        {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                                    .load(bean.url)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            requestBuilder.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    logoImageDissmiss();

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    logoImageDissmiss();

                                    return false;
                                }
                            }).into(ad_view);

                        }
                        adImgClick(bean);
                        // Offline, the logo is hidden at once instead of waiting for a load
                        // result.
                        if (!NetTools.getInstance().hasNet(this)) {
                            logoImageDissmiss();
                        }
                    }else
                    {
                        // This path sizes the view from the loaded bitmap. With CanHorizontalMove
                        // 1 the image takes the screen height with its width kept in proportion,
                        // is centred by shifting left by half the overflow and is then panned.
                        // E.g. a 2000 x 1000 bitmap on a screen 1080 wide and 1920 high gets width
                        // 3840 and k = 1380. Any other value zooms slightly instead.
                        imageLoader.displayImage(bean.url, ad_view, options, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    if (appVersionBean.CanHorizontalMove == 1) {
                                        ViewGroup.LayoutParams params = view.getLayoutParams();
                                        params.height = MyApplication.height;
                                        params.width = MyApplication.height * loadedImage.getWidth() / loadedImage.getHeight();
                                        view.setLayoutParams(params);
                                        if (params.width > MyApplication.width) {
                                            int k = (params.width - MyApplication.width) / 2;
                                            view.setX(-k);
                                            transImage(k);
                                        }
                                    }else {
                                        scaleImage();
                                    }
                                    adImgClick(bean);
                                }
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Hides the bottom logo only for a full-screen start image; in half-photo mode the bar stays.
     */
    public void logoImageDissmiss()
    {
        if (HomBiz.isHalfStartPhoto == 0) {
            bottom_layout.setVisibility( View.GONE);
        }
    }

    /**
     * Makes the start image tappable only when its globalId is non-empty, not "0" and passes
     * checkStringIsNull. A tap stops the countdown and sets isClickAd, then opens a web page for
     * articleType 20 or a special column for 61, and hands any other type to bean.Route. The
     * target activities are named by class string.
     */
    private void adImgClick(final AppVersionBean.ImgBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.globalId)&&!"0".equals(bean.globalId)&&JsonUtils.checkStringIsNull(bean.getGlobalId())){
            ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClickAd = true;
                    handler.removeMessages(PASS_TIME);
                    if(20 == bean.articleType){
                        startActivity(new Intent().setClassName(Welcome.this, "com.android.jsbcmasterapp.activity.common.WebJSActivity")
                                .putExtra("globalId_string", bean.getGlobalId())
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }else if(61 == bean.articleType)
                    {
                        startActivity(new Intent().setClassName(Welcome.this, "com.android.jsbcmasterapp.activity.common.SpecialColumnActivity")
                                .putExtra("id", bean.getGlobalId())
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    else {
                        bean.Route(Welcome.this,bean);
                    }
                }
            });
        }
    }

    /**
     * animate() returns the same animator for the view each time, so these three calls set up one
     * two-second zoom to 110% that starts on its own.
     */
    private void scaleImage() {
        ad_view.animate().setDuration(2000);
        ad_view.animate().scaleX(1.1f);
        ad_view.animate().scaleY(1.1f);
    }

    /**
     * After an ad tap has opened another screen, coming back here redirects at once instead of
     * resuming the stopped countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isClickAd) redirect();
    }

    /**
     * Any pending tick is removed first, so a redirect from a tap or onResume is not followed by a
     * second one from the countdown. The guide opens when the startup count is positive and the
     * stored guide_init code differs from the current version code. Otherwise the shortcut details
     * go to MyApplication and the main screen opens. finish then removes this screen from the back
     * stack.
     */
    private void redirect() {
        handler.removeMessages(PASS_TIME);
        int code = Utils.obtainIntData(this, "guide_init", 0);
        if (SystemBiz.AndroidStartUpCount > 0 && code != Utils.obtainVersionCode(this)) {
            startActivity(new Intent(this, GuideActivity.class).putExtra("pushdata", pushdata));
        } else {
            MyApplication.isShortCut = isShortCut;
            MyApplication.publishId = publishId;
            MyApplication.shortCutArticleType = getIntent().getIntExtra("articleType",0);
            startActivity(new Intent(this, MainActivity.class).putExtra("pushdata", pushdata));

        }
        finish();
    }

    /**
     * Moves the view right by k over three seconds. Since it starts shifted left by k, it ends
     * drawn at x 0 showing the image's left edge, and fill-after holds that final position.
     */
    private void transImage(int k) {
        TranslateAnimation animation = new TranslateAnimation(0, k, 0, 0);
        animation.setDuration(3000);
        ad_view.setAnimation(animation);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.startNow();
    }
}
