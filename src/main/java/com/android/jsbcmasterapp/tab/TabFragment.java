/*
 * Builds a bottom tab bar from ModuleConfig.moduleBean.tabs, one weighted item for each of the
 * first five tabs. It swaps the matching child fragment into the "content" container when a tab is
 * chosen. Fragments are created on first use, either by class name or through
 * ModuleConfig.modulesMap, and cached by tab index. Later switches reuse them. A local broadcast
 * receiver takes integer "action" codes to reselect the default tab, rebuild the bar, re-theme it,
 * toggle a badge on the "user" tab, or hide the bar for full screen. Theme colours and icons come
 * from AppSettingConfig, with a fixed colour when DevConfig.isFilter is set.
 */
package com.android.jsbcmasterapp.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseFragment {

    private LinearLayout bottom_menu;
    private ImageView bottom_menu_bg;
    /**
     * Tab index to the fragment created for it; filled lazily by changeMenu and never cleared. A
     * rebuild on action 119 therefore reuses fragments for the same indexes.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private List<ModuleBean> moduleList;
    private int image_width;
    private int image_height;
    /**
     * Enlargement factor for the selected tab icon when the theme's selectScale is "1". For
     * example, if 30dp converts to 60 px, the selected icon becomes 108 px.
     */
    private float scanl = 1.8f;
    /**
     * Last badge state passed to showCircle; reported back when action 118 arrives.
     */
    private boolean isVisible = false;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("tab_fragment");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be found before getTheme and initMenu use bottom_menu_layout
        // and bottom_menu. The receiver is registered only once those fields are set.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
        initMenu(getActivity());
        updata();
    }


    private RelativeLayout bottom_menu_layout;
    private void initView(View view) {
        bottom_menu_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("bottom_menu_layout"));
        bottom_menu = (LinearLayout) getView(view, Res.getWidgetID("bottom_menu"));
        bottom_menu_bg = (ImageView) getView(view, Res.getWidgetID("bottom_menu_bg"));
        // Applies the configured colour and background image as soon as the views exist; action
        // 121 calls this again later.
        getTheme();
    }

    private void getTheme() {
        // The configured bottom colour is used only when one is set and filter mode is off;
        // otherwise the layout keeps its own background.
        if (!TextUtils.isEmpty(AppSettingConfig.bottomColor) && !DevConfig.isFilter) {
            bottom_menu_layout.setBackgroundColor(AppSettingConfig.getBottomColor());
        }
        String bottomBarBg = AppSettingConfig.getBottomBarBg();
        // A remote background image is loaded when JsonUtils.checkStringIsNull accepts the
        // configured value; otherwise the local "bottom" mipmap is used.
        if (JsonUtils.checkStringIsNull(bottomBarBg)) {
            ImageLoader.getInstance().displayImage(bottomBarBg, bottom_menu_bg, MyApplication.initDisplayImageOptions(getActivity()));
        }else {
            int mipMapID = Res.getMipMapID("bottom");
            // Only a positive resource ID is applied, so a missing mipmap leaves the image view
            // unchanged.
            if (mipMapID>0){
                bottom_menu_bg.setImageResource(mipMapID);
            }
        }
    }

    private void initData() {
    }

    private void initListener() {
        // Every sender on this action string reaches the switch in localReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    @Override
    public void onDestroy() {
        // Unregisters the same receiver instance registered in initListener, so no broadcasts
        // reach this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an "action" extra read as 0, and neither 0 nor any unlisted code
            // matches a case, so they are ignored.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                // Returns to the first tab flagged defaultSelect == 1; if no tab is flagged,
                // nothing changes.
                case 111:
                    for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
                        if (ModuleConfig.moduleBean.tabs.get(i).defaultSelect == 1) {
                            // Java evaluates arguments left to right, so the current fragment
                            // field is read before changeMenu builds or fetches the new one.
                            switchContent(fragment, changeMenu(i), Res.getWidgetID("content"));
                            changeMenuStyle(bottom_menu, i);
                            break;
                        }
                    }
                    break;
                case 118:
                    // reports the current circle state back as action 101
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 101).putExtra("isShow", isVisible));
                    break;
                case 119:
                    // The old item views are dropped before initMenu adds new ones; otherwise the
                    // bar would hold both sets.
                    bottom_menu.removeAllViews();
                    initMenu(getActivity());
                    break;
                case 101:
                    boolean isShow = intent.getBooleanExtra("isShow", false);
                    // A missing "isShow" extra hides the badge.
                    showCircle(isShow);
                    break;
                case 121:
                    // Re-reads AppSettingConfig so colour or background changes take effect
                    // without rebuilding the tabs.
                    getTheme();
                    break;
                case 1003:
                    boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);
                    if (bottom_menu_layout!=null){
                        // A missing "isFullScreen" extra counts as false, which shows the bar.
                        if (isFullScreen) {
                            bottom_menu_layout.setVisibility(View.GONE);
                            bottom_menu.setVisibility(View.GONE);
                        }else {
                            bottom_menu_layout.setVisibility(View.VISIBLE);
                            bottom_menu.setVisibility(View.VISIBLE);
                        }
                    }

                    break;

            }

        }
    };

    private void initMenu(Context context) {
        // Refreshes the cached tab list on every build, so a rebuild picks up a changed
        // configuration.
        moduleList = ModuleConfig.moduleBean.tabs;

        // With no tabs the bar stays empty and no fragment is selected or placed.
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }
        int length = moduleList.size();
        int nodeType = 0;
        // only the first five tabs get a menu item
        for (int i = 0, id = 0; i < length; i++, id++) {
            // The index is copied to a final local so each click listener keeps its own tab
            // position.
            final int index = id;
            final ModuleBean moduleBean = moduleList.get(id);

            if (id > 4) {
                continue;
            }
            View view = View.inflate(context, Res.getLayoutID("index_bottom_menu_item"), null);
            // Zero width with weight 1 splits the row equally. Five tabs each take a fifth.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.weight = 1;
            view.setLayoutParams(linearParams);
            bottom_menu.addView(view);
            initMenu(view, moduleBean, id);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches content first, then restyles the bar, then broadcasts. isShow is
                    // true only for the tab flagged defaultSelect.
                    switchContent(fragment, changeMenu(index), Res.getWidgetID("content"));
                    changeMenuStyle(bottom_menu, index);
                    Intent intent = new Intent("com.android.jsbcmasterapp.index_bottom_ad_action");
                    if (moduleBean.defaultSelect == 1) {
                        intent.putExtra("isShow", true);
                    } else {
                        intent.putExtra("isShow", false);
                    }
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            });
            // If several of the first five tabs are flagged, the last one wins. With tabs 1 and 3
            // flagged, tab 3 is selected. With none flagged, tab 0 is selected.
            if (moduleBean.defaultSelect == 1) {
                nodeType = id;

            }
        }
        // Styles the bar and places the initial fragment once all item views exist, since
        // changeMenuStyle walks the children just added.
        changeMenuStyle(bottom_menu, nodeType);
        changeFragment(nodeType);
    }

    private void changeFragment(int i) {
        // Stores the chosen fragment in the shared field that later switchContent calls pass as
        // the outgoing fragment.
        fragment = changeMenu(i);
        changeContent(fragment, Res.getWidgetID("content"));
    }

    private void initMenu(View view, final ModuleBean moduleBean,int id) {
        TextView textView = (TextView) view.findViewById(Res.getWidgetID("menu_text"));
        ImageView imageView = (ImageView) view.findViewById(Res.getWidgetID("menu_img"));
        if (id==0){
            image_width = WidgetController.getHeight(imageView);
            image_height=WidgetController.getWidth(imageView);
        }
        textView.setText(moduleBean.title);
        // Tabs with hideTitle show only their icon; resetMenuImgSzie and changeMenuBtnImg then
        // give that icon 50dp instead of the usual size.
        if (moduleBean.hideTitle) {
            textView.setVisibility(View.GONE);//隐藏
        } else {
            textView.setVisibility(View.VISIBLE);//显示
        }
        // Filter mode overrides any configured tab text colour with the fixed
        // list_news_title_light colour.
        if (DevConfig.isFilter) {
            textView.setTextColor(Res.getColor("list_news_title_light"));
        } else {
            if (!TextUtils.isEmpty(AppSettingConfig.tabTextColor)) {
                textView.setTextColor(AppSettingConfig.getTabTextColor());
            }
        }
        // The bean is stored on the item view as its tag.
        view.setTag(moduleBean);
    }

    public void changeImageSize(ImageView imageView, int width, int height) {
        // Edits the view's existing layout params in place, so the view must already have them.
        ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        imageView.setLayoutParams(linearParams);
    }

    private Fragment changeMenu(int i) {
        // Calls PlayerUtils release before every tab switch, including reselecting the same tab.
        PlayerUtils.getInstance().release();
        // A cached fragment for this index skips all construction below and is only given its
        // module settings again.
        Fragment fragment = fragmentMap.get(i);
        ModuleBean moduleBean = ModuleConfig.moduleBean.tabs.get(i);
        int nodeType = moduleBean.nodeType;
        String moduleName = moduleBean.moduleName;
        String id = moduleBean.extend == null ? null : moduleBean.extend.globalId;
        // Tabs with a positive nodeType all use CommonTabFragment. Here globalId must parse as an
        // int, since parseInt sits outside any try; an absent globalId becomes 0.
        if (nodeType > 0) {
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowTopLine", true);
                // This branch stores globalId as an int; the moduleName branch below stores it as
                // a String under the same key.
                bundle.putInt("globalId", id != null ? Integer.parseInt(id) : 0);
                bundle.putInt("nodeType", nodeType);
                bundle.putString("title", moduleBean.title);

                fragment = getFragmentByReflect(i, "com.android.jsbcmasterapp.fragment.CommonTabFragment", bundle);
            }

        } else {
            if (fragment == null) {
                try {
                    Bundle bundle=new Bundle();
                    // The bundle keys depend on the module name. subscription, sectionlist,
                    // sectionlistgoverment and pubservices get identical bundles. Unknown names
                    // get the default set, which also hides search.
                    switch (moduleBean.moduleName){
                        case "home":
                            bundle.putString("id",id);
                            break;
                        case "subscription":
                            bundle.putString("id",id);
                            bundle.putString("globalId",id);
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "policy":
                            bundle.putBoolean("isShow",true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "user":
                            bundle.putBoolean("isShowClose",false);
                            break;
                        case "navitems":
                            bundle.putString("id", id);
                            bundle.putInt("isNeedParent", 1);
                            bundle.putBoolean("isShowTopLine", true);
                            break;
                        case "sectionlist":
                            bundle.putString("id",id);
                            bundle.putString("globalId",id);
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "sectionlistgoverment":
                            bundle.putString("id",id);
                            bundle.putString("globalId",id);
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("title", moduleBean.title);
                            break;
                        case "pubservices":
                            bundle.putString("id",id);
                            bundle.putString("globalId",id);
                            bundle.putBoolean("isShowTop", true);
                            bundle.putString("title", moduleBean.title);

                            break;
                        default:
                            bundle.putBoolean("isShowTop",true);
                            bundle.putString("globalId", id);
                            bundle.putString("title", moduleBean.title);
                            bundle.putBoolean("isHideSearch", true);
                            break;
                    }
                    // A null moduleName (switch on null) or a name missing from modulesMap throws
                    // inside this try. Either way the catch puts a NotFoundFragment in place for
                    // this index.
                    fragment =getFragmentByReflect(i,ModuleConfig.modulesMap.get(moduleName).vcClassName,bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The fallback is created without arguments and without is_home_fragment,
                        // but it is cached like any other, so later visits reuse it.
                        fragment = (BaseFragment) instantiate(getActivity(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
                        fragmentMap.put(i, fragment);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

        }
        ((BaseFragment) fragment).setModule(moduleName, moduleBean.getStyle());

        return fragment;
    }

    private BaseFragment getFragmentByReflect(int i, String fragmentLocation, Bundle bundle) {
        // Fragment.instantiate creates the class by its name and attaches the bundle as its
        // arguments.
        BaseFragment fragment = (BaseFragment) instantiate(getActivity(), fragmentLocation, bundle);
        // Fragments created here are flagged as home fragments before being cached under their tab
        // index.
        fragment.is_home_fragment = true;
        fragmentMap.put(i, fragment);
        return fragment;
    }

    private void changeMenuStyle(ViewGroup group, int position) {
        // Child i matches moduleList entry i because initMenu adds views in list order.
        for (int i = 0; i < group.getChildCount(); i++) {
            ModuleBean moduleBean = moduleList.get(i);
            View view = group.getChildAt(i);
            TextView menuText = (TextView) view.findViewById(Res.getWidgetID("menu_text"));
            ImageView imageView = (ImageView) view.findViewById(Res.getWidgetID("menu_img"));
            if (DevConfig.isFilter) {
                menuText.setTextColor(Res.getColor("list_news_title_light"));
            } else {
                // The selected tab uses the selected text colour and all others use the normal
                // colour.
                menuText.setTextColor(position == i ? AppSettingConfig.getsTabTextColor() : AppSettingConfig.getTabTextColor());
            }
            // Remote icons are tried only when the theme supplies both select and unselect URL
            // lists; otherwise the local drawables are used.
            if (AppSettingConfig.theme != null && AppSettingConfig.theme.selectArray != null && AppSettingConfig.theme.unselectArray != null) {
                try {
                    // The icon URL is taken by tab index. With a selectArray of 3 URLs, selecting
                    // tab 4 throws IndexOutOfBoundsException and the catch below uses the local
                    // drawable.
                    String imageUrL = position == i ? AppSettingConfig.theme.selectArray.get(i) : AppSettingConfig.theme.unselectArray.get(i);
                    if (JsonUtils.checkStringIsNull(imageUrL)) {
                        Glide.with(this).load(imageUrL).into(imageView);
                        // Remote icons are sized by resetMenuImgSzie, local ones by
                        // changeMenuBtnImg, so the two paths can give different sizes.
                        resetMenuImgSzie(imageView, moduleBean, position == i, AppSettingConfig.theme.selectScale);
                    }else {
                        changeMenuBtnImg(imageView, moduleBean, i, position);
                    }
                } catch (Exception e) {
                    // Any failure while choosing or loading the remote icon falls back to the
                    // local drawable for this tab.
                    changeMenuBtnImg(imageView, moduleBean, i, position);
                }
            } else {
                changeMenuBtnImg(imageView, moduleBean, i, position);
            }
        }
    }
    private void resetMenuImgSzie(ImageView imageView,ModuleBean moduleBean, boolean isSelect,String selectScale) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Icon-only tabs get a fixed 50dp square whatever the select state or scale.
        if (moduleBean.hideTitle ){
            layoutParams.width=layoutParams.height= Utils.dip2px(getActivity(),50);
            imageView.setLayoutParams(layoutParams);
            return;
        }
        // Only the exact string "1" turns on scaling; an empty, null or other value keeps every
        // icon at 30dp.
        if (TextUtils.isEmpty(selectScale)||!selectScale.equals("1")){
            changeImageSize(imageView, Utils.dip2px(getActivity(),30), Utils.dip2px(getActivity(),30));
        }else {
            // Only the selected icon is multiplied by scanl; the product is truncated to an int.
            changeImageSize(imageView,  (int) (isSelect? (Utils.dip2px(getActivity(),30)*scanl) :(Utils.dip2px(getActivity(),30))), (int) (isSelect?(Utils.dip2px(getActivity(),30)*scanl):Utils.dip2px(getActivity(),30)));
        }
    }

    private void changeMenuBtnImg(ImageView imageView,ModuleBean moduleBean, int i, int position) {
        String str = moduleBean.getTabIcon();
        str = Utils.exChange(str);
        // Builds the drawable name as "select_" or "unselect_" followed by the exChange result for
        // the tab's icon.
        str = position == i ? "select_" + str : "unselect_" + str;
        int imageResourceId = Res.getDrawableID(str);
        imageView.setImageResource(imageResourceId);
        // Icon-only tabs get 50dp; tabs with text get 25dp.
        if (moduleBean.hideTitle){
            Utils.resetViewSize(imageView,Utils.dip2px(getActivity(),50),Utils.dip2px(getActivity(),50));
        }else {
            Utils.resetViewSize(imageView,Utils.dip2px(getActivity(),25),Utils.dip2px(getActivity(),25));
        }

    }

    private void showCircle(boolean isShow) {
        // The state is stored before any early return, so action 118 reports the last requested
        // value even when no tabs exist.
        this.isVisible = isShow;
        moduleList = ModuleConfig.moduleBean.tabs;
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }
        for (int i = 0; i < moduleList.size(); i++) {
            // Entries without a module name are skipped, so the equals call below never runs on
            // null.
            if (TextUtils.isEmpty(moduleList.get(i).moduleName)) {
                continue;
            }
            if (moduleList.get(i).moduleName.equals("user")) {
                // Only tabs among the first five have item views. A "user" tab at index 5 or
                // later, or an item layout without tv_circle, is skipped.
                if (bottom_menu.getChildAt(i) == null || bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")) == null) {
                    continue;
                }
                if (isShow) {
                    bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.VISIBLE);
                } else {
                    bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.GONE);
                }
            }
        }
    }

    private void updata() {

    }


}
