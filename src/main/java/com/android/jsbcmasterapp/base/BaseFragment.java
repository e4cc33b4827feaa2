/*
 * A base fragment that builds a shared page shell: onCreateView inflates a layout with a top-bar
 * container and a content frame, and onViewCreated then inflates the subclass layout from
 * getLayoutId into that frame. The top bar class is chosen through the BarManager singleton from
 * the module root, and subclasses fill its left, center and right slots with addBarLeft,
 * addBarCenter and addBarRight, which then look up known widget ids into public fields. Child
 * fragments are swapped with changeContent or switchContent, and the fragment field they record
 * receives forwarded activity results. Flags such as is_home_fragment, is_need_height and
 * parentLevel are read in onCreateView, so they must be set before the view is created.
 */
package com.android.jsbcmasterapp.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.BarManager;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.SlideMenuCenterToolBar;
import com.android.jsbcmasterapp.utils.TabToolBar;
import com.android.jsbcmasterapp.utils.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener {
    public BaseToolBar baseToolBar;
    public FrameLayout contentLayout;
    public RelativeLayout linear_bar;
    public ImageView topbar_bg_img;
    public View view;
    public LayoutInflater inflater;
    public ViewGroup container;
    private LinearLayout ll_slide_menu;

    /**
     * Unchecked cast: T is inferred from the caller's assignment, so the result is null when the
     * id is absent and a mismatched type throws ClassCastException at that assignment.
     */
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Precondition: the id must resolve inside view, because the listener is set on the result
     * without a null check.
     */
    protected <T extends View> T getView(View view, int id, View.OnClickListener onClickListener) {
        T view1 = (T) view.findViewById(id);
        view1.setOnClickListener(onClickListener);
        return view1;
    }

    /**
     * Container id from the last changeContent call; the two-argument switchContent reuses it, and
     * it is 0 until changeContent runs.
     */
    public int contentId;
    /**
     * Child most recently shown by changeContent or switchContent; onActivityResult forwards to
     * it.
     */
    public Fragment fragment;

    /**
     * contentId is stored before the finishing check, so it is recorded even when nothing is
     * committed. Replace removes whatever sits in the container. commitAllowingStateLoss lets this
     * run after state is saved, and executePendingTransactions applies it at once so the caller
     * can use the target's views right away. A null target only records the id.
     */
    public void changeContent(Fragment targetFragment, int contentId) {
        this.contentId = contentId;
        if (getActivity().isFinishing()) {
            return;
        }
        this.fragment = targetFragment;
        if (targetFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()//
                    .replace(contentId, targetFragment)//
                    .commitAllowingStateLoss();//
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        switchContent(from, to, contentId);
    }

    /**
     * Uses hide and show instead of replace, so both fragments keep their state. A target not yet
     * added is added to the container; an already-added one is shown and its fragmentReShow hook
     * runs, since showing a hidden fragment does not create it again.
     */
    public void switchContent(Fragment from, Fragment to, int contentId) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Passing the same instance does nothing and leaves the fragment field unchanged.
        if (from != to) {
            this.fragment = to;
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                ft.hide(from).add(contentId, to).commitAllowingStateLoss();
            } else {
                ft.hide(from).show(to).commitAllowingStateLoss();
                if (to instanceof BaseFragment) {
                    ((BaseFragment) to).fragmentReShow();
                }
            }
        }
    }

    public boolean isNeedTopLine = true;// 是否需要顶部阴影
    /**
     * Read by showBack; onCreateView clears it, together with isNeedTopLine, when parentLevel is
     * above zero.
     */
    public boolean isShowBackView = true;
    protected TextView tv_circle;

    /**
     * Hook run by the back button only when is_web_fragment is set; other fragments go to
     * checkPageCanFinish.
     */
    public void onBackPress() {
    }

    public String moduleName = "", style = "";

    public void setModule(String moduleName, String style) {
        this.moduleName = moduleName;
        this.style = style;
    }

    /**
     * Copied from ModuleConfig.moduleBean.root in onCreateView; initBaseBar chooses the toolbar
     * class from it.
     */
    public String root;
    public int fragmentItemIndex;// 模块下面一级子栏目的索引
    /**
     * Overwritten from the "isCancelFitsSystemWindows" argument whenever arguments exist, so
     * values set earlier are lost then.
     */
    public boolean isCancelFitsSystemWindows = false;
    public boolean is_home_fragment = false;//是否为主页fragment
    public boolean is_web_fragment = false;//是否为网页webview
    public boolean is_tab_or_slidemenu = false;//是否为首页底部或顶部导航栏
    public boolean is_need_height = true;//是否需要设置statebar的高度（用于判断是否显示menu）
    /**
     * Layout name resolved through Res.getLayoutID; a replacement layout must still contain
     * contentLayout, linear_bar, topbar_bg_img and view_line.
     */
    public String fragment_base = "fragment_base";
    public String ui;
    /**
     * Above zero, both the back button and the top line are turned off in onCreateView.
     */
    public int parentLevel;// 父级别

    /**
     * Order matters: the font scale is pinned before inflating so the shell is measured with it,
     * root is read before initBaseBar builds the bar, and the arguments flag is applied last so it
     * overrides the padding chosen above.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A missing "isAlpha" key yields false.
        if (getArguments() != null) {
            isAlpha = getArguments().getBoolean("isAlpha");
        }
        if (parentLevel > 0) {
            isShowBackView = false;
            isNeedTopLine = false;
        }
        this.inflater = inflater;
        this.container = container;
        initFontScale();
        view = inflater.inflate(Res.getLayoutID(fragment_base), container, false);
        contentLayout = (FrameLayout) view.findViewById(Res.getWidgetID("contentLayout"));
        linear_bar = (RelativeLayout) view.findViewById(Res.getWidgetID("linear_bar"));
        topbar_bg_img = (ImageView) view.findViewById(Res.getWidgetID("topbar_bg_img"));
        view_line = (View) view.findViewById(Res.getWidgetID("view_line"));
        root = ModuleConfig.moduleBean.root;
        initBaseBar();

        // On API levels below 23, the bar's padding is cleared for every fragment kind.
        if (Build.VERSION.SDK_INT < 23) {
            linear_bar.setPadding(0, 0, 0, 0);
        }

        // Home fragments only make the bar visible. Tab or slide-menu navigation fragments keep
        // the layout's bar and get no back button. All others get the back button and a visible
        // bar, with height reset to 45dp when is_need_height is false (padding also cleared) or
        // below API 23; e.g. is_need_height false on API 30 gives zero padding and 45dp height.
        if (is_home_fragment) {  //增加首页的statebar状态
            linear_bar.setVisibility(View.VISIBLE);
        } else {
            if (!is_tab_or_slidemenu) {
                //部分页面要隐藏上面的statebar，单独处理布局设置
                if (!is_need_height) {//后退按钮以及title处理
                    linear_bar.setPadding(0, 0, 0, 0);
                    resetLinearBarSize();
                } else {
                    if (Build.VERSION.SDK_INT < 23) {
                        resetLinearBarSize();
                    }
                }
                showBack();
                linear_bar.setVisibility(View.VISIBLE);
            }
        }
        // Applied after the branches above, so a true flag always ends with zero padding and 45dp
        // height.
        if (getArguments() != null) {
            isCancelFitsSystemWindows = getArguments().getBoolean("isCancelFitsSystemWindows");
            if (isCancelFitsSystemWindows) {
                linear_bar.setPadding(0, 0, 0, 0);
                resetLinearBarSize();
            }
        }
        return view;
    }

    /**
     * 将顶部栏高度重置为45dp
     */
    private void resetLinearBarSize() {
        // Casts to RelativeLayout.LayoutParams, so linear_bar's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
        linearParams.height = (int) Utils.dip2px(getActivity(), 45.0F);
        linear_bar.setLayoutParams(linearParams);
    }

    /**
     * 系统设置缩放太大，界面布局错乱
     */
    private void initFontScale() {
        // Forces fontScale to 1 and sets scaledDensity to density, so sp sizes equal dp sizes
        // whatever the system font setting; e.g. density 3 gives scaledDensity 3. The update goes
        // to the activity's base context resources, so it reaches the whole activity, not just
        // this fragment.
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1; //1 设置正常字体大小的倍数
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    private void initBaseBar() {
        // Only "slidemenu" selects SlideMenuCenterToolBar; "tab" and any other value, null
        // included, select TabToolBar. The class must be set on BarManager before initTopBar asks
        // it for the bar.
        if ("tab".equals(root)) {
            //底部导航栏
            BarManager.getInstance().setaClass(TabToolBar.class);
        } else if ("slidemenu".equals(root)) {
            //顶部导航栏
            BarManager.getInstance().setaClass(SlideMenuCenterToolBar.class);
        } else {
            BarManager.getInstance().setaClass(TabToolBar.class);
        }
        initTopBar();
    }

    /**
     * 自定义TopBar
     */
    public void initTopBar() {
        // Clearing first means a repeated call replaces the bar instead of stacking a second one;
        // if BarManager returns null, baseToolBar stays null and the bar slots are left empty.
        if (linear_bar != null) {
            linear_bar.removeAllViews();
            baseToolBar = BarManager.getInstance().getTopBar(getActivity());

            if (baseToolBar != null) {
                linear_bar.addView(baseToolBar);
            }
        }
    }

    public MyApplication application;
    public RadioPlayService playService;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass layout is added here, after onCreateView, so subclasses overriding
        // onViewCreated must call super before looking up their own views.
        View.inflate(getActivity(), getLayoutId(), contentLayout);
        /**
         * 获取Application中的播放服务
         */
        application = (MyApplication) getActivity().getApplication();
        playService = application.playService;

        initSlideTopBtn(view);
        // The topline view is shown only from KITKAT up and hidden below it; nothing is changed
        // when the flag is off or the id is absent.
        if (isNeedTopLine) {//顶部有阴影效果空出来 4.4以上才有
            View view1 = view.findViewById(Res.getWidgetID("topline"));
            if (view1 != null) {
                int isVisble = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT ? View.GONE : View.VISIBLE;
                view1.setVisibility(isVisble);
            }
        }
    }

    /**
     * Override point for the page content; the default layout is used when a subclass does not
     * override it.
     */
    protected int getLayoutId() {
        return R.layout.alert_dialog_menu_layout;
    }

    private ImageView image_user;

    /**
     * The login receiver is registered only when both icons exist; unregistering first keeps a
     * repeated call from leaving a second registration. Note the visibility test reads
     * AppSettingConfig.root, not the root field. Clicks send position 0 for the menu icon and 1
     * for the user icon through slideMenuClick.
     */
    private void initSlideTopBtn(View view) {
        View image_menu = getView(view, Res.getWidgetID("image_menu"));
        image_user = (ImageView) getView(view, Res.getWidgetID("image_user"));
        tv_circle = (TextView) getView(view, Res.getWidgetID("tv_circle"));
        // tv_circle is looked up before this return, so it is set even without the icons.
        if (image_menu == null || image_user == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(USER_LOGIN_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        initUserPic();
        if ("tab".equals(AppSettingConfig.root)) {
            image_menu.setVisibility(View.GONE);
            image_user.setVisibility(View.GONE);
        } else {
            if (!is_need_height) {
                image_menu.setVisibility(View.GONE);
                image_user.setVisibility(View.GONE);
            } else {
                image_menu.setVisibility(View.VISIBLE);
                image_user.setVisibility(View.VISIBLE);
                image_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideMenuClick(0);
                    }
                });
                image_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideMenuClick(1);
                    }
                });
            }
        }
    }

    /**
     * Loads the stored "user_photo" value with ImageLoader when JsonUtils.checkStringIsNull
     * accepts it; otherwise the person_default mipmap is shown.
     */
    private void initUserPic() {
        if (image_user != null) {
            String head = Utils.obtainData(getActivity(), "user_photo", null);
            if (JsonUtils.checkStringIsNull(head)) {
                ImageLoader.getInstance().displayImage(head, image_user, MyApplication.initDisplayImageOptions(getActivity()));
            } else {
                image_user.setImageResource(Res.getMipMapID("person_default"));
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager to make every registered fragment reload its avatar.
     */
    public static final String USER_LOGIN_ACTION = "com.android.jsbcmasterapp.userlogin.action";
    /**
     * Registered in initSlideTopBtn and unregistered in onDestroy when image_user was found.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 跟新用户的头像
             */
            initUserPic();
        }
    };

    /**
     * Hook called from addBarRight only when AppSettingConfig.root is "tab".
     */
    public void showWeather(){};

    /**
     * No-op so that this can be passed as the listener to the three-argument getView; subclasses
     * override it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * No-op hook for subclasses.
     */
    public void hideNavBar(int state_bar_visibility) {
    }

    //过渡动画
    public void redirectTransition() {
        getActivity().overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    //过渡动画
    public void redirectLeftTransition() {
        getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_left"), 0);
    }

    public boolean isAlpha;

    public OnListScrollListener listScrollListener;

    public interface OnListScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy, int currentScrolledY);

        public void onScrollStateChanged(RecyclerView recyclerView, int newState, int currentScrolledY, int spaceDis);
    }

    /**
     * Default answer of true; subclasses override it to report whether they handled back
     * themselves.
     */
    public boolean back() {
        return true;
    }

    public OnSlideMenuClickListener slideMenuClickListener;

    /**
     * Returns this, typed as Fragment, so the call can be chained when building the fragment.
     */
    public Fragment setSlideMenuClickListener(OnSlideMenuClickListener slideMenuClickListener) {
        this.slideMenuClickListener = slideMenuClickListener;
        return this;
    }

    /**
     * Without a listener the click is ignored.
     */
    public void slideMenuClick(int position) {
        if (slideMenuClickListener != null) {
            slideMenuClickListener.onSlideMenuClick(position);
        }
    }

    /**
     * Set by registerNetChangeReceiver; onDestroy unregisters only when it is true, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean isRegisterNetChangeReceiver;

    public interface OnSlideMenuClickListener {
        public void onSlideMenuClick(int position);
    }


    public void Destory() {
    }

    /**
     * Unregisters the network receiver, then the login receiver; any exception in either step is
     * ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (isRegisterNetChangeReceiver) {
                getActivity().unregisterReceiver(netChangeReceiver);
            }
            if (image_user != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理返回数据
     *
     * @param type
     * @param objFragment
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleResult(int type, Fragment objFragment, int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits of the request code, e.g. 0x10004 becomes 4. Type 1 delivers to
        // objFragment; other types only walk the children. The recursion passes the unmasked code,
        // which is masked again at each level, so every child sees the same value.
        int requestCode2 = 0xffff & requestCode;
        if (1 == type) {
            objFragment.onActivityResult(requestCode2, resultCode, data);
        }
        // 处理Fragment的
        List<Fragment> fragmentList = objFragment.getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    // Hidden children are skipped, so after switchContent only the shown fragment
                    // in a container receives the result.
                    if (fragment.isVisible()) {
                        // 递归回调，确保父类与子类互不影响
                        handleResult(1, fragment, requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Hook run by switchContent when an already-added fragment is shown again.
     */
    public void fragmentReShow() {
    }

    /**
     * Does nothing when isShowBackView is false or no bar exists.
     */
    public void showBack() {
        if (!isShowBackView) {
            return;
        }
        if (baseToolBar != null) {
            baseToolBar.showBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (is_web_fragment) {
                        onBackPress();
                    } else {
                        checkPageCanFinish();
                    }

                }
            });
        }
    }

    /**
     * Slot 0 is the left area; iv_back is then looked up in the bar so the field points into the
     * newly added view.
     */
    public void addBarLeft(View view) {
        if (baseToolBar != null) {
            baseToolBar.addBarView(0, view);
        }
        initBackBtn();
    }

    /**
     * Slot 1 is the center; afterwards the search box, scan icon, title and tabs fields are
     * refreshed, each staying null when the added view lacks that id.
     */
    public void addBarCenter(View view) {
        if (baseToolBar != null) {
            baseToolBar.addBarView(1, view);
        }
        initBigSearch();
        scan();
        initTitle();
        initTab();
    }

    /**
     * Slot 2 is the right area; scan() runs here as well as in addBarCenter so the scan icon is
     * wired in whichever slot holds it.
     */
    public void addBarRight(View view) {
        if (baseToolBar != null) {
            baseToolBar.addBarView(2, view);
        }
        if (!TextUtils.isEmpty(AppSettingConfig.root) && AppSettingConfig.root
                .equals("tab")) {
            showWeather();
        }
        initMenuChoose();
        scan();
        initSmallSearch();
        initShare();
        initEdit();
        radioPlay();
        initPublisher();
    }

    public TextView report_header_name, report_header_time;
    public RelativeLayout rl_report;
    public ImageView reporter_image_header;

    /**
     * The four publisher fields come from the bar and are null when it lacks those ids.
     */
    private void initPublisher() {
        if (baseToolBar != null) {
            rl_report = getView(baseToolBar, Res.getWidgetID("rl_report"));
            reporter_image_header = getView(baseToolBar, Res.getWidgetID("reporter_image_header"));
            report_header_name = getView(baseToolBar, Res.getWidgetID("report_header_name"));
            report_header_time = getView(baseToolBar, Res.getWidgetID("report_header_time"));
        }
    }

    /**
     * Same slot indices as the add methods (0 left, 1 center, 2 right), but the widget fields are
     * not refreshed afterwards.
     */
    public void repleaceBarLeft(View view) {
        if (baseToolBar != null) {
            baseToolBar.repleaceTopView(0, view);
        }
    }

    public void repleaceBarCenter(View view) {
        if (baseToolBar != null) {
            baseToolBar.repleaceTopView(1, view);
        }
    }

    public void repleaceBarRight(View view) {
        if (baseToolBar != null) {
            baseToolBar.repleaceTopView(2, view);
        }
    }

    public void standToolBarCenter() {
        if (baseToolBar != null) {
            baseToolBar.setStandCenter(true);
        }
    }

    public View head_rl_search;
    public TextView top_search_tv;
    public ImageView top_search_icon;

    /**
     * The hint shows the first entry of the comma-separated "hotsearch" value, e.g. "news,sports"
     * shows "news". top_search_tv is looked up in linear_bar, which holds the bar. Tapping opens
     * SearchActivity with the right-slide animation.
     */
    private void initBigSearch() {
        head_rl_search = getView(baseToolBar, Res.getWidgetID("head_rl_search"));
        top_search_icon = getView(baseToolBar, Res.getWidgetID("top_search_icon"));
        if (head_rl_search != null) {
            top_search_tv = (TextView) getView(linear_bar, Res.getWidgetID("top_search_tv"));
            String keywords_context = Utils.obtainData(getActivity(), "hotsearch", null);
            if (JsonUtils.checkStringIsNull(keywords_context)) {
                String[] keywords = keywords_context.split(",");
                if (keywords != null && keywords.length > 0) {
                    top_search_tv.setText(keywords[0]);
                }
            }

            head_rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    redirectTransition();//动画变换
                }
            });
        }
    }

    /**
     * The bar is hidden while its container is shrunk to a 25dp strip rather than removed.
     */
    public void hiddenToolBar() {
        if (baseToolBar != null) {
            baseToolBar.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
        linearParams.height = Utils.dip2px(getActivity(), 25.0F);
        linear_bar.setLayoutParams(linearParams);
    }

    public ImageView iv_back;

    private void initBackBtn() {
        iv_back = getView(baseToolBar, Res.getWidgetID("iv_back"));
    }

    public ImageView image_icon_add;

    private void initMenuChoose() {
        image_icon_add = getView(baseToolBar, Res.getWidgetID("image_icon_add"));
    }

    public TextView tv_title;

    private void initTitle() {
        tv_title = getView(baseToolBar, Res.getWidgetID("tv_title"));
    }

    public XTabLayout tabs;

    private void initTab() {
        tabs = getView(baseToolBar, Res.getWidgetID("tabs"));
    }

    private void initSmallSearch() {
        View view = getView(baseToolBar, Res.getWidgetID("iv_search"));
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    redirectTransition();//动画变换
                }
            });
        }
    }

    public TextView tv_edit;

    private void initEdit() {
        tv_edit = getView(baseToolBar, Res.getWidgetID("tv_edit"));
    }


    public ImageView sacn_img;

    /**
     * Searches the whole shell view rather than only the bar, so it also finds a scan icon placed
     * outside the bar.
     */
    public void scan() {
        sacn_img = getView(view, Res.getWidgetID("sacn_img"));
        if (sacn_img != null) {
            sacn_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQrScan();
                }
            });
        }
    }

    /**
     * Request code 4011 is for the camera permission and 4010 for the scan; the scan is started
     * from the activity, so its result arrives there, and handleResult can then route it to
     * visible fragments.
     */
    public void openQrScan() {
        if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA, 4011)) {
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().create();
            ScanUtil.startScan(getActivity(), 4010, options);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After the user grants the camera permission, the scan is started again; a denial ends
        // the flow here.
        if (4011 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrScan();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ImageView image_share;

    private void initShare() {
        image_share = getView(baseToolBar, Res.getWidgetID("image_share"));
    }

    public ImageView radio_play;
    public View view_line;

    private void radioPlay() {
        radio_play = getView(baseToolBar, Res.getWidgetID("radio_play"));
    }

    Dialog dialog;

    /**
     * show loading view
     *
     * @param ctx
     * @param resid
     * @param show
     */
    public void showLoading(Context ctx, int resid, boolean show) {
        showLoading(ctx, getString(resid), show);
    }

    /**
     * show loading view
     *
     * @param ctx
     * @param msg
     * @param show 是否显示
     */
    public void showLoading(Context ctx, String msg, boolean show) {
        // Showing dismisses any previous dialog first so only one is tracked; hiding does not use
        // ctx, which is why dismissLoading can pass null.
        if (show) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(ctx, msg);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Override point for a custom dialog; the default can be cancelled with back but not by
     * touching outside, and cancelling that way leaves the field set until the next showLoading.
     */
    protected Dialog initDialog(Context ctx, String msg) {
        ProgressDialog dialog = ProgressDialog.show(ctx, null, msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public void showLoading(Context ctx, int resid) {
        showLoading(ctx, getString(resid), true);
    }

    public void showLoading(Context ctx, String msg) {
        showLoading(ctx, msg, true);
    }

    public void dismissLoading() {
        showLoading(null, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a child fragment is tracked, it receives the result instead of this fragment's own
        // superclass handler.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nested fragments do nothing here, leaving back handling to their parent.
     */
    public void checkPageCanFinish() {
        /**
         * 没有父Fragment时直接关闭所在的Activity
         */
        if (getParentFragment() == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated on each resume, so the flag follows whichever host activity last resumed a
        // BaseFragment.
        try {
            if (playService != null) {
                // isBroadcast is false only when the host activity is the radio player.
                // Exceptions here are ignored.
                if (InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity")) {
                    playService.isBroadcast = false;
                } else {
                    playService.isBroadcast = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * cancel runs any cancel listener before dismissing the dialog, unlike dismiss.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Registers with the activity rather than LocalBroadcastManager, so it receives system-wide
     * broadcasts of this action; onDestroy undoes it.
     */
    public void registerNetChangeReceiver() {
        isRegisterNetChangeReceiver = true;
        IntentFilter intentFilter = new IntentFilter("com.mainproject.netchange");
        getActivity().registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * Forwards every matching broadcast to the netChangeResult hook.
     */
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netChangeResult();
        }
    };


    /**
     * Hook for subclasses that registered the network receiver.
     */
    public void netChangeResult() {

    }

    /**
     * No-op hook for subclass share handling.
     */
    public void onShare(View view) {
    }
}
