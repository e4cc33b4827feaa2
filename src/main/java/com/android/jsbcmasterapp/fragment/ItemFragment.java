/*
 * Shows one news channel. It picks a list, a two-column staggered or a three-column grid layout
 * from the channel's node type, and puts a scrolling header above the articles: an ad pager, a
 * banner carousel, a daily-selection ticker, a recommendation ticker and a paged menu grid.
 * Loading runs from checkVersion, which first fetches the server map if it is empty, to initData,
 * which requests one page keyed by the last item's order index, and then to initViewData, which
 * rebuilds the header sections on refresh and appends articles on load more. Banner pages sit in
 * bannerList with wrap-around copies at both ends, and a Handler message moves the carousel every
 * three seconds. In the colorbg style, palette colors taken from the banner images are blended
 * while paging and sent by local broadcast, so the surrounding header follows the banner.
 */
package com.android.jsbcmasterapp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnRecyclerViewScrollListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.ArticleDetailsBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ListScrollManager;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PaletteUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.AdViewPager;
import com.android.jsbcmasterapp.view.ColorInfo;
import com.android.jsbcmasterapp.view.LoadingView;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import demo.android.com.devlib.utils.DevConfig;
import demo.android.com.devlib.utils.TextFontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻模块
 */
@SuppressLint("ValidFragment")
public class ItemFragment extends BaseFragment {
    /**
     * Request code passed with the camera permission request that the scan button makes when the
     * permission is not yet granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
    private View header;
    /**
     * Set in setBannerAdapter to the screen width times the first banner entry's ratio, and handed
     * to listScrollListener on every scroll; a 1080 px width with ratio 0.5 gives 540.
     */
    private int bannerHeight;//轮播图高度
    private View banner_divider;
    /**
     * Last page selected on whichever banner pager is active. The auto-play tick advances from it,
     * and the idle-state handler compares it with the two ends of imageList to spot the
     * wrap-around copies.
     */
    int currentPosition;
    private ImageView image_scan;//扫码按钮
    private RelativeLayout head_rl_search;//搜索框+扫一扫
    private TextView top_search_tv;//搜索
    private ImageView hot_recommend_img;//推荐图标

    private LoadingView loading_view;
    /**
     * Colored block behind the header in the colorbg style. It takes the banner colors, is sized
     * to the first banner's height, and is hidden once the list scrolls more than 50 dp.
     */
    public View head_half_bg_color;

    //banner
    private WrapContentHeightViewPager cardViewPager, imageViewPager;
    /**
     * imageAdapter is rebuilt on each setBannerAdapter call and holds the banner pages; mAdapter
     * is created once in initView and holds the menu grid pages.
     */
    private ViewPagerAdapter imageAdapter, mAdapter; // 滚动图图片适配器

    //日报精选
    private FrameLayout daily_frameLayout;//Flipper布局
    private View view_daily;
    private VerticalGestureDetector daily_gesture;//上下滑动手势
    private ViewFlipper viewFlipper_daily;//日报精选轮播广告
    private TextView tv_daily, tv_date, tv_day_number;//日报精选标题 + 日期
    private ItemGifColorFilterImageView iv_daily, iv_daily_shadow;//日报精选图片
    private LinearLayout ll_daily_section;//日报精选
    private RelativeLayout rl_daily_section;//日报精选image
    /**
     * Zero means no target, so goToDaily does nothing until a response carries navInfo for the
     * daily section.
     */
    private long daySelectedId;//日报精选id

    private AdViewPager ad_imageview;//广告轮播
    private LinearLayout banner_dot, ll_no_data, ll_no_net;//banner小圆点
    private RelativeLayout rl_out_title, rl_banner, rl_grid;//外部标题
    private LinearLayout ll_dot, ll_recommend;
    private VerticalGestureDetector gesture;
    private FrameLayout frameLayout;
    private View view_recommend;
    private ViewFlipper viewFlipper_recommend;
    /**
     * Tracks setUserVisibleHint. While false, banner color blending and the scroll color
     * broadcasts are skipped, so a channel that is off screen does not repaint the shared header.
     */
    protected boolean isVisible;//当前Fragment是否可见

    protected ChannelItem channel;//频道对象
    private XRecyclerView recyclerView;
    private TextView tv_out_title, tv_reload;
    private WrapContentHeightViewPager viewPager;
    /**
     * Paging cursor sent with each request: 0 on refresh, otherwise taken from the last loaded
     * article.
     */
    private long orderIndex;
    /**
     * True when the card pager shows the banners and false when the full-width image pager does;
     * the auto-play tick reads it to know which pager to advance.
     */
    private boolean isCardBanner = false;

    private NewsAdapter newsAdapter;
    private LinearLayoutManager layoutManager;
    private MainGridAdapter mainGridAdapter;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * These three defaults are overwritten in initView from the channel's button counts.
     */
    private int item_grid_num = 8;//每页item个数
    private int number_columns = 4;//列数
    private int columns = 2;//行数
    /**
     * Menu entries for the grid. They are replaced only on refresh, and setGridView slices them
     * into pages of item_grid_num.
     */
    private List<NewsListBean> menuList = new ArrayList<>();
    /**
     * One MyGridView per menu page, handed to mAdapter.
     */
    private List<View> gridList = new ArrayList<>();
    /**
     * One inflated page per bannerList entry, copies included, so page i of the banner pager
     * always matches bannerList.get(i).
     */
    private List<View> imageList = new ArrayList<>();
    public int bannerAutoPlay;//轮播图是否自动播放（1：是）
    /**
     * Child index of the highlighted banner dot. It starts at 1 because dot 0 belongs to the
     * hidden leading copy.
     */
    private int bannerCurIndex = 1;
    /**
     * Index of the highlighted menu page dot. It is kept across rebuilds and falls back to 0 in
     * setOvalLayout if it is out of range.
     */
    private int curIndex = 0;
    public int bannerTitlePosition = 0;//标题位置
    /**
     * Shared by reference with MainGridAdapter and assigned to NewsAdapter.list, so the adapters
     * render from this list after a notify.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private ArrayList<NewsListBean> tempList = new ArrayList<>();
    /**
     * Banner entries after wrapping. With two or more banners, the last real one is copied to the
     * front and the first to the end, so three banners A, B, C become C, A, B, C, A.
     */
    private ArrayList<NewsListBean> bannerList = new ArrayList<>();
    private int count;
    public boolean isHideSearch = false;
    public String TAG = "home";
    private boolean isFromActivity = false;
    /**
     * Palette color per banner image URL, filled only for the real pages 1 to size-2. Callers
     * treat the map as complete when its size equals bannerList.size() minus 2.
     */
    private HashMap<String, Integer> colorList = new HashMap<>();
    /**
     * Sum of all vertical scroll deltas since the view was set up, compared with a 50 dp threshold
     * to decide when the colored header block hides.
     */
    private int mDistanceY;//滑动距离
    /**
     * RecyclerView scroll state from the previous callback, used to tell a touch during a fling
     * from an ordinary drag.
     */
    private int preScrollState;//上次滑动状态

    public boolean flag = true;
    /**
     * Message 1 drives banner auto-play. Each handled message advances the active pager by one
     * page and posts the next message three seconds later, so the loop runs until message 1 is
     * removed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isCardBanner) {
                        int location = imageViewPager.getCurrentItem();
                        // With three banners (five pages), leaving page 3 lands on copy page 4;
                        // the idle callback then jumps to page 1 without animation, so the loop
                        // appears endless.
                        imageViewPager.setCurrentItem(currentPosition + 1);
                    } else {
                        int location = cardViewPager.getCurrentItem();
                        cardViewPager.setCurrentItem(currentPosition + 1);
                    }
                    // Reposting from inside the handler keeps a single chain of ticks alive;
                    // onDestroy, a touch or turning auto-play off removes it.
                    sendEmptyMessageDelayed(1, 3000);
                    break;
            }
        }
    };
    /**
     * Guards setLoop so a second banner load does not start a second chain of tick messages.
     */
    private boolean isStart = false;

