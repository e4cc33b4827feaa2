/*
 * Shows one channel's news section: a header holding a banner carousel, a vertically flipping
 * recommend strip, a paged grid of menu buttons and an ad pager, above a refreshable, pageable
 * list of child items. onViewCreated reads the arguments, initView builds the header and list, and
 * initData asks HomBiz for one page of data; its callback fills every header part and the list,
 * falling back to the local cache when a refresh gets nothing. The banner list is padded with a
 * copy of the last item in front and of the first at the end, and a page listener jumps past the
 * copies without animation so the carousel seems endless. Auto-play is a Handler message 1 that
 * advances the banner and re-posts itself every 3000 ms until removed.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnRecyclerViewScrollListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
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
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.AdViewPager;
import com.android.jsbcmasterapp.view.ColorInfo;
import com.android.jsbcmasterapp.view.LoadingView;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;
import demo.android.com.devlib.utils.TextFontUtils;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

@SuppressLint("ValidFragment")
public class SectionListFragment extends BaseFragment {
    private AdViewPager ad_imageview;
    public int bannerAutoPlay;
    private XRecyclerView recyclerView;
    private RelativeLayout rl_banner;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private NewsAdapter sectionAdapter;
    private LinearLayout ll_recommend;
    private ImageView hot_recommend_img;
    private VerticalGestureDetector gesture;
    private FrameLayout frameLayout;
    private View view_recommend;
    private ViewFlipper viewFlipper_recommend;
    private RelativeLayout rl_out_title;
    private TextView tv_out_title;
    private WrapContentHeightViewPager imageViewPager;
    private RelativeLayout rl_grid;
    private WrapContentHeightViewPager viewPager;
    private LinearLayout ll_dot;
    /**
     * Menu buttons per grid page; initView recomputes it as number_columns times columns.
     */
    private int item_grid_num = 8;
    private int number_columns = 4;
    private int columns = 2;
    private ViewPagerAdapter mAdapter;
    private List<NewsListBean> menuList = new ArrayList<>();
    private List<View> gridList = new ArrayList<>();
    private List<View> imageList = new ArrayList<>();
    private LinearLayout banner_dot;
    /**
     * Index of the highlighted banner dot; starts at 1 because child 0 is the hidden dot of the
     * front padding copy.
     */
    private int bannerCurIndex = 1;
    private int curIndex = 0;
    private ViewPagerAdapter imageAdapter;
    private WrapContentHeightViewPager cardViewPager;
    private View divider;
    private boolean isCardBanner = false;
    /**
     * Banners in pager order, including the two wraparound copies when there are at least two real
     * banners.
     */
    private ArrayList<NewsListBean> bannerList = new ArrayList<>();
    /**
     * Child items shown by sectionAdapter; the adapter is given this same list, so appends here
     * are what the adapter renders after notifyDataSetChanged.
     */
    private ArrayList<NewsListBean> sectionList = new ArrayList<>();
    private String title;
    public boolean isHideSearch = false;
    private LoadingView loading_view;
    private RelativeLayout head_rl_search;
    private boolean isShowTop;
    private String id;
    private View header;
    private int layout_id;
    private ChannelItem channel;

    /**
     * Besides returning the content layout, puts the title view in the toolbar centre and the back
     * view on its right as a side effect.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_section_list");
        return layout_id;
    }

    /**
     * Arguments are read before initView because it uses title, isShowTop and channel;
     * initListener runs last since it needs the views initView looks up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A "globalId" argument wins over "id"; id is the key for both the request and the
            // cache.
            id = bundle.getString("globalId", bundle.getString("id"));
            isShowTop = bundle.getBoolean("isShowTop");
            title = bundle.getString("title");
            isHideSearch = getArguments().getBoolean("isHideSearch");
            channel = (ChannelItem) getArguments().getSerializable("ChannelItem");
            if (channel != null) {
                // A passed ChannelItem overrides the isHideSearch argument.
                isHideSearch = channel.isHideSearch;
            }
        }
        initView(view);
        loading_view.loading(true);
        initData(false);
        initListener();
    }

    private void initView(View view) {
        if (channel == null) {
            channel = new ChannelItem();
        }
        //初始化网格宽度和列数
        number_columns = channel.buttonRowCount == 0 ? 4 : channel.buttonRowCount;
        columns = channel.buttonColumnCount == 0 ? 2 : channel.buttonColumnCount;
        item_grid_num = number_columns * columns;
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // The toolbar shows only when the caller asked for it.
        if (null != linear_bar) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }
        ll_no_data = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        setRecyclerViewType();
        // The header is inflated without a parent and handed to XRecyclerView at the end of this
        // method, so it scrolls with the list.
        header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("section_list_header"), null);
        ll_recommend = (LinearLayout) header.findViewById(Res.getWidgetID("ll_recommend"));
        hot_recommend_img = (ImageView) header.findViewById(Res.getWidgetID("hot_recommend_img"));
        gesture = (VerticalGestureDetector) header.findViewById(Res.getWidgetID("gesture"));
        frameLayout = (FrameLayout) header.findViewById(Res.getWidgetID("frame_layout"));
        rl_banner = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_banner"));
        rl_grid = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_grid"));
        cardViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("cardViewPager"));
        imageViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("imageViewPager"));
        banner_dot = (LinearLayout) header.findViewById(Res.getWidgetID("banner_dot"));
        rl_out_title = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_out_title"));
        tv_out_title = (TextView) header.findViewById(Res.getWidgetID("tv_title"));
        viewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("viewPager"));
        ll_dot = (LinearLayout) header.findViewById(Res.getWidgetID("ll_dot"));
        divider = header.findViewById(Res.getWidgetID("divider"));
        ad_imageview = (AdViewPager) getView(header, Res.getWidgetID("ad_imageview"));
        loading_view = (LoadingView) getView(view, Res.getWidgetID("loading_view"));
        head_rl_search = (RelativeLayout) getView(header, Res.getWidgetID("head_rl_search"));
        // The search bar in the header appears only when the home module style is "topbar" and the
        // channel does not hide search.
        if ("topbar".equals(ModuleConfig.modulesMap.get("home").getStyle()) && !isHideSearch) {
            head_rl_search.setVisibility(View.VISIBLE);
        } else {
            head_rl_search.setVisibility(View.GONE);
        }
        // Stays hidden until a response brings menu buttons.
        divider.setVisibility(View.GONE);
        mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        recyclerView.addHeaderView(header);

    }

    /**
     * Styles 2 and 3 use the full-width imageViewPager; any other style uses cardViewPager, and
     * that choice is stored in isCardBanner for the auto-play handler. A new adapter is made on
     * every call, so a refresh replaces the old pages.
     */
    private void setBannerAdapter(int bannerStyle, int bannerTitlePosition) {
        imageAdapter = new ViewPagerAdapter();
        this.bannerTitlePosition = bannerTitlePosition;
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
        // The outer title strip is only used by the full-width banner, and only when the title
        // position is 0.
        if (!isCardBanner) {
            if (this.bannerTitlePosition == 0) {
                rl_out_title.setVisibility(View.VISIBLE);
            } else {
                rl_out_title.setVisibility(View.GONE);
            }
            addNormalBannerData();
        } else {
            addCardBannerData();
        }
        // bannerAutoPlay is set inside the fill methods from bannerList's first entry, so this
        // check must come after them.
        if (1 == bannerAutoPlay) {
            setLoop();
        } else {
            // Clearing isStart lets a later refresh with auto-play start the loop again.
            isStart = false;
            handler.removeMessages(1);
        }
    }

    /**
     * Bound to the thread that creates the fragment. Message 1 moves the visible pager one page
     * past currentPosition and posts itself again, so once started the loop runs until something
     * removes message 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isCardBanner) {
                        imageViewPager.getCurrentItem();
                        imageViewPager.setCurrentItem(currentPosition + 1);
                    } else {
                        cardViewPager.getCurrentItem();
                        cardViewPager.setCurrentItem(currentPosition + 1);
                    }

                    sendEmptyMessageDelayed(1, 3000);
                    break;
            }
        }
    };
    public boolean flag = true;
    /**
     * Guards setLoop so repeated refreshes do not post a second, parallel chain of advance
     * messages.
     */
    private boolean isStart = false;
    public int bannerTitlePosition = 0;

    /**
     * Starts the auto-play chain once and installs the touch pause; later calls do nothing while
     * isStart is true.
     */
    private void setLoop() {
        if (!isStart) {
            handler.sendEmptyMessageDelayed(1, 3000);
            ViewPagerTouchEvent();
            isStart = true;
        }
    }

    public void ViewPagerTouchEvent() {
        // DOWN and MOVE drop the pending advance so the banner does not move under the finger. UP
        // or CANCEL posts a fresh one 3000 ms later. The listener is only set on imageViewPager.
        imageViewPager.setOnTouchListener(new View.OnTouchListener() {//触摸时暂停自动轮播，抬起后恢复
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.sendEmptyMessageDelayed(1, 3000);
                    default:
                        break;
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    /**
     * Last selected banner page, written by pagerScrollListener and read by the auto-play handler.
     */
    int currentPosition;

    private ViewPager.OnPageChangeListener pagerScrollListener;

    /**
     * Only one wraparound listener may exist, so the previous one is taken off both pagers before
     * the new one goes on the chosen pager. The viewPager parameter is the pager being set up, not
     * the grid pager field.
     */
    private void initPagerScrollListener(final WrapContentHeightViewPager viewPager) {
        if (pagerScrollListener != null) {
            imageViewPager.removeOnPageChangeListener(pagerScrollListener);
            cardViewPager.removeOnPageChangeListener(pagerScrollListener);
        }
        pagerScrollListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jumps happen only once scrolling stops, without animation. Example:
                        // banners A, B, C are held as C A B C A (size 5); landing on 0 jumps to 3,
                        // the real C, and landing on 4 jumps to 1, the real A.
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(imageList.size() - 2, false);
                        } else if (currentPosition == imageList.size() - 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        };
        viewPager.addOnPageChangeListener(pagerScrollListener);
    }

    /**
     * Vertical list with NewsAdapter; scroll events go on to listScrollListener when one is set,
     * with bannerHeight added to onScrolled.
     */
    private void setRecyclerViewType() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        sectionAdapter = new NewsAdapter(getActivity());
        sectionAdapter.isShowRightMore = true;
        recyclerView.setAdapter(sectionAdapter);
        ListScrollManager.listenerRecyclerViewScroll(recyclerView, new OnRecyclerViewScrollListener() {
            int mmRvScrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState, int dx, int dy) {
                if (null != listScrollListener) {
                    listScrollListener.onScrollStateChanged(view, scrollState, dx, dy);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (null != listScrollListener) {
                    listScrollListener.onScrolled(view, dx, dy, bannerHeight);
                }
            }
        });
    }

    /**
     * Height in pixels of the first banner, set in setGridPosition; 0 until banners arrive.
     */
    int bannerHeight;

    /**
     * Reload and pull-to-refresh both ask for the first page again; load-more asks for the next
     * page.
     */
    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    /**
     * Paging cursor sent with the request: 0 for the first page, otherwise the navInfo id of the
     * last loaded child.
     */
    private long orderIndex;

    /**
     * isMore false reloads the header and replaces the list; true only appends children.
     */
    private void initData(final boolean isMore) {
        // 没网络并且没有数据时结束刷新
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0
                && sectionList.size() == 0) {
            // Offline with an empty list only ends the refresh indicator; the method does not
            // return, so the request is still sent.
            refreshComplete(isMore);
        } else {
            ll_no_net.setVisibility(View.GONE);
        }
        if (isMore && null != sectionList && !sectionList.isEmpty()) {
            // Assumes every entry of sectionList is a ChildListBean.
            orderIndex = ((ChildListBean) sectionList.get(sectionList.size() - 1)).navInfo.id;
        } else {
            orderIndex = 0;
        }
        // Asks for 10 children after orderIndex.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 10, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int resultCode, String msg, NavChildBean bean) {
                // The indicator is ended first, whatever the response holds.
                refreshComplete(isMore);
                //读取缓存
                if (null == bean && !isMore) {
                    // Only a refresh falls back to the cached copy; a failed load-more keeps what
                    // is on screen.
                    bean = CacheUtils.getInstance().loadNewslistCache(getActivity(), id);
                }
                if (null != bean) {
                    if (!isMore) {
                        //存一份到本地缓存
                        CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + id, bean);
                    }

                    // Banners are only rebuilt on a refresh; a load-more response leaves the
                    // carousel as it is.
                    if (null != bean.topBanners && bean.topBanners.size() != 0) {
                        if (!isMore) {
                            bannerList.clear();
                            bannerList.addAll(bean.topBanners);
                            // Wraparound padding: A B C becomes C A B C A. A single banner is not
                            // padded and later code treats size 1 as a non-looping banner.
                            if (bannerList.size()>= 2) {
                                NewsListBean firstBannerBean = bannerList.get(0);
                                NewsListBean firstBannerLastBean = bannerList.get(bannerList.size() - 1);
                                bannerList.add(firstBannerBean);
                                bannerList.add(0, firstBannerLastBean);
                            }
                            // Style and title position come from the first real banner and apply
                            // to the whole carousel.
                            setBannerAdapter(bean.topBanners.get(0).bannerStyle, bean.topBanners.get(0).bannerTitlePosition);
                        }
                    } else {
                        // A refresh with no banners hides both pagers, clears the dots and stops
                        // auto-play.
                        if (!isMore) {
                            rl_out_title.setVisibility(View.GONE);
                            imageViewPager.setVisibility(View.GONE);
                            cardViewPager.setVisibility(View.GONE);
                            banner_dot.removeAllViews();
                            isStart = false;
                            handler.removeMessages(1);
                        }
                    }

                    if (null != bean.square) {// 广场信息
                        // 广场文字
                        if (null != bean.square.squareLines && bean.square.squareLines.size() > 0) {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.VISIBLE);
                                // Each refresh adds a new flipper, so the old one is removed first
                                // or they would stack.
                                frameLayout.removeAllViews();
                                setRecommend(bean.square.squareLines);
                            }
                        } else {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.GONE);
                            }
                        }
                        if (null != bean.square.squareStyle) {// 广场图片
                            if (JsonUtils.checkStringIsNull(bean.square.squareStyle.nodePic)) {
                                ImageLoader.getInstance().displayImage(bean.square.squareStyle.nodePic,
                                        hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
                            }
                        }
                    } else {
                        if (!isMore) {
                            ll_recommend.setVisibility(View.GONE);
                        }
                    }
                    // setGridView runs on load-more too, rebuilding the pages from the unchanged
                    // menuList.
                    if (null != bean.menuList && bean.menuList.size() > 0) {//九宫格
                        if (!isMore) {
                            menuList.clear();//离开界面保持，把数据清掉，否者返回时会重复添加
                            menuList.addAll(bean.menuList);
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
                    // The ad pager is given the list from every response, load-more included.
                    ad_imageview.loadData(bean.turnPieceList);
                    if (null != bean.childList && bean.childList.size() != 0) {
                        if (!isMore) {
                            sectionList.clear();
                        }
                        sectionList.addAll(bean.childList);
                        // Points the adapter at the same list object, then redraws.
                        sectionAdapter.list = sectionList;
                        sectionAdapter.notifyDataSetChanged();
                    }
                    // With no children the banner area and grid are hidden and the empty view
                    // shown, even if banners or menus came back.
                    if (sectionList.size() > 0) {
                        rl_banner.setVisibility(View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        rl_banner.setVisibility(View.GONE);
                        rl_grid.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null result after a refresh shows the empty view only when nothing is
                    // loaded yet.
                    if (!isMore) {
                        if (sectionList.size() == 0) {
                            rl_banner.setVisibility(View.GONE);
                            rl_grid.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reached on every path of the callback, so the loading view always closes.
                loading_view.loading(false);
            }
        });

    }

    /**
     * 设置推荐文字
     *
     * @param squareLines
     */
    private void setRecommend(final ArrayList<NewsListBean> squareLines) {
        // Up and down swipes flip by hand: auto-flipping stops, the animations are set for that
        // direction, the flipper moves one line and auto-flipping restarts so the 4000 ms interval
        // counts from the swipe. Left and right do nothing.
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {//上滑
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
                viewFlipper_recommend.showNext();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void down() {//下滑
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
                viewFlipper_recommend.showPrevious();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void left() {//左滑

            }

            @Override
            public void right() {//右滑

            }
        });
        // The gesture callbacks read viewFlipper_recommend when they fire, so they drive the
        // flipper made here.
        view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_recommend = (ViewFlipper) view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        frameLayout.addView(view_recommend);
        addFilViewCup(squareLines);
    }

    /**
     * 为ViewFlipper添加动画效果
     */
    private void addFilViewCup(ArrayList<NewsListBean> squareLines) {
        // One child per line; with a single line the flipper stays still.
        for (int i = 0; i < squareLines.size(); i++) {
            addLayout(squareLines.get(i));
        }
        if (squareLines.size() > 1) {
            viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
            viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
            viewFlipper_recommend.setFlipInterval(4000);
            viewFlipper_recommend.startFlipping();
        }
    }

    /**
     * 添加转动推荐的布局
     */

    private void addLayout(final NewsListBean text_node) {
        // Each line is a separate view whose title opens its own item when tapped.
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
        TextView tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(text_node.title);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_node.Route(getActivity(), text_node);
            }
        });
        viewFlipper_recommend.addView(view);

    }

    /**
     * Ends whichever indicator the request started: load-more or pull-to-refresh.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Builds one full-width page per padded banner. Each pass hands the growing list to the
     * adapter, selects page 1 when there are at least two pages and rebuilds the dots, so the
     * state after the last pass is what stays.
     */
    private void addNormalBannerData() {
        if (null != bannerList && bannerList.size() > 0) {
            setGridPosition();
            imageList.clear();
            for (int j = 0; j < bannerList.size(); j++) {

                final NewsListBean banner_url = bannerList.get(j);
                if (j == 0) {
                    // With padding, entry 0 is the copy of the last real banner, so the auto-play
                    // flag is read from it.
                    bannerAutoPlay = banner_url.bannerAutoPlay;// 是否自动轮播
                }
                View bv = null;
                // Title position 0 puts titles in the outer strip; style 3 indents the 50 dp strip
                // 15 dp on each side, other styles span the full width.
                if (bannerTitlePosition == 0) {
                    if (banner_url.bannerStyle == 3) {
                        bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style"), null);
                        rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow_five_style"));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 15f), 0, Utils.dip2px(getActivity(), 15f), 0);
                        layoutParams.alignWithParent = true;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_out_title.setLayoutParams(layoutParams);
                    } else {
                        bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                        rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow"));
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50f));
                        layoutParams.setMargins(Utils.dip2px(getActivity(), 0f), 0, Utils.dip2px(getActivity(), 0f), 0);
                        layoutParams.alignWithParent = true;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rl_out_title.setLayoutParams(layoutParams);
                    }
                } else {
                    if (banner_url.bannerStyle == 3) {
                        bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style_title_bottom"), null);
                    } else {
                        bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                    }
                    TextView tvTitle = (TextView) bv.findViewById(Res.getWidgetID("tv_title"));
                    TextView tvPosition = (TextView) bv.findViewById(Res.getWidgetID("tv_position"));
                    tvTitle.setText(banner_url.title);
                    TextFontUtils.setFonts(getActivity(), tvTitle);
                    // Counter text over the real count. Example with C A B C A: j 0 shows 3/3, j 1
                    // to 3 show 1/3 to 3/3, and j 4 is not set.
                    if (j <= bannerList.size() - 2) {
                        tvPosition.setText((j == 0 ? bannerList.size() - 2 : j) + "/" + (bannerList.size() - 2));
                    }
                }
                final ItemGifColorFilterImageView iv_new_shadow = (ItemGifColorFilterImageView) bv.findViewById(Res.getWidgetID("image_news_shadow"));
                final ItemGifColorFilterImageView image = (ItemGifColorFilterImageView) bv
                        .findViewById(Res.getWidgetID("image"));
                // 加载给定的比率
                ViewGroup.LayoutParams params = image
                        .getLayoutParams();
                params.width = MyApplication.width;
                // Height follows the banner's ratio, e.g. width 1080 and ratio 0.5 give 540 px.
                params.height = (int) (MyApplication.width * banner_url.bannerRatio);
                image.setLayoutParams(params);
                if (null != banner_url.thumbnailsJson && banner_url.thumbnailsJson.size() > 0) {
                    final int index = j;
                    // Only the first thumbnail is shown.
                    loadImageAndParseColor(banner_url.thumbnailsJson.get(0), index, image, iv_new_shadow, banner_url.bannerStyle == 3);
                }
                RelativeLayout rlInTitle = (RelativeLayout) bv.findViewById(Res.getWidgetID("rl_in_title"));
                if (rlInTitle != null) {
                    rlInTitle.setVisibility(View.GONE);
                }
                final int finalI = j;
                bv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads bannerList when tapped, so the entry at that index then is the one
                        // opened.
                        NewsListBean news = bannerList.get(finalI);
                        news.Route(getActivity(), news);
                    }
                });
                imageList.add(bv);
                imageAdapter.add(imageList);
                //默认跳过首个占位项
                imageViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
                setBannerDot(bannerList.size(), banner_url);
            }
        }
    }

    /**
     * Takes the first padded entry's ratio, which equals a real banner's ratio because entry 0 is
     * a copy.
     */
    private void setGridPosition() {
        NewsListBean banner_url = bannerList.get(0);
        bannerHeight = (int) (MyApplication.width * banner_url.bannerRatio);
    }

    /**
     * 加载图片并且获取颜色
     *
     * @param imgUrl
     * @param index
     * @param image
     * @param iv_new_shadow
     * @param isFiveStyle
     */
    private void loadImageAndParseColor(final String imgUrl, final int index, ItemGifColorFilterImageView image, ItemGifColorFilterImageView iv_new_shadow, boolean isFiveStyle) {
        // Square corners and a center-crop placeholder on the shadow view when corners are off or
        // the module is "colorbg".
        if (AppSettingConfig.corner == 0) {
            iv_new_shadow.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(this.getActivity().getResources()).setRoundingParams(RoundingParams.fromCornersRadius(0f)).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());
        } else if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
            iv_new_shadow.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(this.getActivity().getResources()).setRoundingParams(RoundingParams.fromCornersRadius(0f)).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());
        }
        // In the "colorbg" module, once a bitmap loads, a palette color is taken only for real
        // banners, not the two padding copies. Only index 1, the first real banner, acts on it:
        // the color is broadcast so the page background can follow it, and the search bar takes
        // it, or gray when DevConfig.isFilter is set. An unpadded single banner has index 0 and
        // changes nothing.
        image.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {

            @Override
            public void loadComplate(int with, int height, Bitmap bitmap) {
                if (null != bitmap && !TextUtils.isEmpty(moduleName)
                        && moduleName.equals("colorbg")) {
                    ColorInfo colorInfo = new ColorInfo();
                    int color = 0;
                    if (index != 0 && index != bannerList.size() - 1) {
                        colorInfo.setImgUrl(imgUrl);
                        color = PaletteUtils.parseColor(bitmap);
                        colorInfo.setVibrantColor(color);
                    }
                    if (index >= 1) {
                        if (index == 1) {
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                    new Intent("com.android.jsbcmasterapp.fragment.update_color_action")
                                            .putExtra("color_bg", color));
                            if (DevConfig.isFilter) {
                                head_rl_search.setBackgroundColor(Color.GRAY);
                            } else {
                                head_rl_search.setBackgroundColor(color);
                            }
                        }
                    }
                }
            }
        };

        NewsHolderUtil.showBannerImage(getActivity(), image, imgUrl, true, false, moduleName);
    }

    /**
     * Same page building as the full-width banner, but titles sit inside each card, no dots are
     * built, and the adapter is filled once after the loop.
     */
    private void addCardBannerData() {
        if (null != bannerList && bannerList.size() != 0) {
            setGridPosition();
            imageList.clear();
            for (int j = 0; j < bannerList.size(); j++) {

                final NewsListBean banner_url = bannerList.get(j);
                if (j == 0) {
                    bannerAutoPlay = banner_url.bannerAutoPlay;// 是否自动轮播
                }
                View bv = null;
                if (bannerTitlePosition == 0) {
                    bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                    RelativeLayout rl_in_title = (RelativeLayout) bv.findViewById(Res.getWidgetID("rl_in_title"));
                    // item_header_banner is expected to contain rl_in_title here.
                    rl_in_title.setVisibility(View.VISIBLE);
                } else {
                    bv = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                    TextView tvTitle = (TextView) bv.findViewById(Res.getWidgetID("tv_title"));
                    TextView tvPosition = (TextView) bv.findViewById(Res.getWidgetID("tv_position"));
                    tvTitle.setText(banner_url.title);
                    TextFontUtils.setFonts(getActivity(), tvTitle);
                    if (j <= bannerList.size() - 2) {
                        tvPosition.setText((j == 0 ? bannerList.size() - 2 : j) + "/" + (bannerList.size() - 2));
                    }
                }
                final ItemGifColorFilterImageView iv_new_shadow = (ItemGifColorFilterImageView) bv.findViewById(Res.getWidgetID("image_news_shadow"));
                final ItemGifColorFilterImageView image = (ItemGifColorFilterImageView) bv
                        .findViewById(Res.getWidgetID("image"));
                // 加载给定的比率
                ViewGroup.LayoutParams params = image
                        .getLayoutParams();
                params.width = MyApplication.width;
                params.height = (int) (MyApplication.width * banner_url.bannerRatio);
                image.setLayoutParams(params);
                if (null != banner_url.thumbnailsJson && banner_url.thumbnailsJson.size() > 0) {
                    final int index = j;
                    loadImageAndParseColor(banner_url.thumbnailsJson.get(0), index, image, iv_new_shadow, false);
                }
                TextView tv_in_title = (TextView) bv.findViewById(Res.getWidgetID("tv_in_title"));
                if (tv_in_title != null) {
                    tv_in_title.setText(banner_url.title);
                }
                final int finalI = j;
                bv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsListBean news = bannerList.get(finalI);
                        news.Route(getActivity(), news);
                    }
                });
                imageList.add(bv);
            }
            imageAdapter.add(imageList);
            // Keeps three pages on each side alive and lets them draw outside the pager, so
            // neighbouring cards show beside the current one.
            cardViewPager.setOffscreenPageLimit(3);
            cardViewPager.setClipChildren(false);
            //默认跳过首个占位项
            cardViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
            // Style 1 takes its page margin from the pager_margin dimension; other styles use a
            // fixed margin of 10 and scale 0.
            if (bannerList.get(0).bannerStyle == 1) {
                new CoverFlow.Builder()
                        .with(cardViewPager)
                        .pagerMargin(getResources().getDimensionPixelSize(Res.getDimenID("pager_margin")))
                        .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                        .build();
            } else {
                new CoverFlow.Builder()
                        .with(cardViewPager)
                        .pagerMargin(10.0f)
                        .scale(0f)
                        .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                        .build();
            }

        }
    }


    /**
     * One dot per padded entry with the two padding dots GONE, so C A B C A shows three dots.
     * Under two entries there is no padding and no dots. Child 1, the first real banner, starts
     * highlighted.
     */
    private void setBannerDot(int num, NewsListBean bean) {
        if (num < 2) {
            return;
        }
        banner_dot.removeAllViews();
        for (int i = 0; i < num; i++) {
            View convertView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
            if (i == 0 || i == num - 1) {
                convertView.setVisibility(View.GONE);
            }
            banner_dot.addView(convertView);
        }
        bannerCurIndex = 1;
        View firstDot = banner_dot.getChildAt(1).findViewById(Res.getWidgetID("iv_dot"));
        firstDot.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
        setShapeColor(firstDot);
        tv_out_title.setText(bean.title);
        // Set with setOnPageChangeListener, separate from the wraparound listener added with
        // addOnPageChangeListener, so both run on each page change.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Landing on a padding page briefly highlights its hidden dot until the wraparound
                // jump selects the real page; the title is right meanwhile because the copies
                // share titles.
                banner_dot.getChildAt(bannerCurIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("circle_white_shape"));
                View currentDot = banner_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                currentDot.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                setShapeColor(currentDot);
                bannerCurIndex = position;
                tv_out_title.setText(bannerList.get(position).title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 为菜单动态加载网格分页
     */


    private void setGridView() {
        // Pages are rebuilt from scratch on every call.
        if (gridList.size() > 0) {
            gridList.clear();
        }
        //总的页数=总数/每页数量，并向上取整
        int pageCount = (menuList.size() % item_grid_num == 0 ? menuList.size() / item_grid_num : menuList.size() / item_grid_num + 1);
        for (int i = 0; i < pageCount; i++) {
            //每个页面都新建一个实例
            MyGridView gridView = new MyGridView(getActivity());
            gridView.setSelector(new ColorDrawable(0));
            gridView.setFocusable(false);
            // Each page's adapter gets the full menu list and its page index.
            GridViewAdapter gridAdapter = new GridViewAdapter(getActivity(), menuList, i,
                    number_columns, item_grid_num);
            gridView.setNumColumns(number_columns);
            gridView.setAdapter(gridAdapter);
            gridList.add(gridView);
            final int position = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                    // Turns a page-local tap into a menuList index, e.g. page 1, item 2 with 8 per
                    // page is entry 10.
                    NewsListBean menu = menuList.get(position * item_grid_num + p);
                    menu.Route(getActivity(), menu);
                }
            });
        }
        mAdapter.add(gridList);
        setOvalLayout(pageCount);
    }

    /**
     * Dots for the grid pages, one per page.
     */
    private void setOvalLayout(int num) {
        if (num < 2) {
            //  少于两页不显示小点点
            return;
        }
        ll_dot.removeAllViews();
        // Starts from the pager's current page, so after a refresh the highlight matches the page
        // on screen.
        curIndex = viewPager.getCurrentItem();
        for (int i = 0; i < num; i++) {
            View convertView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"), null);
            ll_dot.addView(convertView);
        }
        View firstDot = ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot"));
        firstDot.setBackgroundResource(Res.getDrawableID("line_red_shape"));
        setShapeColor(firstDot);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old dot gets a fresh white shape and is not recolored, so it shows that
                // drawable's own color.
                ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("line_white_shape"));
                View currentDot = ll_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                currentDot.setBackgroundResource(Res.getDrawableID("line_red_shape"));
                setShapeColor(currentDot);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Drops any pending banner advance so the handler does not move a pager after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

    /**
     * The view's background must be a GradientDrawable, as the shape resources set just before
     * are; its fill becomes the configured line color.
     */
    private void setShapeColor(View view) {
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(AppSettingConfig.getsLineColor());
    }
}
