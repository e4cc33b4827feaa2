/*
 * Drives the home screen: a header with logo, user avatar and a channel menu button above a tab
 * strip bound to a ViewPager of channel pages. On view creation it registers six local broadcast
 * receivers, finds its views and applies theme colours, then loads data: checkVersion fetches
 * server settings when Urls.serverMap is empty, getData sets the logo, and initNav reads saved
 * channels off the main thread, falling back to obtainNav's network fetch, which caches what it
 * gets. Once pages are bound, initCityData renames a location tab after the saved or located city.
 * The receivers share bg_color, slide_flag and current_index to switch the header between a
 * page-zero colour and the theme colour, and onDestroy unregisters all six receivers.
 */
package com.android.jsbcmasterapp.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.SetChannelDialogDefault;
import com.android.jsbcmasterapp.view.SetChannelTextDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.ml.scan.HmsScan;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Home fragment whose header styling depends on moduleName, read from ModuleConfig under TAG; the
 * branches below handle the "logocenter" and "colorbg" styles specially and treat every other
 * value as the default style.
 */
public class IndexFragment extends BaseFragment {

    /**
     * Key used to look up this screen's module entry in ModuleConfig.modulesMap; changing it
     * changes which style string moduleName receives.
     */
    public String TAG = "home";
    private ImageView image_menu;
    private ImageView image_user;
    public LinearLayout rightview;
    private XTabLayout mTabLayout;
    private RelativeLayout top_bg;
    private ViewPager mViewPager;
    public static final String UPDATE_CHANNEL_ACTION = "com.android.jsbcmasterapp.fragment.update_channel_action";
    public static final String UPDATE_GET_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_color_action";
    public static final String UPDATE_GET_RECYCLING_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_recycling_color_action";
    public static final String UPDATE_GET_SLIDE_COLOR_ACTION = "com.android.jsbcmasterapp.fragment.update_slide_color_action";
    /**
     * Last colour received on UPDATE_GET_COLOR_ACTION or the recycling action, kept so the slide
     * receiver can restore it when the user returns to page zero.
     */
    private int bg_color = Color.WHITE;
    private List<ChannelItem> list;//当前频道导航集合
    private FragmentItemAdapter adapter;
    public SetChannelDialogDefault setChannelDialog;
    public SetChannelTextDialog setChannelTextDialog;
    /**
     * Index of the page selected most recently; onPageSelected reads it before overwriting it, so
     * it names the page being left when a new page is chosen.
     */
    public int current_index = 0;
    private LinearLayout ll_no_net;
    private RelativeLayout ll_empty_view;
    private TextView tv_reload,tv_circle;
    private View tabs_layout;
    public ImageView image_logo;
    int layout_id;
    public String moduleName;
    public String root;