    @Override
    protected int getLayoutId() {
        // Besides choosing the layout, this inflates the title bar view and an empty placeholder
        // for the right side of the bar, and reads the channel and the search flag from the
        // arguments.
        View title = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(title);
        //只添加占位
        View local = LayoutInflater.from(getActivity()).inflate(
                Res.getLayoutID("default_back_layout"), null);
        addBarRight(local);
        // Without arguments an empty ChannelItem is used, so channel is never null after this
        // method and later code can read its node type and ids directly.
        if (getArguments() != null) {
            channel = (ChannelItem) getArguments().getSerializable("ChannelItem");
            isHideSearch = getArguments().getBoolean("isHideSearch");
        } else {
            channel = new ChannelItem();
        }
        // Node type 1 maps to the list layout, 2 to the flow layout and 3 to the grid layout, each
        // looked up by key in ModuleConfig.nodeTypeMap; any other value falls back to the list
        // layout.
        switch (channel.getNodeType()) {
            case 1:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));//列表型
                break;
            case 2:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeFlow"));//瀑布流
                break;
            case 3:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeGrid"));//网格
                break;
            default:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));//列表型
                break;
        }
        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run before initListener because the listeners attach to views that
        // initView finds, such as tv_reload, recyclerView and head_rl_search.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loading_view = (LoadingView) getView(view, Res.getWidgetID("loading_view"));
        if (loading_view != null)
            loading_view.loading(true);
        // Starts the first load right away with isMore false, which is the refresh path.
        checkVersion(false);
        initListener();
    }

    /**
     * Set by getLayoutId from the channel's node type.
     */
    int layout_id;

    private void initView(View view) {
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title))
                tv_title.setText(title);
            isFromActivity = getArguments().getBoolean("isFromActivity");
        }
        // The title bar and its divider line show only when the arguments mark the fragment as
        // hosted by an activity; otherwise the bar is removed.
        if (isFromActivity) {
            linear_bar.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            linear_bar.setVisibility(View.GONE);
        }
        // A count of 0 falls back to 4 and 2, so the default page holds 4 times 2, which is 8 menu
        // entries.
        number_columns = channel.buttonRowCount == 0 ? 4 : channel.buttonRowCount;
        columns = channel.buttonColumnCount == 0 ? 2 : channel.buttonColumnCount;
        item_grid_num = number_columns * columns;
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));

        //无数据
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        //重新加载按钮
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));

        // Needs recyclerView to be found first, and it fixes which of the three layout managers is
        // non-null for the rest of the fragment's life.
        setRecyclerViewType();

        // The home module's style decides the header layout and turns on all the colorbg color
        // handling found throughout this class.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        colorList.clear();
        if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
            head_half_bg_color = this.getView(view, Res.getWidgetID("head_half_bg_color"));
            header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_style_five_header"), null);
            banner_divider = this.getView(header, Res.getWidgetID("banner_divider"));
            image_scan = (ImageView) this.getView(header, Res.getWidgetID("image_scan"));
            head_rl_search = (RelativeLayout) this.getView(header, Res.getWidgetID("head_rl_search"));
            image_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the camera permission on the first tap; the scanner only opens on a
                    // later tap once the permission is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                    } else {
                        // The extras set result_open to a web activity's class name and result_key
                        // to url for the scan result.
                        startActivity(new Intent(getActivity(), CaptureActivity.class)
                                .putExtra("result_open", "com.android.jsbcmasterapp.activity.common.WebJSActivity")
                                .putExtra("result_key", "url"));
                    }
                }
            });
            boolean isIIdStyle = "colorbg".equals(ModuleConfig.modulesMap.get("home").getStyle());
            // In colorbg the search bar shows only on the channel at index 0 and only when the
            // channel does not hide search; other channels keep just the banner area.
            if (isIIdStyle && !channel.isHideSearch && channel.index == 0) {
                head_rl_search.setVisibility(View.VISIBLE);
            } else {
                head_rl_search.setVisibility(View.GONE);
            }
        } else {
            header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_header"), null);
            banner_divider = this.getView(header, Res.getWidgetID("banner_divider"));
            head_rl_search = (RelativeLayout) this.getView(header, Res.getWidgetID("head_rl_search"));
            // In the other header, search shows only when the home style is topbar and the
            // arguments did not ask to hide it.
            if ("topbar".equals(ModuleConfig.modulesMap.get("home").getStyle()) && !isHideSearch) {
                head_rl_search.setVisibility(View.VISIBLE);
            } else {
                head_rl_search.setVisibility(View.GONE);
            }
        }

        //广告轮播
        ad_imageview = (AdViewPager) this.getView(header, Res.getWidgetID("ad_imageview"));
        //日报精选
        tv_daily = (TextView) this.getView(header, Res.getWidgetID("tv_daily"));
        tv_date = (TextView) this.getView(header, Res.getWidgetID("tv_date"));
        tv_day_number = (TextView) this.getView(header, Res.getWidgetID("tv_day_number"));
        //搜索
        top_search_tv = (TextView) this.getView(header, Res.getWidgetID("top_search_tv"));
        // The saved hotsearch value is a comma-separated list and only its first entry becomes the
        // hint, so "a,b" shows "a".
        if (top_search_tv != null) {
            String hotSearchStr = Utils.obtainData(getActivity(), "hotsearch", null);
            if (JsonUtils.checkStringIsNull(hotSearchStr)) {
                String[] hotSearchArr = hotSearchStr.split(",");
                top_search_tv.setText(hotSearchArr[0]);
            }
        }
        //小编推荐
        ll_recommend = header.findViewById(Res.getWidgetID("ll_recommend"));
        hot_recommend_img = header.findViewById(Res.getWidgetID("hot_recommend_img"));
        gesture = header.findViewById(Res.getWidgetID("gesture"));
        frameLayout = header.findViewById(Res.getWidgetID("frame_layout"));
        //日报精选
        daily_gesture = header.findViewById(Res.getWidgetID("daily_gesture"));
        daily_frameLayout = header.findViewById(Res.getWidgetID("daily_frame_layout"));
        ll_daily_section = header.findViewById(Res.getWidgetID("ll_daily_section"));
        rl_daily_section = header.findViewById(Res.getWidgetID("rl_daily_section"));
        iv_daily = header.findViewById(Res.getWidgetID("iv_daily"));
        iv_daily_shadow = header.findViewById(Res.getWidgetID("iv_daily_shadow"));
        rl_banner = header.findViewById(Res.getWidgetID("rl_banner"));
        rl_grid = header.findViewById(Res.getWidgetID("rl_grid"));
        //外部banner
        cardViewPager = header.findViewById(Res.getWidgetID("cardViewPager"));
        imageViewPager = header.findViewById(Res.getWidgetID("imageViewPager"));
        //小圆点
        banner_dot = header.findViewById(Res.getWidgetID("banner_dot"));
        rl_out_title = header.findViewById(Res.getWidgetID("rl_out_title"));
        tv_out_title = header.findViewById(Res.getWidgetID("tv_title"));
        //注册ViewPager
        viewPager = header.findViewById(Res.getWidgetID("viewPager"));
        ll_dot = header.findViewById(Res.getWidgetID("ll_dot"));
        // The menu pager keeps this adapter for the fragment's life; setGridView only adds pages
        // to it.
        mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);

        // Adding the header to the list makes every section above the articles scroll with them
        // and count as an adapter position.
        recyclerView.addHeaderView(header);
    }

    //轮播图适配器
    private void setBannerAdapter(int bannerStyle, int TitlePosition) {
        // Each call uses a new adapter, so a refresh replaces the banner pages instead of adding
        // to the old ones.
        imageAdapter = new ViewPagerAdapter();
        bannerTitlePosition = TitlePosition;
        if (bannerTitlePosition == 1) {
            banner_divider.setVisibility(View.VISIBLE);
        } else {
            banner_divider.setVisibility(View.GONE);
        }
        // Styles 2 and 3 use the full-width image pager and any other style uses the card pager;
        // only one of the two stays visible.
        if (bannerStyle == 2 || bannerStyle == 3) {
            imageViewPager.setAdapter(imageAdapter);
            cardViewPager.setVisibility(View.GONE);
            imageViewPager.setVisibility(View.VISIBLE);
            isCardBanner = false;
            initPagerScrollListener(imageViewPager);
        } else {
            cardViewPager.setAdapter(imageAdapter);
            cardViewPager.setVisibility(View.VISIBLE);
            imageViewPager.setVisibility(View.GONE);
            rl_out_title.setVisibility(View.GONE);
            isCardBanner = true;
            initPagerScrollListener(cardViewPager);
        }

        // The outer title bar is used only by the image pager with title position 0; the card
        // pager always hides it.
        if (!isCardBanner) {

            if (bannerTitlePosition == 0)
                rl_out_title.setVisibility(View.VISIBLE);
            else
                rl_out_title.setVisibility(View.GONE);

            addNormalBannerData();

        } else {
            addCardBannerData();
        }
        // Runs after the add methods, which set bannerAutoPlay from the first entry, so the
        // auto-play check below sees this response's value.
        NewsListBean bean = bannerList.get(0);
        bannerHeight = (int) (MyApplication.width * bean.bannerRatio);
        /**
         * 图片自动轮播
         */
        if (bannerAutoPlay == 1) {
            setLoop();
        } else {
            isStart = false;
            handler.removeMessages(1);
        }
    }

    /**
     * ViewPager设置循环切换
     */
    private void setLoop() {
        // Posting the first tick and setting up the touch handling happen only once while isStart
        // stays true.
        if (!isStart) {
            handler.sendEmptyMessageDelayed(1, 3000);
            ViewPagerTouchEvent();
            isStart = true;
        }
    }

    /**
     * ViewPager触屏滑动停止自动滚动，松开开始自动滚动
     */
    public void ViewPagerTouchEvent() {

        // The listener is set on the image pager only, and returning false leaves the touch for
        // the pager to use for swiping.
        imageViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing or moving cancels the pending tick, and releasing or cancelling
                        // posts a new one three seconds later, so the carousel waits while a
                        // finger is on it.
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(1);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing message 1 stops the tick chain, so no page change is attempted after the
        // fragment is destroyed.
        super.onDestroy();
        //清空所有Message
        handler.removeMessages(1);
    }

    /**
     * Only one instance is live; it is replaced each time the banner style is applied.
     */
    private ViewPager.OnPageChangeListener pagerScrollListener;

    /**
     * 设置ViewPager滑动监听
     *
     * @param viewPager
     */
    private void initPagerScrollListener(WrapContentHeightViewPager viewPager) {
        // Removing the old listener from both pagers keeps it from staying on a pager that a style
        // change has just hidden.
        if (pagerScrollListener != null) {
            imageViewPager.removeOnPageChangeListener(pagerScrollListener);
            cardViewPager.removeOnPageChangeListener(pagerScrollListener);
        }
        pagerScrollListener = new ViewPager.OnPageChangeListener() {
            @Override
            /**
             * 页面滑动时调用
             * position  :当前页面
             * positionOffset:当前页面偏移的百分比
             * positionOffsetPixels:当前页面偏移的像素位置
             */
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The blend runs only for a visible colorbg fragment, and only once the current
                // page's color is known; position at or above colorList.size() means colors are
                // still loading.
                if (!isVisible) return;
                if (TextUtils.isEmpty(moduleName) || !moduleName.equals("colorbg"))
                    return;
                if (position >= colorList.size()) return;
                NewsListBean bean = bannerList.get(position);
                // Reading position + 1 is in range because the check above keeps position below
                // the number of real pages.
                NewsListBean newsListBean = bannerList.get(position + 1);
                if (bean.thumbnailsJson == null || bean.thumbnailsJson.size() <= 0 ||
                        newsListBean.thumbnailsJson == null || newsListBean.thumbnailsJson.size() <= 0)
                    return;
                String imgUrl = bean.thumbnailsJson.get(0);
                String nextImgUrl = newsListBean.thumbnailsJson.get(0);
                Object colorInfo = colorList.get(imgUrl);
                Object nextColorInfo = colorList.get(nextImgUrl);
                if (colorInfo == null || nextColorInfo == null)
                    return;
                // positionOffset runs from 0 to 1 during a swipe; at 0.25 the mix is 75 percent of
                // the current page's color and 25 percent of the next page's color.
                int mixColor = ColorUtils.blendARGB(colorList.get(imgUrl), colorList.get(nextImgUrl), positionOffset);
                // With DevConfig.isFilter on, gray replaces the blended color locally, but the
                // broadcast still carries the blended value.
                if (DevConfig.isFilter) {
                    head_rl_search.setBackgroundColor(Color.GRAY);
                    head_half_bg_color.setBackgroundColor(Color.GRAY);
                } else {
                    head_rl_search.setBackgroundColor(mixColor);
                    head_half_bg_color.setBackgroundColor(mixColor);
                }
                // Sent on each scroll frame so the rest of the home screen can follow the blended
                // color.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                        "com.android.jsbcmasterapp.fragment.update_color_action").putExtra("color_bg", mixColor));
            }

            // 当前页面被滑动  最终选中的页面
            @Override
            public void onPageSelected(int i) {
                // Recorded here and read by the auto-play tick and by the idle check below.
                currentPosition = i;
            }

            /**
             * SCROLL_STATE_IDLE   0 静止状态
             * SCROLL_STATE_DRAGGING 1 拖拽 （或自动播放）
             * SCROLL_STATE_SETTLING 2 设置---->松开
             */
            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case 0:
                        // At rest, copy page 0 is swapped for the last real page (size-2) and the
                        // trailing copy for page 1, without animation; with pages C,A,B,C,A,
                        // resting on 0 jumps to 3 and resting on 4 jumps to 1.
                        if (currentPosition == 0) {
                            // 页头直接切换至最后一个真实页面
                            viewPager.setCurrentItem(imageList.size() - 2, false);
                        } else if (currentPosition == imageList.size() - 1) {
                            // 页尾直接切换到第一个真实页面
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        };
        // The parameter named viewPager shadows the menu pager field, so here and in the idle
        // handler above the banner pager passed in is the one used.
        viewPager.addOnPageChangeListener(pagerScrollListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // hasInit starts true, so this load runs only after hasInit has been cleared to false.
        if (getUserVisibleHint()) {
            if (!hasInit && channel != null) {
                hasInit = true;
                checkVersion(false);
            }
            isVisible = true;
            //处理背景渐变色的回收
            if (isVisible) {
                // The early return also skips the color reset when there are no banners or only
                // one.
                if (bannerList == null || bannerList.size() <= 1)
                    return;
                if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                    // Coming back into view resets the carousel to the first real banner so the
                    // header color broadcast below matches the page shown.
                    imageViewPager.setCurrentItem(1);
                    // The broadcast is sent only when every real banner's color is stored, meaning
                    // the map holds bannerList.size() minus 2 entries.
                    if (colorList.size() != bannerList.size() - 2)
                        return;
                    NewsListBean bean = bannerList.get(1);
                    if (bean.thumbnailsJson == null || bean.thumbnailsJson.size() <= 0) return;
                    String imgUrl = bean.thumbnailsJson.get(0);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                            "com.android.jsbcmasterapp.fragment.update_recycling_color_action")
                            .putExtra("color_bg", colorList.get(imgUrl)));
                }
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * 设置RecyclerView
     */
    private void setRecyclerViewType() {
        // Node types 1 and anything unrecognised use a vertical list with NewsAdapter; types 2 and
        // 3 use MainGridAdapter on the shared newsListBeans list.
        if (channel.getNodeType() == 1) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            recyclerView.setAdapter(newsAdapter);
        } else if (channel.getNodeType() == 2) {
            // The flow layout adds a 5 dp side margin; the cast assumes the list's parent is a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            int dp_5 = Utils.dip2px(getActivity(), 5);
            params.setMargins(dp_5, 0, dp_5, 0);
            recyclerView.setLayoutParams(params);
            //参数1：指定列数，参数2：指定横向滑动还是竖向的滑动。StaggeredGridLayoutManager.HORIZONTAL横向；StaggeredGridLayoutManager.VERTICAL竖向。
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the manager from moving items between columns on its own;
            // the scroll listener re-runs span assignment at each state change instead.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            staggeredGridLayoutManager.invalidateSpanAssignments();
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, false);
            recyclerView.setAdapter(mainGridAdapter);
        } else if (channel.getNodeType() == 3) {
            // Three equal columns; the boolean passed to MainGridAdapter is the only other
            // difference from the flow layout.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, true);
            recyclerView.setAdapter(mainGridAdapter);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            recyclerView.setAdapter(newsAdapter);
        }
        // Scroll events are forwarded to listScrollListener when one is set, with bannerHeight in
        // place of the vertical delta in onScrolled.
        ListScrollManager.listenerRecyclerViewScroll(recyclerView, new OnRecyclerViewScrollListener() {
            int mmRvScrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx, int dy, int scrollY) {
                if (listScrollListener != null)
                    listScrollListener.onScrollStateChanged(recyclerView, dx, dy, scrollY);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listScrollListener != null)
                    listScrollListener.onScrolled(recyclerView, dx, dy, bannerHeight);
            }
        });


    }

    private void initListener() {
        // Retry from the no-network or no-data view repeats a full refresh.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion(false);
            }
        });
        //刷新/加载更多
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets the daily image index and the recommendation index, and
                // sets cache_flag so the daily images are drawn again from the new list.
                index = 0;
                squareLines_index = 0;
                cache_flag = true;
                checkVersion(false);
            }

            @Override
            public void onLoadMore() {
                // Load more keeps the existing items and asks for the page after the last loaded
                // article.
                checkVersion(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //使用StaggeredGridLayoutManager时重新分配span，避免item跳动
                if (staggeredGridLayoutManager != null)
                    staggeredGridLayoutManager.invalidateSpanAssignments();

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.d("滑动停止", "滑动停止");
                        // Only one layout manager is non-null; if neither the linear nor the grid
                        // one is set, the staggered one is assumed.
                        if (layoutManager != null) {
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            getCacheArticleDetails(firstVisibleItem, lastVisibleItem);
                        } else if (gridLayoutManager != null) {
                            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                            getCacheArticleDetails(firstVisibleItem, lastVisibleItem);
                        } else {
                            // 获取第一列中第一个和最后一个可见的ItemPosition
                            int[] lastVisiblePositions = new int[2];
                            // With two spans each array has two entries; only the first column's
                            // first and last visible positions form the range.
                            lastVisiblePositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(lastVisiblePositions);
                            int firstVisibleItem = lastVisiblePositions[0];

                            lastVisiblePositions = new int[2];
                            lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                            int lastVisibleItem = lastVisiblePositions[0];
                            getCacheArticleDetails(firstVisibleItem, lastVisibleItem);
                        }

                        // Image loading is resumed once scrolling stops so that visible items
                        // finish loading.
                        if(Fresco.getImagePipeline().isPaused()){
                            //确保在滑动停止之后resume
                            Fresco.getImagePipeline().resume();
                        }

                        break;
                    // A drag that starts while the list is still settling means the user touched
                    // during a fling, so loading stays paused; any other drag resumes it.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //正在滑动

                        if(preScrollState==RecyclerView.SCROLL_STATE_SETTLING){
                            //如果在滑动中状态 点击 会触发一次pause
                            Fresco.getImagePipeline().pause();
                            break;
                        }else {
                            if(Fresco.getImagePipeline().isPaused()){
                                Fresco.getImagePipeline().resume();
                            }
                        }
                        break;
                    // While the list keeps moving after the finger lifts, Fresco stops loading new
                    // images.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //手指抬起了，但是Recyclerview还在滑动，当用户从屏幕上抬起手指，并且RecyclerView还在继续滑动
                        Fresco.getImagePipeline().pause();
                        break;
                }
                PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);

                // Saved last, so the next callback compares against this state.
                preScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mDistanceY keeps a running total of dy, so it follows how far the list has moved
                // from the top.
                mDistanceY += dy;
                // Threshold of 50 dp; on a 3x screen that is 150 px of scroll.
                int banner_height = Utils.dip2px(getActivity(), 50);
                // All of this applies only to the colorbg header with its scan button shown, and
                // only while the fragment is visible.
                if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg") && image_scan != null) {
                    if (image_scan.getVisibility() == View.VISIBLE) {
                        if (!isVisible) return;
                        if (mDistanceY <= banner_height) {
                            // The visibility checks make the broadcasts fire only when the block
                            // changes state, not on every pixel of scroll.
                            if (head_half_bg_color.getVisibility() != View.VISIBLE) {
                                head_half_bg_color.setVisibility(View.VISIBLE);
                                if (channel != null) {
                                    if (channel.index == 0) {
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                                "com.android.jsbcmasterapp.fragment.update_slide_color_action").putExtra("flag", false));
                                    }
                                }
                                // On the way back to the top, the current banner's color is
                                // broadcast again so the header picks up the banner color.
                                if (bannerList == null || bannerList.size() <= 0)
                                    return;
                                int position = imageViewPager.getCurrentItem();

                                // Position 0 is a copy with no stored color, and the size check
                                // makes sure all real pages have been colored before a lookup.
                                if (colorList.size() >= position && position > 0) {
                                    if (colorList.size() != bannerList.size() - 2)
                                        return;
                                    NewsListBean bean = bannerList.get(position);
                                    if (bean.thumbnailsJson == null || bean.thumbnailsJson.size() <= 0)
                                        return;
                                    String imgUrl = bean.thumbnailsJson.get(0);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                            "com.android.jsbcmasterapp.fragment.update_recycling_color_action")
                                            .putExtra("color_bg", colorList.get(imgUrl)));
                                }
                            }
                        } else {
                            // Past the threshold the block turns invisible and the broadcast with
                            // flag true tells the home screen to take over the color.
                            if (head_half_bg_color.getVisibility() != View.INVISIBLE) {
                                head_half_bg_color.setVisibility(View.INVISIBLE);
                                //通知首页显示
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                                        "com.android.jsbcmasterapp.fragment.update_slide_color_action").putExtra("flag", true));
                            }
                        }
                    }
                }
            }
        });

        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        ll_daily_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDaily();
            }
        });

        rl_daily_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDaily();
            }
        });
    }

    /**
     * 在滑动停止后触发 获取当前屏幕上显示的元素 发送请求获取该元素的最新数据
     *
     * @param firstVisibleItem
     * @param lastVisibleItem
     */
    private void getCacheArticleDetails(int firstVisibleItem, int lastVisibleItem) {
        // The range is half-open: subList takes first up to but not including last, and last is
        // clamped to the list size; with first 2, last 7 and five items, items 2 to 4 are used.
        Log.d("滑动停止", firstVisibleItem + "");
        Log.d("滑动停止", lastVisibleItem + "");
        Log.d("滑动停止", newsListBeans.size() + "");
        List<NewsListBean> templist = null;
        if (lastVisibleItem <= newsListBeans.size())
            templist = newsListBeans.subList(firstVisibleItem, lastVisibleItem);
        else if (firstVisibleItem <= newsListBeans.size()) {
            templist = newsListBeans.subList(firstVisibleItem, newsListBeans.size());
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A null or empty range leaves nothing to request.
        if (templist == null || templist.size() == 0) return;

        for (int i = 0; i < templist.size(); i++) {
            NewsListBean newsListBean = templist.get(i);
            // Only articles of type 10 go into the batch, identified by their globalId.
            if (10 == newsListBean.articleType) {
                jsonArray.put(newsListBean.globalId);
            }
        }

        try {
            jsonObject.put("articleIds", jsonArray);

            // The request runs only when at least one matching id was found; its result is not
            // used here.
            if (jsonArray.length() > 0) {
                HomBiz.getInstance().getCacheArticleList(getActivity(), jsonObject, new OnHttpRequestListListener<ArticleDetailsBean>() {
                    @Override
                    public void onResult(int code, String msg, ArrayList<ArticleDetailsBean> list) {

                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 进入日报精选
     */
    private void goToDaily() {
        // The daily page is opened with the id as a string; a zero id means no daily section has
        // been loaded.
        if (0 != daySelectedId) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.android.jsbcmasterapp.activity.common.DailySelectionActivity");
            intent.putExtra("id", daySelectedId + "");
            getActivity().startActivity(intent);
        }
    }

    /**
     * 检查数据是否初始化，没有就获取apiList接口
     *
     * @param isMore
     */
    public void checkVersion(final boolean isMore) {
        // When the server map is null or empty it is loaded first, and initData runs in the
        // callback whatever the result code.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(final int code, final String msg, AppVersionBean bean) {
                    initData(isMore);
                }
            });
        } else {
            initData(isMore);
        }
    }

    /**
     * 初始化 获取导航栏详情接口数据
     *
     * @param isMore
     */
    private void initData(final boolean isMore) {
        // With no network and nothing loaded, the spinner is stopped at once, but the request
        // below is still made.
        int state = NetTools.getInstance().getNetworkState(getActivity());
        if (state == 0 && newsListBeans.size() == 0) {
            //无网且无数据
            refreshComplete(isMore);
            //网络
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // On load more the cursor is the last article's orderIndex1 parsed as a long, or its
        // orderIndex when that string is empty; an orderIndex1 of "1234" gives 1234.
        if (isMore && !(newsListBeans == null || newsListBeans.isEmpty())) {
            orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1) ?
                    newsListBeans.get(newsListBeans.size() - 1).orderIndex :
                    Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
        } else {
            orderIndex = 0;
        }
        // The channel is identified by its globalId, or by its numeric id when globalId is empty;
        // flow and grid channels ask for 21 items and list channels for 10.
        HomBiz.getInstance().obtainNavNews(getActivity(), TextUtils.isEmpty(channel.getGlobalId()) ? String.valueOf(channel.id) : channel.getGlobalId(),
                orderIndex, channel.getNodeType() == 2 || channel.getNodeType() == 3 ? 21 : 10, new OnHttpRequestListener<NavChildBean>() {
                    public void onResult(int state, String msg, NavChildBean bean) {
                        // The refresh or load-more spinner is stopped before any data is applied.
                        refreshComplete(isMore);
                        //请求为空时读取本地缓存
                        if (bean == null && !isMore) {
                            bean = CacheUtils.getInstance().loadNewslistCache(getActivity(), String.valueOf(channel.id));
                        }
                        if (bean != null) {
                            initViewData(bean, isMore, state);
                        } else {
                            // The empty state shows only when a refresh found neither data nor
                            // cache and nothing was loaded before.
                            if (!isMore && newsListBeans.size() == 0) {
                                rl_banner.setVisibility(View.GONE);
                                rl_grid.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        // The full-screen loading view is cleared on every response, success or
                        // not.
                        if (loading_view != null) {
                            loading_view.loading(false);
                        }
                    }
                });
    }

    /**
     * 初始化各View数据
     *
     * @param bean
     * @param isMore
     */
    private void initViewData(NavChildBean bean, boolean isMore, int state) {

        // The ad pager gets the turn-piece list on every response, load more included.
        ad_imageview.loadData(bean.turnPieceList);
        if (bean.calendarData != null) {
            // The timestamp is multiplied by 1000 before formatting the month-year and day texts.
            tv_date.setText(Utils.getMonthYear(bean.calendarData.dateTimestamp * 1000L) + ".");
            tv_day_number.setText(Utils.getDay(bean.calendarData.dateTimestamp * 1000L));
        }
        if (bean.topBanners != null && bean.topBanners.size() != 0) {
            // Banners, daily items, recommendations and menu entries are rebuilt only on refresh;
            // load more leaves the header as it is.
            if (!isMore) {
                bannerList.clear();
                bannerList.addAll(bean.topBanners);
                // Wrapping happens only with two or more banners, so a single banner gives one
                // page with no copies.
                if (bannerList.size() >= 2) {
                    NewsListBean first = bannerList.get(0);
                    NewsListBean last = bannerList.get(bannerList.size() - 1);
                    //将bannerList的第一个数据添加到bannerList的尾部
                    bannerList.add(first);
                    //将bannerList的最后一个数据添加到bannerList的头部
                    bannerList.add(0, last);
                }
                // Style and title position come from the first banner in the response, before
                // wrapping.
                setBannerAdapter(bean.topBanners.get(0).bannerStyle, bean.topBanners.get(0).bannerTitlePosition);
            }
        } else {
            if (!isMore) {
                imageViewPager.setVisibility(View.GONE);
                cardViewPager.setVisibility(View.GONE);
                rl_out_title.setVisibility(View.GONE);
                banner_divider.setVisibility(View.GONE);
            }
        }
        if (bean.davSelected != null) {
            if (bean.davSelected.daySelectedList != null && bean.davSelected.daySelectedList.size() > 0) {
                // The daily ticker is rebuilt only on refresh, but its id and title below are
                // updated on load more as well.
                if (!isMore) {
                    ll_daily_section.setVisibility(View.VISIBLE);
                    if (daily_frameLayout != null)
                        daily_frameLayout.removeAllViews();
                    setDailySelection(bean.davSelected.daySelectedList);
                }
                // This id is what goToDaily later sends to the daily page.
                if (bean.davSelected.navInfo != null) {
                    daySelectedId = bean.davSelected.navInfo.id;
                    tv_daily.setText(bean.davSelected.navInfo.nodeName);
                }
            } else {
                if (!isMore) {
                    ll_daily_section.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isMore) {
                ll_daily_section.setVisibility(View.GONE);
            }
        }
        if (bean.square != null) {
            if (bean.square.squareLines != null && bean.square.squareLines.size() > 0) {
                // The recommendation ticker is cleared and rebuilt only on refresh.
                if (!isMore) {
                    ll_recommend.setVisibility(View.VISIBLE);
                    frameLayout.removeAllViews();
                    setRecommend(bean.square.squareLines);
                }
            } else {
                if (!isMore) {
                    ll_recommend.setVisibility(View.GONE);
                }
            }
            // The recommendation icon is loaded whenever the style carries a picture URL.
            if (bean.square.squareStyle != null) {
                if (JsonUtils.checkStringIsNull(bean.square.squareStyle.nodePic)) {
                    ImageLoader.getInstance().displayImage(bean.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
                }
            }
        } else {
            if (!isMore) {
                ll_recommend.setVisibility(View.GONE);
            }
        }
        // Menu entries are replaced only on refresh, but the grid pages are rebuilt from menuList
        // on each response that carries a menu.
        if (bean.menuList != null && bean.menuList.size() > 0) {
            if (!isMore) {
                menuList.clear();
                menuList.addAll(bean.menuList);
            }
            setGridView();
            rl_grid.setVisibility(View.VISIBLE);
        } else {
            if (!isMore) {
                rl_grid.setVisibility(View.GONE);
            }
        }
        if (bean.articles != null && bean.articles.size() != 0) {
            // For list channels, the incoming articles are passed through
            // newsAdapter.setRefreshData together with the current list, and its return value
            // replaces them before they are appended.
            if (channel.getNodeType() == 1) {
                if (newsAdapter != null) {
                    //需要处理 数据
                    bean.articles = newsAdapter.setRefreshData(isMore, newsListBeans, bean.articles);
                }
            }
            // A refresh clears the old items and caches the whole response under the channel's id
            // before the new articles are added.
            if (!isMore) {
                newsListBeans.clear();
                //存到本地
                CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + channel.id, bean);
            }
            // Flow and grid items take the channel's ratio, which setRatio copies onto each item.
            if (channel.getNodeType() == 2 || channel.getNodeType() == 3) {
                setRatio(bean.articles);
            }
            newsListBeans.addAll(bean.articles);
            // After a refresh, details for the first 10 or 20 items, matching the page size used,
            // are fetched in one batch.
            if (!isMore) {
                //批量请求文章数据
                getCacheArticleDetails(0, channel.getNodeType() == 2 || channel.getNodeType() == 3 ? 20 : 10);
            }

            // MainGridAdapter already holds newsListBeans, so only a notify is needed; NewsAdapter
            // is handed the list each time.
            if (mainGridAdapter != null) {
                mainGridAdapter.notifyDataSetChanged();
            } else {
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
            }
        } else {
            //请求后数据为空
            if (state == 200 && !isMore) {
                // Only a refresh that returned status 200 with no articles clears the list; other
                // empty results keep what is already shown.
                newsListBeans.clear();
                if (mainGridAdapter != null) {
                    mainGridAdapter.notifyDataSetChanged();
                } else {
                    newsAdapter.list = newsListBeans;
                    newsAdapter.notifyDataSetChanged();
                }
            }
        }
        // The final decision rests on the article count alone: with no articles the banner and
        // grid areas are hidden even if the response carried them.
        if (newsListBeans.size() > 0) {
            rl_banner.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        } else {
            rl_banner.setVisibility(View.GONE);
            rl_grid.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the channel's ratio onto every article in the page, which the flow and grid adapters
     * use for item shape.
     */
    private void setRatio(ArrayList<NewsListBean> articles) {
        for (NewsListBean newsListBean : articles) {
            newsListBean.ratio = channel.ratio;
        }
    }

    /**
     * Without the gesture view in the header layout, the daily ticker is not built.
     */
    private void setDailySelection(ArrayList<NewsListBean> daySelectedList) {
        if (daily_gesture == null)
            return;
        // Swiping up shows the next title and swiping down the previous one, each with its own
        // direction animation; stopping and starting the flipper restarts its timer after a manual
        // swipe.
        daily_gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {
                viewFlipper_daily.stopFlipping();
                viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
                viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
                viewFlipper_daily.showNext();
                viewFlipper_daily.startFlipping();
            }

            @Override
            public void down() {
                viewFlipper_daily.stopFlipping();
                viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));
                viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
                viewFlipper_daily.showPrevious();
                viewFlipper_daily.startFlipping();
            }

            @Override
            public void left() {

            }

            @Override
            public void right() {

            }
        });
        // A new flipper is inflated on each refresh; initViewData has already cleared the old one
        // from the frame.
        view_daily = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_daily = view_daily.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        daily_frameLayout.addView(view_daily);
        addDailyFilViewCup(daySelectedList);
    }

    /**
     * 添加日报精选轮播View
     *
     * @param squareLines
     */
    private void addDailyFilViewCup(final ArrayList<NewsListBean> squareLines) {

        // One title view per daily item is added in list order.
        for (int j = 0; j < squareLines.size(); j++) {
            addDailyLayout(squareLines.get(j));
        }

        // If a cached list exists, the images are drawn only while cache_flag is set, and the flag
        // is then cleared; with no cache they are drawn every time.
        if (CacheUtils.getInstance().readObjectFromFile(getActivity(), "newslist_" + channel.id) != null) {
            if (cache_flag) {
                showDailyImage(squareLines);
                cache_flag = false;
            }
        } else {
            showDailyImage(squareLines);
        }
        // Auto-flipping and image syncing are set up only with more than one item.
        if (squareLines.size() > 1) {
            viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
            viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
            // The daily titles turn every 3 seconds.
            viewFlipper_daily.setFlipInterval(3000);
            viewFlipper_daily.startFlipping();
            viewFlipper_daily.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    return false;
                }
            });
            // At the end of each incoming title animation the image pair moves one step forward,
            // so the picture follows the title.
            viewFlipper_daily.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showDailyImage(squareLines);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shared cyclic pointer for the daily images; showDailyImage advances it and a pull-to-refresh
     * resets it to 0.
     */
    int index = 0;

    /**
     * Draws item index in the main view and the following item in the shadow view, then moves
     * index forward; with three items and index 2, the main view shows 2, the shadow view shows 0,
     * and index becomes 0.
     */
    public void showDailyImage(ArrayList<NewsListBean> squareLines) {
        TranslateAnimation();
        //先显示第一张
        showDailyShadowImage(squareLines, index, iv_daily);
        //提前将第二张显示出来
        if (index < squareLines.size() - 1) {
            showDailyShadowImage(squareLines, index + 1, iv_daily_shadow);
        } else {
            showDailyShadowImage(squareLines, 0, iv_daily_shadow);
        }
        if (index < squareLines.size() - 1) {
            index++;
        } else {
            index = 0;
        }
    }

    /**
     * The item's first thumbnail is loaded through Fresco with animations autoplaying; with no
     * thumbnails, the controller is cleared and the default image is set as background.
     */
    private void showDailyShadowImage(final ArrayList<NewsListBean> squareLines, final int index, final ItemGifColorFilterImageView view) {
        if (squareLines.get(index).thumbnailsJson.size() > 0) {
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(squareLines.get(index).thumbnailsJson.get(0)))
                    .setAutoPlayAnimations(true)
                    .build());
        } else {
            view.setController(null);
            view.setBackgroundResource(Res.getMipMapID("img_default"));
        }
    }

    /**
     * Fades the main daily image in from 20 percent opacity while sliding it 10 dp from the right,
     * both over 500 ms.
     */
    private void TranslateAnimation() {
        Animation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(0);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.857f, 1.f, 0, iv_daily.getWidth(), 0, iv_daily.getHeight());
        scaleAnimation.setDuration(500);

        TranslateAnimation translateAnimation = new TranslateAnimation(Utils.dip2px(getActivity(), 10), 0, 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        // Passing false keeps each child's own interpolator, so only the slide decelerates.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        iv_daily.startAnimation(animationSet);
    }

    /**
     * 添加日报精选layout
     *
     * @param newsListBean
     */
    private void addDailyLayout(NewsListBean newsListBean) {
        // Tapping any daily title opens the daily page, not the tapped article.
        View inflate = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_daily"), null);
        TextView tv_title = inflate.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(newsListBean.title);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDaily();
            }
        });
        viewFlipper_daily.addView(inflate);
    }

    /**
     * 小编推荐
     */
    private void setRecommend(final ArrayList<NewsListBean> squareLines) {
        // Same swipe handling as the daily ticker, applied to the recommendation flipper.
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
                viewFlipper_recommend.showNext();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void down() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
                viewFlipper_recommend.showPrevious();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void left() {

            }

            @Override
            public void right() {

            }
        });

        // The icon opens squareLinesNewsListBean, which the flip listener keeps set to the item
        // about to be shown.
        hot_recommend_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                squareLinesNewsListBean.Route(getActivity(), squareLinesNewsListBean);
            }
        });

        // A fresh flipper is inflated for each refresh and added to the cleared frame.
        view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_recommend = view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        frameLayout.addView(view_recommend);
        addFilViewCup(squareLines);
    }

    /**
     * squareLines_index counts the recommendation currently shown, and squareLinesNewsListBean
     * holds the item the icon opens; until the first flip starts, it is the blank NewsListBean
     * created here.
     */
    int squareLines_index = 0;
    public NewsListBean squareLinesNewsListBean = new NewsListBean();

    /**
     * One title view per recommendation is added; auto-flip every 4 seconds and index tracking
     * apply only with more than one item.
     */
    private void addFilViewCup(final ArrayList<NewsListBean> squareLines) {
        for (int j = 0; j < squareLines.size(); j++) {
            addLayout(squareLines.get(j));
        }
        if (squareLines.size() > 1) {
            viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
            viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
            viewFlipper_recommend.setFlipInterval(4000);
            viewFlipper_recommend.startFlipping();
            viewFlipper_recommend.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When an incoming animation starts, the next item, wrapping to 0 after the
                    // last, becomes the icon's target and the index moves with it; with three
                    // items, index 2 selects item 0 and resets the index to 0.
                    if (squareLines_index < squareLines.size() - 1) {
                        squareLinesNewsListBean = squareLines.get(squareLines_index + 1);
                    } else {
                        squareLinesNewsListBean = squareLines.get(0);
                    }

                    if (squareLines_index < squareLines.size() - 1) {
                        squareLines_index++;
                    } else {
                        squareLines_index = 0;
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 给flipper添加布局
     *
     * @param newsListBean
     */
    private void addLayout(final NewsListBean newsListBean) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
        TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(newsListBean.title);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsListBean.Route(getActivity(), newsListBean);
            }
        });
        viewFlipper_recommend.addView(view);
    }

    /**
     * hasInit starts true, and cache_flag starts true so the first daily list is drawn even when a
     * cached copy exists.
     */
    boolean hasInit = true;
    public boolean cache_flag = true;

    /**
     * Ends whichever spinner the request came from.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
            // After a refresh the list jumps back to the top.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Builds one page per bannerList entry, copies included, so pager positions and bannerList
     * indices stay aligned.
     */
    private void addNormalBannerData() {
        if (bannerList != null && bannerList.size() > 0) {
            imageList.clear();
            // count and colorList are reset for the new set of pages; colors fill in again as
            // images load.
            count = bannerList.size();
            colorList.clear();
            for (int i = 0; i < bannerList.size(); i++) {
                NewsListBean bean = bannerList.get(i);

                // Auto-play is read from entry 0, which after wrapping is the copy of the last
                // real banner.
                if (i == 0) {
                    bannerAutoPlay = bean.bannerAutoPlay;
                }
                View view;
                //标题布局位置
                if (bannerTitlePosition == 0) {
                    // With the title outside the image, style 3 uses its own page layout and an
                    // outer title with 15 dp side margins; other styles use the full width, both
                    // 50 dp tall at the bottom.
                    if (bean.bannerStyle == 3) {
                        view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style"), null);
                        rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow_five_style"));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50.0f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 15.0f), 0, Utils.dip2px(getActivity(), 15.0f), 0);
                        layoutParams.alignWithParent = true;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_out_title.setLayoutParams(layoutParams);
                    } else {
                        view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                        rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow"));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50.0f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 0), 0, Utils.dip2px(getActivity(), 0), 0);
                        layoutParams.alignWithParent = true;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_out_title.setLayoutParams(layoutParams);
                    }
                    //内部标题
                } else {
                    // With the title inside the page, style 3 and the rest each use their own
                    // bottom-title layout.
                    if (bean.bannerStyle == 3) {
                        view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style_title_bottom"), null);
                    } else {
                        view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                    }
                    TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
                    TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
                    tv_title.setText(bean.title);
                    TextFontUtils.setFonts(getActivity(), tv_title);
                    // The counter reads i over the number of real banners; with three banners the
                    // real pages 1 to 3 show 1/3 to 3/3.
                    if (i <= bannerList.size() - 2) {
                        tv_position.setText(i + "/" + (bannerList.size() - 2));
                    }
                }
                ItemGifColorFilterImageView image_news_shadow = view.findViewById(Res.getWidgetID("image_news_shadow"));
                ItemGifColorFilterImageView image = view.findViewById(Res.getWidgetID("image"));
                ViewGroup.LayoutParams params = image.getLayoutParams();
                // Each image is screen width wide and width times the entry's ratio tall.
                params.width = MyApplication.width;
                params.height = (int) ((int) (MyApplication.width) * (bean.bannerRatio));
                image.setLayoutParams(params);
                // In colorbg with the scan button shown, the colored block is sized once, from
                // entry 0, to the banner's height.
                if (i == 0) {
                    if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg") &&
                            image_scan != null && image_scan.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams half_params = head_half_bg_color.getLayoutParams();
                        half_params.width = MyApplication.width;
                        half_params.height = (int) ((int) (MyApplication.width) * (bean.bannerRatio));
                        head_half_bg_color.setLayoutParams(half_params);
                    }
                }
                // Entries without a thumbnail get no image load and so never add a color.
                if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                    loadImageAndParseColor(bean.thumbnailsJson.get(0), i, image, image_news_shadow, (bean.bannerStyle != 3 ? false : true));
                }
                RelativeLayout rl_in_title = view.findViewById(Res.getWidgetID("rl_in_title"));
                // Any in-image title in this page layout is hidden, since the outer title or the
                // bottom title is used instead.
                if (rl_in_title != null) {
                    rl_in_title.setVisibility(View.GONE);
                }
                // 创建一个临时变量作为position参数
                int p = i;
                // The click captures the index, so a copy page opens the same article as the real
                // page it copies.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsListBean bean = bannerList.get(p);
                        bean.Route(getActivity(), bean);
                    }
                });
                imageList.add(view);

                // These three calls run on each pass; the last pass leaves the adapter with every
                // page, the pager on item 1, and the outer title set to the last entry, which is
                // the copy of the first real banner shown on item 1.
                imageAdapter.add(imageList);
                imageViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
                setBannerDot(bannerList.size(), bean);
            }
        }
    }

    /**
     * Builds the card pages with the same alignment between page index and bannerList index, but
     * without the colored block or the outer title.
     */
    private void addCardBannerData() {
        if (bannerList == null || bannerList.size() == 0) return;
        imageList.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            NewsListBean bean = bannerList.get(i);
            // As in the full-width banner, auto-play comes from entry 0.
            if (i == 0) bannerAutoPlay = bean.bannerAutoPlay;
            View view;
            //标题布局位置
            if (bannerTitlePosition == 0) {
                // Title position 0 shows the title inside the card; any other value uses the
                // bottom-title layout with a counter.
                view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                RelativeLayout rl_in_title = view.findViewById(Res.getWidgetID("rl_in_title"));
                rl_in_title.setVisibility(View.VISIBLE);
                //内部标题
            } else {
                view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
                TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
                tv_title.setText(bean.title);
                TextFontUtils.setFonts(getActivity(), tv_title);
                if (i <= bannerList.size() - 2) {
                    tv_position.setText(i + "/" + (bannerList.size() - 2));
                }
            }
            ItemGifColorFilterImageView image_news_shadow = view.findViewById(Res.getWidgetID("image_news_shadow"));
            ItemGifColorFilterImageView image = view.findViewById(Res.getWidgetID("image"));
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = MyApplication.width;
            params.height = (int) ((int) (MyApplication.width) * (bean.bannerRatio));
            image.setLayoutParams(params);
            if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0)
                loadImageAndParseColor(bean.thumbnailsJson.get(0), i, image, image_news_shadow, false);
            TextView tv_in_title = view.findViewById(Res.getWidgetID("tv_in_title"));
            if (tv_in_title != null) {
                tv_in_title.setText(bean.title);
            }
            // 创建一个临时变量作为position参数
            int p = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListBean bean = bannerList.get(p);
                    bean.Route(getActivity(), bean);
                }
            });
            imageList.add(view);
        }
        imageAdapter.add(imageList);
        // Keeping three pages on each side loaded and not clipping children lets the neighboring
        // cards show beside the current one.
        cardViewPager.setOffscreenPageLimit(3);
        cardViewPager.setClipChildren(false);
        cardViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
        // Style 1 takes its margin and spacing from dimension resources; other card styles use a
        // 10 margin, a scale of 0 and the same spacing resource.
        if (bannerList.get(0).bannerStyle == 1)
            new CoverFlow.Builder()
                    .with(cardViewPager)
                    .pagerMargin(getResources().getDimensionPixelSize(Res.getDimenID("pager_margin")))
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                    .build();
        else
            new CoverFlow.Builder()
                    .with(cardViewPager)
                    .pagerMargin(10.0f)
                    .scale(0.0f)
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                    .build();
    }

    /**
     * Sets up the shadow view's shape, registers a listener that extracts a color once the bitmap
     * is ready, and then starts the load, so the listener is in place before any result arrives.
     */
    private void loadImageAndParseColor(final String imgUrl, final int position, final ItemGifColorFilterImageView imageView,
                                        final ItemGifColorFilterImageView image_news_shadow, boolean showShadow) {
        // When corners are off or the style is colorbg, the shadow view gets square corners and a
        // center-crop placeholder.
        if (AppSettingConfig.corner == 0 || !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg"))
            image_news_shadow.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(getActivity().getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0f))
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());
        imageView.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {
            @Override
            public void loadComplate(int width, int height, Bitmap bitmap) {
                if (bitmap == null)
                    return;
                if (TextUtils.isEmpty(moduleName) || !moduleName.equals("colorbg"))
                    return;
                ColorInfo colorInfo = new ColorInfo();
                int vibrantColor = 0;
                // Only real pages store a color, so the two copies never add a second entry for an
                // image that is already in the map.
                if (position != 0 && position != bannerList.size() - 1) {
                    colorInfo.setImgUrl(imgUrl);
                    colorInfo.setVibrantColor(vibrantColor = PaletteUtils.parseColor(bitmap));
                    colorList.put(imgUrl, colorInfo.getVibrantColor());
                }
                // Position 1, the first real banner, also colors the header right away and
                // broadcasts that color, so the header matches the page shown first.
                if (position < 1) return;
                if (position == 1) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                            "com.android.jsbcmasterapp.fragment.update_color_action").putExtra("color_bg", vibrantColor));
                    if (DevConfig.isFilter)
                        head_rl_search.setBackgroundColor(Color.GRAY);
                    else
                        head_rl_search.setBackgroundColor(vibrantColor);

                    if (head_half_bg_color != null) {
                        if (DevConfig.isFilter)
                            head_half_bg_color.setBackgroundColor(Color.GRAY);
                        else
                            head_half_bg_color.setBackgroundColor(vibrantColor);
                    }
                }
            }
        };
        // Loading goes through NewsHolderUtil, which is given this image view and its listener.
        NewsHolderUtil.showBannerImage(getActivity(), imageView, imgUrl, true, false, moduleName);
    }

    /**
     * 设置Banner小圆点
     *
     * @param size
     */
    private void setBannerDot(int size, NewsListBean bean) {
        // One dot per bannerList entry, with the first and last hidden, so the visible dots match
        // the real banners: five entries give three visible dots.
        if (size < 2)
            return;
        banner_dot.removeAllViews();
        for (int i = 0; i < size; i++) {
            View inflate = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
            // 第一和最后一个隐藏
            if (i == 0 || i == size - 1) {
                inflate.setVisibility(View.GONE);
            }
            banner_dot.addView(inflate);
        }
        // Dot 1 is highlighted at the start to match the pager being placed on item 1.
        bannerCurIndex = 1;
        View view = banner_dot.getChildAt(1).findViewById(Res.getWidgetID("iv_dot"));
        view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
        setShapeColor(view);

        tv_out_title.setText(bean.title);
        // This single listener runs in addition to the scroll listener added through
        // addOnPageChangeListener. On each selection it clears the previous dot, highlights the
        // new one and shows that entry's title.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                banner_dot.getChildAt(bannerCurIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res
                        .getDrawableID("circle_white_shape"));
                View view = banner_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                setShapeColor(view);
                bannerCurIndex = position;
                NewsListBean bean = bannerList.get(position);
                tv_out_title.setText(bean.title);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The dot's background is expected to be a GradientDrawable shape; its fill is set to the
     * configured line color.
     */
    private void setShapeColor(View view) {

        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        myGrad.setColor(AppSettingConfig.getsLineColor());// 设置颜色
    }

    /**
     * 菜单九宫格
     */
    private void setGridView() {
        // Pages are rebuilt from scratch, but mAdapter is kept and each page is added to it again.
        if (gridList.size() > 0) {
            gridList.clear();
        }
        int mPageCount = 0;
        // The page count rounds up: 10 entries at 8 per page give 2 pages, and 16 give exactly 2.
        if (menuList.size() % item_grid_num == 0) {
            mPageCount = menuList.size() / item_grid_num;
        } else {
            mPageCount = (menuList.size() / item_grid_num) + 1;
        }
        for (int i = 0; i < mPageCount; i++) {
            if (getActivity() != null) {
                MyGridView gridView = new MyGridView(getActivity());
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setFocusable(false);
                // Each page's adapter gets the full menu list with its page index, column count
                // and page size.
                GridViewAdapter gridAdapter = new GridViewAdapter(getActivity(), menuList, i, number_columns,
                        item_grid_num);
                gridView.setNumColumns(number_columns);
                gridView.setAdapter(gridAdapter);
                gridList.add(gridView);

                final int index = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (Utils.isNotFastClick()) {
                            // A click on page p at position n opens entry p times the page size
                            // plus n; page 1, position 1 with 8 per page opens entry 9. Rapid
                            // repeat clicks are ignored.
                            NewsListBean bean = menuList.get(index * item_grid_num + position);
                            bean.Route(getActivity(), bean);
                        }
                    }
                });
            }

            // These run on each page pass, so after the loop the adapter holds every page and the
            // dots match the page count.
            mAdapter.add(gridList);
            setOvalLayout(mPageCount);
        }
    }

    /**
     * 设置小圆点
     *
     * @param mPageCount
     */
    private void setOvalLayout(int mPageCount) {
        // A single page gets no dots and no dot listener.
        ll_dot.removeAllViews();
        if (mPageCount < 2)
            return;
        if (getActivity() != null) {
            for (int i = 0; i < mPageCount; i++) {
                ll_dot.addView(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"), null));
            }
            // curIndex is kept from earlier builds; if the page count has dropped below it, dot 0
            // is highlighted instead.
            View view = ll_dot.getChildAt(curIndex < ll_dot.getChildCount() ? curIndex : 0).findViewById(Res
                    .getWidgetID("iv_dot"));
            view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
            setShapeColor(view);
        }
        // On each page change the previous dot is cleared and the new one highlighted, and
        // curIndex is updated.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res
                        .getDrawableID("line_white_shape"));
                View view = ll_dot.getChildAt(i).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
                setShapeColor(view);
                curIndex = i;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
}
