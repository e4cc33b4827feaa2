/*
 * Home fragment whose header starts transparent and fades in as the embedded content list scrolls.
 * getLayoutId adds a logo and a search bar to the top bar. onViewCreated picks one of three header
 * themes (image, colour or plain white) with the header hidden, then initNavi loads the channel
 * list from the network or a file cache and shows the first channel's fragment. That fragment gets
 * a scroll listener which accumulates scroll distance to switch icon and logo styles and to set
 * the header alpha. onActivityResult handles scan results, request 1, and passes the rest to
 * handleResult.
 */
package com.android.jsbcmasterapp.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.shape.ShapeRelativelayout;
import com.bumptech.glide.Glide;
import com.huawei.hms.ml.scan.HmsScan;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class IndexAlphaFragment extends BaseFragment {

    ShapeRelativelayout head_rl_search;
    private ItemGifColorFilterImageView headerbg_image;
    private ImageView image_logo;
    private View top_gradient_bg;
    private ViewGroup top_linear_bar;
    /**
     * Set only by the colour and plain-white themes; the image theme leaves it 0, which the scroll
     * listener uses to skip background-colour toggling.
     */
    private int bgColor;
    private int themeType;//0:默认纯白  1:状态栏有图片 2:状态栏有颜色
    /**
     * Pixel height of the gradient strip (103dp); scroll distance divided by it drives the header
     * alpha.
     */
    private int bannerHeight;

    @Override
    protected int getLayoutId() {
        // The bar's logo and search views are built and attached here, while the returned id is
        // the body layout.
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("app_logo_layout")
                , null);
        View searchView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("search_layout_right_scan")
                , null);
        addBarLeft(view);
        addBarCenter(searchView);
        head_rl_search = getView(searchView, Res.getWidgetID("head_rl_search"));
        top_linear_bar = getView(this.view, Res.getWidgetID("top_linear_bar"));
        top_linear_bar.setPadding(0, Utils.dip2px(getActivity(), 30), 0, 0);
        return Res.getLayoutID("index_nonav_layout");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_base = "fragment_base_relative";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image_logo = getView(view, Res.getWidgetID("image_logo"));
        headerbg_image = getView(view, Res.getWidgetID("headerbg_image"));
        // The header background is sized from the top bar through Utils.getSize, so it covers the
        // bar area.
        headerbg_image.getLayoutParams().height = Utils.getSize(top_linear_bar, 1);
        headerbg_image.setVisibility(View.VISIBLE);
        top_gradient_bg = getView(view, Res.getWidgetID("top_gradient_bg"));
        // At density 3, 103dp gives 309px, which is the scroll distance at which the header
        // becomes fully opaque.
        bannerHeight = top_gradient_bg.getLayoutParams().height = Utils.dip2px(getActivity(), 103);
        int top_background_id = Res.getMipMapID("header");
        // The image theme applies when either a remote header URL or a "header" mipmap exists;
        // only when both are absent does the configured colour or plain white apply.
        if (TextUtils.isEmpty(AppSettingConfig.getHeaderBarBg()) && top_background_id <= 0) {
            if (AppSettingConfig.checkHasHeaderColor()) {
                themeType = 2;
                // Filter mode forces white instead of the configured header colour.
                bgColor = DevConfig.isFilter ? Color.WHITE : AppSettingConfig.getHeaderColor();
                headerbg_image.setBackgroundColor(bgColor);
                headerbg_image.setAlpha(0);
            } else {
                themeType = 0;
                bgColor = Color.WHITE;
                headerbg_image.setBackgroundColor(bgColor);
                headerbg_image.setAlpha(0);
            }
        } else {
            themeType = 1;
            if (!TextUtils.isEmpty(AppSettingConfig.getHeaderBarBg())) {
                Glide.with(getActivity()).load(AppSettingConfig.getHeaderBarBg()).into(headerbg_image);
            } else {
                headerbg_image.setImageResource(top_background_id);
            }
            // The image theme hides only the drawable through image alpha, whereas the colour
            // themes hide the whole view with setAlpha(0); the scroll listener fades each the same
            // way.
            headerbg_image.setImageAlpha(0);
        }
        // Starts with the light logo, matching the white icons shown while the header is
        // transparent.
        setTopLogo(true);
        initNavi();
    }

    /**
     * true picks the light logo (remote path first, then the applogo_light mipmap) and false the
     * regular one; if neither source exists the current image is kept.
     */
    private void setTopLogo(boolean isLight) {
        if (isLight) {
            String light_path = AppSettingConfig.getTopLogoLight();
            if (JsonUtils.checkStringIsNull(light_path)) {
                Glide.with(getActivity()).load(light_path).into(image_logo);
            } else {
                int top_logo_id = Res.getMipMapID("applogo_light");
                if (top_logo_id > 0) {
                    image_logo.setImageResource(top_logo_id);
                }
            }
        } else {
            String path = AppSettingConfig.getTopLogo();
            if (JsonUtils.checkStringIsNull(path)) {
                Glide.with(getActivity()).load(path).into(image_logo);
            } else {
                int top_logo_id = Res.getMipMapID("applogo");
                if (top_logo_id > 0) {
                    image_logo.setImageResource(top_logo_id);
                }
            }
        }
    }

    private void initNavi() {
        // With no arguments there is no channel id and nothing is loaded.
        if (getArguments() != null) {
            final String id = getArguments().getString("id");
            int netCode = NetTools.getInstance().getNetworkState(getActivity());
            // A network state of 0 skips the request and reads the cached list.
            if (netCode == 0) {
                loadCache(id);
                return;
            }
            HomBiz.getInstance().obtainNavs(getActivity(), id, new HomBiz.OnNavsListener<ChannelItem>() {
                @Override
                public void onResult(int errorCode, String descp, ArrayList<ChannelItem> nList, List<String> exList) {
                    if (nList != null && !nList.isEmpty()) {

                        // Each non-empty reply is cached under "navlist_" + id for later offline
                        // or empty replies; only the first channel is shown.
                        CacheUtils.getInstance().writeObjectToFile(getActivity(), "navlist_" + id, nList);
                        initContentFragment(nList.get(0));
                    } else {
                        loadCache(id);
                    }
                }
            });
        }

    }

    private void loadCache(String id) {
        Object cacheObj = CacheUtils.getInstance().readObjectFromFile(getActivity(), "navlist_" + id);
        if (cacheObj != null) {
            // The cache holds the list that initNavi wrote, and get(0) needs that list to be
            // non-empty.
            List<ChannelItem> navList = (List<ChannelItem>) cacheObj;

            initContentFragment(navList.get(0));
        }
    }

    private void initContentFragment(ChannelItem channelItem) {
        // fragment is a field of the base class; the routed fragment gets isAlpha=true only when
        // it already has an arguments bundle.
        fragment = RedirectUtil.redirectFromNode(channelItem);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("isAlpha", true);
        }
        changeContent(fragment, Res.getWidgetID("content"));
        ((BaseFragment) fragment).listScrollListener = new BaseFragment.OnListScrollListener() {
            private int topLinearBarHeight;
            private int diffHeight;
            // Running scroll offset built from the per-call dy deltas.
            private int mmRvScrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i, int i1, int type) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int dy, int type) {
                //获取当前第一条显示item的view 的Y轴
                View child = recyclerView.getChildAt(0);
                int[] location = new int[2];
                //获取View在屏幕上的位置
                child.getLocationOnScreen(location);
                int viewPager_y = location[1];
                System.out.println("****viewPager_y:" + viewPager_y);
                // The heights are read on the first scroll, once the bar has a size. diffHeight is
                // how far the list scrolls before the icons switch, e.g. a banner of 309 and a bar
                // of 150 give 159.
                if (topLinearBarHeight == 0) {
                    topLinearBarHeight = Utils.getSize(top_linear_bar, 1);
                    diffHeight = bannerHeight - topLinearBarHeight;
                }
                //第一条item位于屏幕顶部时重置滑动距离
                if (viewPager_y == 0) {
                    mmRvScrollY = 0;
                } else {
                    mmRvScrollY += dy; // 累加y值
                }
                System.out.println("*****************mmRvScrollY****" + mmRvScrollY);
                if (null != top_search_icon && null != sacn_img) {
                    // Below diffHeight the bar shows white icons, text, outline and the light
                    // logo. Past it the regular logo shows, and grey icons with a light outline
                    // appear only in the plain-white theme or in filter mode.
                    if (mmRvScrollY < diffHeight) {
                        top_search_icon.setImageResource(Res.getDrawableID("icon_top_search_white"));
                        sacn_img.setImageResource(Res.getDrawableID("icon_top_scan_white"));
                        top_search_tv.setTextColor(Color.WHITE);
                        head_rl_search.setBgStyle(0, Utils.dip2px(getActivity(), 64),
                                Utils.dip2px(getActivity(), 0.5f), Color.WHITE);
                        setTopLogo(true);
                    } else {
                        if (themeType == 0 || DevConfig.isFilter) {
                            top_search_icon.setImageResource(Res.getMipMapID("icon_search"));
                            sacn_img.setImageResource(Res.getMipMapID("icon_scan"));
                            top_search_tv.setTextColor(Color.argb(255, 185, 185, 185));
                            head_rl_search.setBgStyle(0, Utils.dip2px(getActivity(), 64),
                                    Utils.dip2px(getActivity(), 0.5f), Color.parseColor("#E3E3E3"));
                        }

                        setTopLogo(false);
                    }
                }

                if (null == top_linear_bar) {
                    return;
                }
                if (top_search_tv == null) {
                    return;
                }
                if (bannerHeight <= 0) {
                    return;
                }
                // The alpha is the scroll share of bannerHeight scaled to 255 and capped, e.g. 150
                // of 309 gives 123.
                int alpha = (int) (((double) mmRvScrollY / bannerHeight) * 255);
                if (alpha > 255) {
                    alpha = 255;
                }
                System.out.println("******alpha:" + alpha);
                if (alpha <= 255) {
                    // bgColor 0 means the image theme; the colour themes turn fully transparent at
                    // alpha 0 and show bgColor otherwise.
                    if (bgColor != 0) {
                        if (alpha == 0) {//顶部整体透明处理
                            headerbg_image.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            headerbg_image.setBackgroundColor(bgColor);
                        }
                    }
                    // The image theme fades the drawable with a 0 to 255 image alpha; the other
                    // themes fade the whole view with a 0 to 1 float.
                    if (themeType == 1) {
                        headerbg_image.setImageAlpha(alpha);
                    } else {
                        headerbg_image.setAlpha(alpha / 255f);
                    }
                    // The gradient strip fades the other way, e.g. alpha 123 leaves it at about
                    // 0.52.
                    top_gradient_bg.setAlpha((255 - alpha) / 255f);
                }
            }
        };

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result returns without calling super.
        if (resultCode != -1) {
            return;
        } else if (requestCode == 4010) {
            // Request 4010 carries the HMS scan result under SCAN_RESULT, and its originalValue
            // holds the scanned text.
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            String resultStr = null;
            if (obj != null) {
                resultStr = obj.originalValue;
            }
            if (JsonUtils.checkStringIsNull(resultStr)) {
                // Text with the jsbc-unimp prefix goes to Configs.downloadUniMp; any other text is
                // opened as a URL in WebJSActivity.
                if (resultStr.startsWith("http://jsbc-unimp")) {
                    Configs.downloadUniMp(getActivity(), resultStr, false);
                } else {
                    startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", resultStr));
                }
            }

        } else if (requestCode == 1) {
            // Request 1 stores its result code and intent in static fields of MyApplication.
            MyApplication.result = resultCode;
            MyApplication.intent = data;
        } else {
            // Any other request code goes to the base class's handleResult.
            handleResult(0, this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