    /**
     * With a "channlName" extra, renames the tab of the page currently showing; without it, reruns
     * the whole initData chain so the channel list is reloaded from storage or the network.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getStringExtra("channlName")!=null) {
                String channelName = intent.getStringExtra("channlName");
                changeTabsByChooseCity(channelName,mViewPager.getCurrentItem());
            } else {
                //导航频道更换
                initData();
            }
        }
    };

    /**
     * Ignored while slide_flag is true, so a colour pushed by a page cannot overwrite the theme
     * header shown on pages after the first in "colorbg" style.
     */
    BroadcastReceiver updateColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if(!slide_flag) {
                    int color = intent.getIntExtra("color_bg", Color.WHITE);
                    bg_color = color;
                    top_bg.setBackgroundColor(color);
                    if (linear_bar != null) {
                        // When DevConfig.isFilter is set the bar is forced to gray instead of the
                        // received colour, but top_bg still takes the received colour.
                        if (DevConfig.isFilter) {
                            linear_bar.setBackgroundColor(Color.GRAY);
                        } else {
                            linear_bar.setBackgroundColor(color);
                        }
                    }
                }
            }
        }
    };


    /**
     * Same colour update as updateColorReceiver, except it applies even while slide_flag is true
     * and never substitutes gray for the bar.
     */
    BroadcastReceiver updaterecyclingColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int color = intent.getIntExtra("color_bg", Color.WHITE);
                bg_color = color;
                top_bg.setBackgroundColor(color);
                if (linear_bar != null) {
                    linear_bar.setBackgroundColor(color);
                }
            }
        }
    };

    /**
     * True while the theme header is showing (page index above zero in "colorbg" style); set only
     * by updateSlideColorReceiver from the broadcast's "flag" extra.
     */
    public boolean slide_flag = false;

    /**
     * Sent by onPageSelected in "colorbg" style: flag true switches the header to theme colours
     * and the dark logo, flag false restores bg_color, white tabs and the light logo.
     */
    BroadcastReceiver updateSlideColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                slide_flag = intent.getBooleanExtra("flag", false);
                if (slide_flag) {
                    if (DevConfig.isFilter) {
                        mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
                        mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
                    } else {
                        mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsTextColor());
                        mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
                    }
                    top_bg.setBackgroundColor(AppSettingConfig.getHeaderColor());
                    if (linear_bar != null) {
                        linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
                    }

                    // A positive mipmap id means the resource exists; the theme's add icon URL is
                    // loaded only in "colorbg" style, otherwise the bundled navigation_more icon
                    // is shown.
                    if(Res.getMipMapID("navigation_more")>0 && image_icon_add != null) {
                        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")
                                && image_icon_add != null && AppSettingConfig.theme != null && !TextUtils.isEmpty(AppSettingConfig.theme.add)) {
                            Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
                        } else {
                            image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                        }
                    }

                    String topLogo = AppSettingConfig.getTopLogo();
                    // A configured top logo URL wins; otherwise the bundled applogo is used if
                    // present, and if neither exists the current logo is left unchanged.
                    if (JsonUtils.checkStringIsNull(topLogo)) {
                        Glide.with(getActivity()).load(topLogo).into(image_logo);
                    } else {
                        int logo = Res.getMipMapID("applogo");
                        if (logo > 0) {
                            image_logo.setImageResource(logo);
                        }
                    }

                } else {
                    // Header colours are restored only when the selected page is still index zero;
                    // if another page is already current, only the light logo is applied below.
                    if (current_index == 0) {
                        top_bg.setBackgroundColor(bg_color);
                        if (linear_bar != null) {
                            if (DevConfig.isFilter) {
                                linear_bar.setBackgroundColor(Color.GRAY);
                            } else {
                                linear_bar.setBackgroundColor(bg_color);
                            }
                        }
                        if(Res.getMipMapID("menulist_white")>0&& image_icon_add != null) {
                            image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
                        }
                        mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
                        mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));
                    }

                    String topLogoLight = AppSettingConfig.getTopLogoLight();
                    if (JsonUtils.checkStringIsNull(topLogoLight)) {
                        Glide.with(getActivity()).load(topLogoLight).into(image_logo);
                    } else {
                        int light = Res.getMipMapID("applogo_light");
                        if (light > 0) {
                            image_logo.setImageResource(light);
                        }
                    }
                }
            }
        }
    };

    /**
     * Dispatches on the integer "action" extra; an intent without it reads as 0, which matches no
     * case and is ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                // 切换页签
                case 100:
                    // Missing "index" extra defaults to 0, selecting the first page.
                    int index = intent.getIntExtra("index", 0);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                    break;
                // 用户信息变更
                case 1110:
                    // A logged-in user with a portrait URL gets the remote image; otherwise the
                    // avatar falls back to the bundled person_default icon when that resource
                    // exists.
                    if (image_user != null && MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)) {
                        ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait, image_user, BaseApplication.initDisplayImageOptions(getActivity()));
                    }else{
                        if(image_user != null&&Res.getMipMapID("person_default")>0){
                            image_user.setImageResource(Res.getMipMapID("person_default"));
                        }
                    }
                    break;
                // 打开链接
                case 122:
                    String href = intent.getStringExtra("url");
                    if (!TextUtils.isEmpty(href)) {
                        // jump is annotated as needing API 26, so on older devices a link request
                        // is dropped silently.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            jump(href);
                        }
                    }
                    break;
                // 主题变更
                case 121:
                    getTheme();
                    break;
                // 导航变更
                case 120:
                    initNav();
                    break;
                // 全屏切换
                case 1003:
                    // Full screen hides both the tab strip and the bar with GONE so the pager can
                    // take their space; a missing extra counts as leaving full screen.
                    boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);
                    if (isFullScreen) {
                        if (tabs_layout != null) {
                            tabs_layout.setVisibility(View.GONE);
                        }
                        if (linear_bar != null) {
                            linear_bar.setVisibility(View.GONE);
                        }
                    } else {
                        if (tabs_layout != null) {
                            tabs_layout.setVisibility(View.VISIBLE);
                        }
                        if (linear_bar != null) {
                            linear_bar.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // 显示页签红点
                case 101:
                    // Forwards the flag to showCircle; a missing "isShow" extra hides the red dot.
                    boolean isShow = intent.getBooleanExtra("isShow", false);
                    showCircle(isShow);
                    break;

            }
        }
    };

    /**
     * Toggles the red dot view between VISIBLE and GONE; does nothing if the layout has no
     * tv_circle.
     */
    private void showCircle(boolean isShow) {
        if(tv_circle != null) {
            if(isShow){
                tv_circle.setVisibility(View.VISIBLE);
            }else{
                tv_circle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout is resolved by name at run time through Res rather than a generated R constant.
        return Res.getLayoutID("fragment_index");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Receivers are registered before initView so broadcasts sent during the data load that
        // follows are delivered; each one is unregistered in onDestroy.
        super.onViewCreated(view, savedInstanceState);
        //注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter(UPDATE_CHANNEL_ACTION));

        //注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateColorReceiver, new IntentFilter(UPDATE_GET_COLOR_ACTION));

        //注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateSlideColorReceiver, new IntentFilter(UPDATE_GET_SLIDE_COLOR_ACTION));

        //注册广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updaterecyclingColorReceiver, new IntentFilter(IndexFragment.UPDATE_GET_RECYCLING_COLOR_ACTION));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));

        //城市定位广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver,new IntentFilter("com.android.jsbcmasterapp.city_location_action"));

        // Copies the configured root value into the public field for use by other classes.
        root = AppSettingConfig.root;

        // initView must run first because getData and initNav write to image_logo, mViewPager and
        // mTabLayout, and initListener attaches handlers to views that initView looks up.
        initView(view);
        initData();
        initListener();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same six receivers registered in onViewCreated; leaving one registered
        // would keep delivering intents to this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateSlideColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updaterecyclingColorReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }

    private void initView(View fragmentView) {

        // The style string read here selects branches in initView, getTheme, getData, initListener
        // and the page-change listener.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();

        // Optional top strip painted in the header colour; layouts without it are tolerated by the
        // null check.
        View topBar = getView(fragmentView, Res.getWidgetID("topline"));
        if(topBar!=null) {
            topBar.setBackgroundColor(AppSettingConfig.getHeaderColor());
        }

        ll_no_net = (LinearLayout) getView(fragmentView,Res.getWidgetID("ll_no_net"));
        ll_empty_view = (RelativeLayout) getView(fragmentView,Res.getWidgetID("ll_empty_view"));
        tv_reload = fragmentView.findViewById(Res.getWidgetID("tv_reload"));

        // An empty listener still makes the no-network overlay clickable, so taps on it are
        // consumed instead of reaching views behind it.
        ll_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        top_bg = (RelativeLayout) getView(fragmentView,Res.getWidgetID("top_bg"));
        tabs_layout = (View) getView(fragmentView,Res.getWidgetID("tabs_layout"));
        mTabLayout = (XTabLayout) getView(fragmentView,Res.getWidgetID("tabs"));
        mViewPager =  (ViewPager) getView(fragmentView,Res.getWidgetID("viewpager"));
        image_menu = (ImageView) getView(fragmentView,Res.getWidgetID("image_menu"));
        image_user = (ImageView) getView(fragmentView,Res.getWidgetID("image_user"));
        rightview = (LinearLayout) getView(fragmentView,Res.getWidgetID("rightview"));
        image_logo = (ImageView) getView(fragmentView,Res.getWidgetID("image_logo"));
        tv_circle = (TextView) getView(fragmentView,Res.getWidgetID("tv_circle"));
        // image_icon_add is looked up here only for the "logocenter" style.
        if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("logocenter")){
            image_icon_add = (ImageView) getView(fragmentView,Res.getWidgetID("image_icon_add"));
        }
        // getTheme needs mTabLayout and top_bg, so it runs only after those views are found above.
        getTheme();

        // Shows the saved portrait at startup; later login changes arrive through localReceiver
        // action 1110.
        if (image_user != null && MyApplication.userInfoBean != null && !TextUtils.isEmpty(MyApplication.userInfoBean.userPortrait)) {
            ImageLoader.getInstance().displayImage(MyApplication.userInfoBean.userPortrait, image_user, BaseApplication.initDisplayImageOptions(getActivity()));
        }
    }


    /**
     * Applies theme styling: the add icon, the header background image, the header and bar
     * colours, and tab text and indicator colours; it also runs again on localReceiver action 121.
     */
    private void getTheme() {
        String imageUrl = AppSettingConfig.getHeaderBarBg();

        // With a theme add icon URL, "colorbg" still shows the bundled white menu icon while other
        // styles load the URL; without one, "colorbg" uses the white icon and other styles use
        // navigation_more when it exists.
        if (image_icon_add != null && AppSettingConfig.theme != null && !TextUtils.isEmpty(AppSettingConfig.theme.add)) {
            if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
            }else {
                Glide.with(getActivity()).load(AppSettingConfig.theme.add).into(image_icon_add);
            }
        } else {
            if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")){
                image_icon_add.setImageResource(Res.getMipMapID("menulist_white"));
            }else{
                if(Res.getMipMapID("navigation_more")>0&&image_icon_add != null) {
                    image_icon_add.setImageResource(Res.getMipMapID("navigation_more"));
                }
            }
        }

        // A header image URL makes the bar transparent so the image shows through; without a URL
        // the bundled "header" mipmap is used if present and the bar keeps its colour.
        if (JsonUtils.checkStringIsNull(imageUrl)&&topbar_bg_img!=null) {
            topbar_bg_img.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(imageUrl).into(topbar_bg_img);
            if(linear_bar != null){
                linear_bar.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            if(Res.getMipMapID("header")>0&&topbar_bg_img!=null) {
                topbar_bg_img.setVisibility(View.VISIBLE);
                topbar_bg_img.setImageResource(Res.getMipMapID("header"));
            }
        }

        top_bg.setBackgroundColor(AppSettingConfig.getHeaderColor());
        if (linear_bar != null) {
            // The bar gets the header colour only when no header image URL is set, so a
            // transparent bar over an image is not repainted.
            if (TextUtils.isEmpty(imageUrl)) {
                linear_bar.setBackgroundColor(AppSettingConfig.getHeaderColor());
            }
        }
        // Tab colours, in order of precedence: filter mode, then the "colorbg" white scheme, then
        // the theme's text, selected text and line colours.
        if (DevConfig.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
            mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
        } else {
            if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")){
                mTabLayout.setSelectedTabIndicatorColor(Res.getColor("white"));
                mTabLayout.setTabTextColors(Res.getColor("white"), Res.getColor("white"));
            }else{
                mTabLayout.setTabTextColors(AppSettingConfig.getTextColor(), AppSettingConfig.getsSelectTextColor());
                mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsLineColor());
            }
        }

    }




    /**
     * Wires clicks on the avatar, reload text, channel menu and logo, and the page-change handler
     * that pauses the page being left.
     */
    private void initListener() {

        if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("logocenter")){
            image_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the user screen by class name inside this app's package, so this
                    // fragment has no compile-time dependency on that activity.
                    startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.UserActivity"));
                }
            });
        }

        // Reload reruns the full initData chain, including the server settings check when
        // Urls.serverMap is still empty.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navType 1 picks the text-style channel dialog; any other value picks the default
                // dialog, and a new dialog is built on every tap.
                if(AppSettingConfig.navType==1){
                    setChannelTextDialog = new SetChannelTextDialog(getActivity());
                    setChannelTextDialog.show();
                }else {
                    setChannelDialog = new SetChannelDialogDefault(getActivity());
                    setChannelDialog.show();
                }
            }
        });
        // The listener has an empty body, so tapping the logo does nothing beyond making it
        // clickable.
        image_logo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Reads the adapter superclass's private mFragments list by reflection to reach
                // the fragment being left; any failure, such as a missing field or an index
                // outside the list, is printed and the page switch continues.
                try {
                    Class klass = Class.forName("com.android.jsbcmasterapp.adapter.FragmentItemAdapter");
                    Class superClass = klass.getSuperclass();
                    Field field = superClass.getDeclaredField("mFragments");
                    field.setAccessible(true);
                    ArrayList<Fragment> fragmentArrayList = (ArrayList<Fragment>) field.get(adapter);
                    // current_index still holds the previous page here, so it is that page's
                    // fragment that gets onPause.
                    Fragment fragment = fragmentArrayList.get(current_index);
                    fragment.onPause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Playback is paused on every page change, then current_index moves to the new
                // page; swapping these steps would pause the new page's fragment instead of the
                // old one.
                PlayerUtils.getInstance().pausePlay(getActivity());
                current_index = index;
                // In "colorbg" style, page 0 asks for the page colour header (flag false) and any
                // other page asks for the theme header (flag true), through the receiver
                // registered above.
                if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")) {
                    if (current_index == 0) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag",false));
                    } else {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag", true));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Base64-encodes the fixed package URL with the JDK encoder, which is why API 26 is required,
     * appends it to the fixed mini-program prefix, logs the result and passes it to
     * Configs.downloadUniMp with its last argument true.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createUniUrl() {
        String url = "http://uni-mp.example/__UNI__APPID.wgt?v=dev";
        String url2 = "http://jsbc-unimp/?";
        String str = java.util.Base64.getEncoder().encodeToString(url.getBytes());
        String urlNew = url2 + str;
        System.out.println("uni_url:" + urlNew);
        Configs.downloadUniMp(getActivity(), urlNew,true);
    }

    /**
     * Unpacks a mini-program package from the root of external storage into its run path; the
     * callback starts the app only when code equals 1 and otherwise shows a toast built from data.
     */
    private void openUni() {
        try {
            String fileWgtPath = Environment.getExternalStorageDirectory()+"/__UNI__APPID.wgt";
            // 释放小程序资源，成功后启动
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath("__UNI__APPID", fileWgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object data) {
                    if(code==1){
                        try{
                            DCUniMPSDK.getInstance().startApp(getActivity(), "__UNI__APPID");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getActivity(),"资源释放失败:"+data.toString(),Toast.LENGTH_SHORT).show();
                    }


                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single entry point for (re)loading the screen, used at creation, by the reload text and by
     * updateReceiver.
     */
    private void initData() {
        checkVersion();
    }

    /**
     * When no server map is loaded, getData waits for the version request; onResult calls it
     * whatever the result code, so the screen still loads if the request fails.
     */
    public void checkVersion() {
        if (Urls.serverMap == null||Urls.serverMap.size()==0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String message, AppVersionBean result) {
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    /**
     * Sets the header logo, then starts loading the channel tabs through initNav.
     */
    private void getData() {
        String imageUrl = AppSettingConfig.getTopLogo();
        // "colorbg" shows the light logo (URL, else applogo_light); other styles show the top logo
        // URL, else applogo, skipping any mipmap that does not exist.
        if(!TextUtils.isEmpty(moduleName)&&moduleName.equals("colorbg")){
            String topLogoLight = AppSettingConfig.getTopLogoLight();
            if (JsonUtils.checkStringIsNull(topLogoLight)) {
                Glide.with(getActivity()).load(topLogoLight).into(image_logo);
            } else {
                int light = Res.getMipMapID("applogo_light");
                if(light>0) {
                    image_logo.setImageResource(light);
                }
            }
        }else {
            if (JsonUtils.checkStringIsNull(imageUrl)) {
                // GIF logos are loaded with Glide's RESOURCE disk cache strategy, which caches the
                // decoded result rather than the source bytes.
                if (imageUrl.endsWith(".gif")) {
                    Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(image_logo);
                } else {
                    Glide.with(getActivity()).load(imageUrl).into(image_logo);
                }
            } else {
                int logo = Res.getMipMapID("applogo");
                if(logo>0) {
                    image_logo.setImageResource(logo);
                }
            }
        }

        initNav();
    }

    /**
     * Reads the saved channel list on a worker thread, then switches to the UI thread to bind it;
     * also reruns on localReceiver action 120.
     */
    private void initNav() {
        new Thread() {
            @Override
            public void run() {
                list = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getUserChannel();
                Activity activity = getActivity();
                // If the fragment has detached while the read ran there is no activity to post to,
                // so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty saved list is bound; a null or empty one falls through to
                        // obtainNav for a network fetch.
                        if (list != null && list.size() > 0) {
                            ll_no_net.setVisibility(View.GONE);
                            ll_empty_view.setVisibility(View.GONE);
                            // The adapter is built once with a null list and bound to the pager
                            // and tabs; later calls only swap its list and notify, keeping the
                            // existing pager binding.
                            if (adapter == null) {
                                adapter = new FragmentItemAdapter(getChildFragmentManager(), null);
                                adapter.isHideSearch = false;
                                mViewPager.setAdapter(adapter);
                                mTabLayout.setupWithViewPager(mViewPager);
                                adapter.parentLevel = 2;
                            }
                            adapter.list = list;
                            adapter.notifyDataSetChanged();
                            // Scrolls the tab strip back to its start after the tabs are rebuilt.
                            mTabLayout.scrollTo(0, 0);

                            // Runs after the adapter has its list, because initCityData searches
                            // adapter.list for the location tab.
                            initCityData();
                        } else {
                            obtainNav();
                        }

                    }
                });
            }
        }.start();
    }

    /**
     * Fetches channels over the network and, if any came back, binds them to a new adapter and
     * saves them so the next initNav finds them locally; an empty or failed result leaves the
     * current views unchanged.
     */
    private void obtainNav() {

        HomBiz.getInstance().obtainNavs(getActivity(), new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String message, ArrayList<ChannelItem> channelItems, List<String> ids) {
                if (channelItems != null && channelItems.size() > 0) {
                    ll_no_net.setVisibility(View.GONE);
                    ll_empty_view.setVisibility(View.GONE);
                    list = channelItems;
                    adapter = new FragmentItemAdapter(getChildFragmentManager(), channelItems);
                    adapter.isHideSearch = false;
                    // parentLevel here is one above this fragment's own level, whereas the adapter
                    // built in initNav is fixed at 2.
                    adapter.parentLevel = parentLevel + 1;
                    mViewPager.setAdapter(adapter);
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setTabsFromPagerAdapter(adapter);
                    //缓存
                    ChannelManage.getManage(MyApplication.helper).saveUserChannel(list);
                    initCityData();
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4011 is handled here; the scanner opens only if the first permission
        // in the result was granted.
        if (4011 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrScan();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before any branch, so super.onActivityResult is also skipped for
        // them.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 4010) {
            //huawei
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            String qrcodeinfo = obj != null ? obj.originalValue : null;
            if (JsonUtils.checkStringIsNull(qrcodeinfo)) {
                if (qrcodeinfo.startsWith("http://jsbc-unimp")) {
                    Configs.downloadUniMp(getActivity(), qrcodeinfo,false);
                } else {
                    startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", qrcodeinfo));
                }
            }
        } else if (requestCode == 1) {
            // Request code 1 only stores the result code and intent in MyApplication statics for
            // other code to read later.
            MyApplication.result = resultCode;
            MyApplication.intent = data;
        } else {
            // All other request codes are passed to handleResult along with this fragment.
            IndexFragment.this.handleResult(0, this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void jump(String url) {
        if(JsonUtils.checkStringIsNull(url)) {
            if (url.startsWith("http://jsbc-unimp")) {
                if (MyApplication.userInfoBean != null) {
                    ToastUtils.showToast(getActivity(), "正在打开小程序");
                }
                Configs.downloadUniMp(getActivity(), url,false);
            } else {
                startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", url));
            }
        }
    }

    /**
     * Renames the location tab after the user's city: an empty MyApplication.localCity is first
     * refilled from the saved city and district, then the district name is preferred over the city
     * when both exist.
     */
    private void initCityData() {
        if(TextUtils.isEmpty(MyApplication.localCity)) {
            MyApplication.localCity = Utils.obtainData(getContext(),"index_select_city","");
            MyApplication.district = Utils.obtainData(getContext(),"index_select_district","");
        }
        if(!TextUtils.isEmpty(MyApplication.localCity)) {
            String district = MyApplication.localCity;
            if(!TextUtils.isEmpty(MyApplication.district)) {
                district = MyApplication.district;
            }
            if (adapter != null && adapter.list != null) {
                // Only the first channel whose article type is 190 is renamed; if none matches, or
                // nothing is saved, the tabs stay as they are.
                for (int i = 0; i < adapter.list.size(); i++) {
                    if (adapter.list.get(i).getArticleType() == 190) {
                        changeTabsByChooseCity(district,i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 申请定位权限，获得后启动定位服务
     */
    private void getLocationPermission() {
        // Runs only while no location has been received; LocalService starts at once only when
        // checkPermession reports the permission as already held.
        if (TextUtils.isEmpty(MyApplication.locatorData)) {
            boolean check = MyApplication.checkPermession(getActivity(), Configs.PERMESSION_LOCATION, 65810);
            if (check) {
                getActivity().startService(new Intent(getActivity(), LocalService.class));
            }
        }
    }


    /**
     * 城市定位变更广播接收
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Records the located city and province in MyApplication on every broadcast, but
            // retitles the tab only when the user has not saved a chosen city and the province
            // text contains the fixed province name.
            if(intent!=null) {
                String city = intent.getStringExtra("city");
                String district = intent.getStringExtra("district");
                String province = intent.getStringExtra("province");
                MyApplication.locatorData = city;
                String selectCity = Utils.obtainData(getContext(),"index_select_city","");
                MyApplication.province = province;
                //未选择城市
                if(TextUtils.isEmpty(selectCity)&&province.contains("江苏")) {
                    MyApplication.localCity = city;
                    MyApplication.district = district;
                    initCityData();
                    // Re-broadcasts the applied city, district and province on the changed action
                    // after the tab is renamed.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.android.jsbcmasterapp.city_location_changed_action").putExtra("city",city).putExtra("district",district).putExtra("province",province));
                }
            }
        }
    };

    /**
     * 更新城市tab
     * @param city
     */
    private void changeTabsByChooseCity(String city,int position) {
        // For example, a two-character city replacing a three-character name takes the first
        // branch and leaves the ChannelItem untouched, while a four-character district takes the
        // second and renames the item so the title survives later adapter refreshes.
        if(city.length()<=3&&adapter.list.get(position).name.length()<=3) {
            Objects.requireNonNull(mTabLayout.getTabAt(position)).setText(city);
        }else{
            adapter.list.get(position).name = city;
            adapter.notifyDataSetChanged();
            mTabLayout.scrollTo(0, 0);
            // After notifyDataSetChanged rebuilds the tabs, reselecting the pager's current tab is
            // posted to run after the rebuild, so the selection matches the page shown.
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.getTabAt(mViewPager.getCurrentItem()).select();
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On being hidden, sends action 117 on the shared local action; this fragment's own
        // localReceiver has no case for 117 and ignores it.
        if (hidden) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 117));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
