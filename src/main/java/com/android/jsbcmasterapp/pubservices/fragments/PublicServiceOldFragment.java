/*
 * Builds a public-services screen: a pull-to-refresh news list whose header holds a looping
 * banner, a vertically flipping recommendation ticker and a paged grid of menu entries with a dot
 * indicator. onViewCreated reads the arguments, builds the views, starts the first fetch and then
 * wires the reload and refresh callbacks, which all go back into initData. The HomBiz callback in
 * initData fills bannerList, menuList and newsListBeans and calls the banner, ticker and grid
 * builders, which turn those lists into pages. bannerList is padded with wrap-around copies, and
 * imageList is shared by both banner builders and the page listener that jumps between the copies
 * and the real pages.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

/**
 * Needs arguments carrying "id" (the node passed to the fetch), "isShowTop" (shows or hides the
 * top line and the bar) and "title" (the toolbar text, if not empty).
 */
@SuppressLint("ValidFragment")
public class PublicServiceOldFragment extends BaseFragment{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here, or the next line throws; a missing boolean reads as
        // false and missing strings as null.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        isShowTop = bundle.getBoolean("isShowTop");
        title = bundle.getString("title");
        // initView has to run before initData, because the fetch and its callback write into
        // recyclerView, the header views and newsAdapter that initView creates.
        initView(view);
        initData(false);
        initListener();
    }

    /**
     * id keys the fetch, title feeds the toolbar and moduleName holds the style read from
     * ModuleConfig in getLayoutId.
     */
    private String id,moduleName,title;
    private boolean isShowTop;
    private int layout_id;

    /**
     * Reads the "pubservices" module style, fills the toolbar centre and right slots, shows
     * view_line when it exists and returns the resource ID of the page layout; the "pubservices"
     * entry must be in ModuleConfig.modulesMap, or the getStyle call throws.
     */
    @Override
    protected int getLayoutId() {
        moduleName =  ModuleConfig.modulesMap.get("pubservices").getStyle();

        //设置标题栏
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }

        layout_id = Res.getLayoutID("fragment_public_service");
        return layout_id;
    }


    /**
     * The same list object is handed to newsAdapter, so clearing or appending here changes what
     * the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<NewsListBean>();
    /**
     * After a fetch with two or more banners, this list holds a copy of the last banner at the
     * front and a copy of the first at the end, so its indices match the pager positions one to
     * one.
     */
    private ArrayList<NewsListBean> bannerList = new ArrayList<NewsListBean>();
    /**
     * Eight entries per grid page over four columns give two rows a page; setGridView and the grid
     * click handler both compute pages and indices from these two numbers.
     */
    private int item_grid_num = 8;//每页显示8个item
    private int number_columns = 4;//每行4列
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private View header;
    private List<NewsListBean> menuList = new ArrayList<>();//原始数据
    private List<View> gridList = new ArrayList<>();//每页的数据
    /**
     * Rebuilt by whichever banner builder runs; the loop listener reads its size to know where the
     * copy pages sit.
     */
    private List<View> imageList = new ArrayList<View>();//适配器的数据

    private View topline, topbar, divider;
    private LinearLayout ll_recommend;
    private ViewFlipper viewFlipper_recommend;
    private VerticalGestureDetector gesture;
    private View view_recommend;
    private ImageView hot_recommend_img;
    private FrameLayout frameLayout;

    private RelativeLayout rl_banner, rl_grid;
    private WrapContentHeightViewPager cardViewPager;
    private WrapContentHeightViewPager imageViewPager;
    private LinearLayout banner_dot;
    private ViewPagerAdapter imageAdapter;
    private RelativeLayout rl_out_title;
    private TextView tv_out_title;

    private ViewPagerAdapter mAdapter;
    private WrapContentHeightViewPager viewPager;
    private LinearLayout ll_dot;
    private NewsAdapter newsAdapter;
    /**
     * Starts at 1 because position 0 holds the wrap-around copy and the real first banner sits at
     * position 1.
     */
    private int bannerCurIndex = 1;
    /**
     * Index of the highlighted grid dot; onPageSelected in setOvalLayout clears this dot before it
     * marks the new one.
     */
    private int curIndex = 0;
    /**
     * True when the card pager with cover flow is used, false for the full-width image pager with
     * the outside title and dots.
     */
    private boolean isCardBanner = false;
    private XRecyclerView recyclerView;
    /**
     * Kept in a field so that the next refresh can detach it from both pagers before attaching a
     * new one.
     */
    private ViewPager.OnPageChangeListener pagerScrollListener;

    /**
     * Looks up the page widgets, applies title and isShowTop, and inflates the header (banner,
     * ticker, grid) that is added once as the list header; banner adapters are made per fetch, but
     * the grid pager adapter is set only here.
     */
    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        topline = view.findViewById(Res.getWidgetID("topline"));
        if (isShowTop) {
            topline.setVisibility(View.VISIBLE);
        } else {
            topline.setVisibility(View.GONE);
        }


        // isShowTop drives the toolbar bar as well as the top line above; linear_bar may be null,
        // so it is checked each time.
        topbar = getView(view,Res.getWidgetID("topbar"));
        if (isShowTop) {
            if (linear_bar != null) {
                linear_bar.setVisibility(View.VISIBLE);
            }
        } else {
            if (linear_bar != null) {
                linear_bar.setVisibility(View.GONE);
            }
        }


        //暂无数据
        ll_no_data = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        setRecyclerViewType();
        // Inflated without a parent; XRecyclerView lays it out as the header, so all header views
        // below are found in it and not in the page view.
        header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("public_service_header"), null);
        divider = header.findViewById(Res.getWidgetID("divider"));
        ll_recommend = (LinearLayout) header.findViewById(Res.getWidgetID("ll_recommend"));
        hot_recommend_img = (ImageView)header.findViewById(Res.getWidgetID("hot_recommend_img"));
        gesture = (VerticalGestureDetector) header.findViewById(Res.getWidgetID("gesture"));
        frameLayout = (FrameLayout) header.findViewById(Res.getWidgetID("frame_layout"));
        rl_banner = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_banner"));
        rl_grid = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_grid"));
        cardViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("cardViewPager"));
        imageViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("imageViewPager"));
        banner_dot = (LinearLayout) header.findViewById(Res.getWidgetID("banner_dot"));
        rl_out_title = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_out_title"));
        // This "tv_title" is the title inside the header banner area, separate from the toolbar
        // tv_title used above.
        tv_out_title = (TextView) header.findViewById(Res.getWidgetID("tv_title"));
        viewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("viewPager"));
        ll_dot = (LinearLayout) header.findViewById(Res.getWidgetID("ll_dot"));
        // The grid pages are fed into this adapter by setGridView on each fetch that brings menu
        // entries.
        mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        recyclerView.addHeaderView(header);
    }

    /**
     * Chooses the banner pager by style, gives it a new adapter and loop listener, then fills it;
     * bannerList must hold at least one entry, which initData checks before calling.
     */
    private void setBannerAdapter() {
        //适配器
        imageAdapter = new ViewPagerAdapter();
        // Index 0 is the style source; after padding it is the copy of the last real banner, for
        // example in [C,A,B,C,A] it is C's style that decides.
        if (bannerList.get(0).bannerStyle != 2) {
            cardViewPager.setAdapter(imageAdapter);
            rl_out_title.setVisibility(View.GONE);
            isCardBanner = true;
            initPagerScrollListener(cardViewPager);
        } else {
            imageViewPager.setAdapter(imageAdapter);
            isCardBanner = false;
            initPagerScrollListener(imageViewPager);
        }
        if (isCardBanner) {
            addCardBannerData();
        } else {
            rl_out_title.setVisibility(View.VISIBLE);
            addNormalBannerData();
        }
    }

    /**
     * Adds a listener that makes the banner loop without end by jumping from a copy page to its
     * matching real page once scrolling stops.
     */
    private void initPagerScrollListener(final WrapContentHeightViewPager viewPager) {
        // Both pagers are cleared because the previous fetch may have used the other style;
        // without this, listeners would pile up on each refresh.
        if (pagerScrollListener != null) {
            cardViewPager.removeOnPageChangeListener(pagerScrollListener);
            imageViewPager.removeOnPageChangeListener(pagerScrollListener);
        }
        pagerScrollListener = new ViewPager.OnPageChangeListener() {
            int currentPosition;
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acting only at idle lets the swipe animation finish first; for [C,A,B,C,A] (size
                // 5), resting on 0 jumps to 3, the real C, and resting on 4 jumps to 1, the real
                // A.
                if (state == ViewPager.SCROLL_STATE_IDLE){
                    if (currentPosition == 0){
                        // The jump is made without animation, so it is not seen, since the copy
                        // and the real page show the same banner.
                        viewPager.setCurrentItem(imageList.size() - 2,false);
                    }else if (currentPosition == imageList.size() - 1){
                        viewPager.setCurrentItem(1,false);
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(pagerScrollListener);
    }

    /**
     * Sets a vertical layout on the list and gives it a new NewsAdapter; the adapter's list is
     * filled later by initData.
     */
    private void setRecyclerViewType() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Load-more is turned off on the list, so data comes from the first load, pull-to-refresh
        // and the reload button.
        recyclerView.setLoadingMoreEnabled(false);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
    }

    /**
     * Both the reload text and pull-to-refresh call initData(false), which replaces content;
     * onLoadMore calls initData(true), which appends.
     */
    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }


            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
    }


    /**
     * Fetches the page data by id; isMore false replaces banner, ticker, grid and list, while true
     * only appends list items and keeps the header parts as they are.
     */
    private void initData(final boolean isMore) {
        // When NetTools reports a network state of 0 and nothing is loaded yet, the spinner is
        // stopped and no request is sent; content that is already loaded lets the request go
        // ahead.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 &&newsListBeans.size() == 0) {
            refreshComplete(isMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
                ll_no_net.setVisibility(View.VISIBLE);
                rl_banner.setVisibility(View.GONE);
                rl_grid.setVisibility(View.GONE);
            }
            return;
        }
        // The no-network view is hidden before each request so it does not stay over fresh
        // content.
        ll_no_net.setVisibility(View.GONE);
        HomBiz.getInstance().obtainPublicServiceNews(getActivity(), id, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int state, String message, NavChildBean data) {
                //刷新完成
                refreshComplete(isMore);

                // The spinner is stopped in the line above before any data check, so it ends on
                // success, empty data and null data alike.
                if (data != null) {
                    if (data.topBanners != null && data.topBanners.size() != 0) {
                        // Banners are rebuilt only on a refresh, so appending list items keeps the
                        // banner pager and its position.
                        if (!isMore) {
                            bannerList.clear();
                            bannerList.addAll(data.topBanners);
                            // Padding for the loop: [A,B,C] becomes [C,A,B,C,A]; a single banner
                            // is left as is and the pager does not loop.
                            if (bannerList.size() >= 2) {
                                NewsListBean first = bannerList.get(0);
                                NewsListBean last = bannerList.get(bannerList.size() - 1);
                                bannerList.add(first);
                                bannerList.add(0,last);
                            }
                            setBannerAdapter();
                        }
                    } else {
                        // With no banners on a refresh, the list is emptied and the outside title
                        // hidden; the rl_banner visibility is set at the end from the list size.
                        if (!isMore) {
                            bannerList.clear();
                            rl_out_title.setVisibility(View.GONE);
                        }
                    }
                    if (data.square != null) {
                        if (data.square.squareLines != null && data.square.squareLines.size() > 0) {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.VISIBLE);
                                // The old flipper is removed first, since setRecommend adds a new
                                // one to this frame on each refresh.
                                frameLayout.removeAllViews();
                                setRecommend(data.square.squareLines);
                            }
                        } else {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.GONE);
                            }
                        }

                        // The ticker's leading image loads only when the style and its nodePic
                        // pass JsonUtils.checkStringIsNull.
                        if (data.square.squareStyle != null && JsonUtils.checkStringIsNull(data.square.squareStyle.nodePic)){
                            ImageLoader.getInstance().displayImage(data.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
                        }
                    } else {
                        if (!isMore) {
                            ll_recommend.setVisibility(View.GONE);
                        }
                    }
                    // menuList is replaced only on a refresh, but the grid is rebuilt and shown
                    // whenever the response has menu entries.
                    if (data.menuList != null && data.menuList.size() > 0) {
                        if (!isMore) {
                            menuList.clear();
                            menuList.addAll(data.menuList);
                        }
                        setGridView();
                        rl_grid.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        if (!isMore) {
                            rl_grid.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }
                    }
                    // A refresh swaps the list items, a load-more adds them at the end; a response
                    // with no children leaves the current items in place.
                    if (data.childrenNav != null && data.childrenNav.size() != 0) {
                        if (!isMore) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(data.childrenNav);
                    }
                    // Reassigned on each response so the adapter points at the shared list even if
                    // it held another one.
                    newsAdapter.list = newsListBeans;
                    newsAdapter.notifyDataSetChanged();
                    // Items present: the banner shows only if banners exist and the empty view
                    // hides; no items: banner and grid hide and the empty view shows, even when
                    // banners came back.
                    if (newsListBeans.size() > 0) {
                        rl_banner.setVisibility(bannerList.size() > 0 ? View.VISIBLE : View.GONE);
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        rl_banner.setVisibility(View.GONE);
                        rl_grid.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null response on refresh shows the empty view only when nothing is loaded
                    // yet; content already shown stays.
                    if (!isMore) {
                        if (newsListBeans != null && newsListBeans.size() == 0) {
                            rl_banner.setVisibility(View.GONE);
                            rl_grid.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds the ticker: vertical swipes on the gesture view step the flipper, then a new flipper
     * is inflated into frameLayout and filled with one line per entry.
     */
    private void setRecommend(ArrayList<NewsListBean> squareLines) {
        // The callbacks read the viewFlipper_recommend field when a swipe happens, so they act on
        // the newest flipper even though it is created below.
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {
                // Stopping before the step and starting after it restarts the auto-flip timer, so
                // a manual swipe is not followed at once by an automatic one.
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
                viewFlipper_recommend.showNext();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void down() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID( "in_topbottom"));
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

        // Each refresh inflates a new flipper; initData clears the frame before this runs.
        view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_recommend = (ViewFlipper) view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));

        frameLayout.addView(view_recommend);
        addFilViewCup(squareLines);
    }

    /**
     * Adds one clickable line per entry and starts auto-flipping only when there is more than one
     * line to rotate.
     */
    private void addFilViewCup(ArrayList<NewsListBean> squareLines) {
        for (int i = 0; i < squareLines.size(); i++) {
            NewsListBean bean = squareLines.get(i);
            addLayout(bean);
        }

        // A single line stays still; with two or more, each flip moves bottom to top every 4000
        // ms.
        if (squareLines.size() > 1) {
            viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
            viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
            viewFlipper_recommend.setFlipInterval(4000);
            viewFlipper_recommend.startFlipping();
        }
    }

    /**
     * Inflates one ticker line showing the entry title and appends it to the current flipper.
     */
    private void addLayout(final NewsListBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
        TextView tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(bean.title);
        //解析动态添加的路由
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bean routes to its own target, so each line opens the entry it shows.
                bean.Route(getActivity(),bean);
            }
        });
        viewFlipper_recommend.addView(view);
    }

    /**
     * Ends the indicator that matches the request, load-more for appends and refresh otherwise, so
     * the list leaves its loading state.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }


    /**
     * Fills the full-width image pager: one page per bannerList entry, copies included, with the
     * inner title hidden in favour of the outer title and dots.
     */
    private void addNormalBannerData() {
        if (bannerList != null && bannerList.size() > 0) {
            imageList.clear();
            NewsListBean bean = null;
            for (int i = 0; i < bannerList.size(); i++) {
                bean = bannerList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                ImageView image = (ImageView) view.findViewById(Res.getWidgetID("image"));
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = MyApplication.width;
                // Height follows the banner's ratio to the screen width, for example width 1080
                // and ratio 0.5 give 540 pixels.
                layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
                image.setLayoutParams(layoutParams);
                //加载图片
                if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                    ImageLoader.getInstance().displayImage(bean.thumbnailsJson.get(0), image, MyApplication.initDisplayImageOptions(getActivity()));
                }
                RelativeLayout rl_in_title = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_in_title"));
                rl_in_title.setVisibility(View.GONE);
                // The click looks up bannerList by index at click time, so a copy page routes the
                // same as the real banner it mirrors.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsListBean bean = bannerList.get(finalI);
                        bean.Route(getActivity(),bean);
                    }
                });
                imageList.add(view);
            }
            imageAdapter.add(imageList);
            // Position 1 is the real first banner when the list is padded; a single banner sits at
            // 0.
            imageViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
            // bean holds the last entry after the loop; when padded that is the copy of the first
            // banner, so the outer title matches page 1.
            setBannerDot(bannerList.size(), bean);
        }
    }

    /**
     * Fills the card pager: one page per bannerList entry with its title inside the card, then
     * applies the cover-flow look chosen by the style of entry 0.
     */
    private void addCardBannerData() {
        if (bannerList != null && bannerList.size() != 0) {
            imageList.clear();
            for (int i = 0; i < bannerList.size(); i++) {
                final NewsListBean bean = bannerList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                RelativeLayout rl_in_title = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_in_title"));
                rl_in_title.setVisibility(View.VISIBLE);
                ImageView image = (ImageView) view.findViewById(Res.getWidgetID("image"));
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = MyApplication.width;
                layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
                image.setLayoutParams(layoutParams);
                //加载图片
                if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                    ImageLoader.getInstance().displayImage(bean.thumbnailsJson.get(0), image, MyApplication.initDisplayImageOptions(getActivity()));
                }
                TextView tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_in_title"));
                tv_title.setText(bean.title);
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsListBean bean = bannerList.get(finalI);
                        bean.Route(getActivity(),bean);
                    }
                });
                imageList.add(view);
            }
            imageAdapter.add(imageList);
            // Keeping three pages alive on each side and not clipping children lets the
            // neighbouring cards stay drawn beside the centre one.
            cardViewPager.setOffscreenPageLimit(3);
            cardViewPager.setClipChildren(false);
            cardViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
            // Style 1 takes margin and spacing from dimension resources; any other card style uses
            // a fixed 10 margin and scale 0 with the same spacing.
            if (bannerList.get(0).bannerStyle == 1) {
                new CoverFlow.Builder().with(cardViewPager)
                        .pagerMargin(getResources().getDimensionPixelSize(Res.getDimenID("pager_margin")))
                        .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize"))).build();
            } else {
                new CoverFlow.Builder().with(cardViewPager)
                        .pagerMargin(10.f)
                        .scale(0.f)
                        .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize"))).build();
            }
        }
    }


    /**
     * Builds one dot per bannerList entry for the image pager and keeps the red dot and outer
     * title in step with the selected page.
     */
    private void setBannerDot(int size, NewsListBean bean) {
        // With fewer than two banners there is no loop and no dots; only the title is set.
        if (size < 2) {
            tv_out_title.setText(bean.title);
            return;
        }
        banner_dot.removeAllViews();
        for (int i = 0; i < size; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
            // The first and last dots stand for the copy pages, so they are hidden; [C,A,B,C,A]
            // shows three dots for A, B and C.
            if (i == 0 || i == size -1) {
                v.setVisibility(View.GONE);
            }
            banner_dot.addView(v);
        }
        // Position 1 is the start page, so its dot is marked red and the index reset to match.
        bannerCurIndex = 1;
        View view = banner_dot.getChildAt(1).findViewById(Res.getWidgetID("iv_dot"));
        view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
        //设置颜色
        setShapeColor(view);
        tv_out_title.setText(bean.title);
        // This is set with setOnPageChangeListener, separate from the listener added in
        // initPagerScrollListener, so both run on each page change.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old dot turns white and the new one red; on a copy page the red dot is a
                // hidden one until the idle jump selects the real page.
                banner_dot.getChildAt(bannerCurIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("circle_white_shape"));
                View view = banner_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                //设置颜色
                setShapeColor(view);
                bannerCurIndex = position;
                tv_out_title.setText(bannerList.get(position).title);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Splits menuList into grid pages of item_grid_num entries, each a non-focusable grid with
     * four columns, then feeds the pages to the grid pager and builds its dots.
     */
    private void setGridView(){
        if (gridList.size() > 0){
            gridList.clear();
        }
        int pagerCount;
        // Page count is the ceiling of size over 8: 16 entries give 2 pages, 10 entries give
        // 10/8+1 = 2 pages.
        if (menuList.size() % item_grid_num == 0) {
            pagerCount = menuList.size() / item_grid_num;
        } else {
            pagerCount = menuList.size() / item_grid_num + 1;
        }
        for (int i = 0; i < pagerCount; i++) {
            MyGridView gridView = new MyGridView(getActivity());
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setFocusable(false);
            // Each adapter gets the full menu list and its page index and shows only that page's
            // slice.
            GridViewAdapter adapter = new GridViewAdapter(getActivity(), menuList, i, number_columns, item_grid_num);
            gridView.setNumColumns(number_columns);
            gridView.setAdapter(adapter);
            gridList.add(gridView);
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Page and position map back to menuList: page 1, position 1 gives 8*1+1 = 9.
                    NewsListBean bean = menuList.get(item_grid_num * finalI + position);
                    bean.Route(getActivity(),bean);
                }
            });
        }
        mAdapter.add(gridList);
        setOvalLayout(pagerCount);
    }

    /**
     * 圆点指示器
     * @param size
     */
    private void setOvalLayout(int size) {
        // A single page needs no indicator, so no dots are built.
        if (size < 2) {
            return;
        }
        ll_dot.removeAllViews();
        // Highlighting starts from the pager's current page, which may not be 0 after a refresh.
        curIndex = viewPager.getCurrentItem();
        for (int i = 0; i < size;i++) {
            View v = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"),null);
            ll_dot.addView(v);
        }
        // The current grid page starts highlighted, matching curIndex.
        View view = ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot"));
        view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
        //设置颜色
        setShapeColor(view);
        // On each page change the dot of curIndex turns white and the new page's dot red, and
        // curIndex moves to that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("line_white_shape"));
                View view = ll_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
                //设置颜色
                setShapeColor(view);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Tints a dot with the configured line colour; the dot background must be a shape drawable, or
     * the cast throws ClassCastException.
     */
    private void setShapeColor(View view) {
        GradientDrawable gd = (GradientDrawable)view.getBackground();
        gd.setColor(AppSettingConfig.getsLineColor());
    }


}
