/*
 * Shows a channel's child navigation and, depending on how deep it is nested (parentLevel), picks
 * one of two layouts. The child channels come from the "channelitem" argument or, if there are
 * none, from HomBiz.obtainNavs. At level 2 and deeper, a horizontal RecyclerView of tabs swaps
 * node fragments into a container. Lower levels use a tabbed ViewPager whose pages get parentLevel
 * + 1, so nesting eventually reaches the container mode. A local broadcast receiver and a Handler
 * shared through the static mhandle show or hide the navigation bar; onDestroy unregisters the
 * receiver and releases the handler.
 */
package com.android.jsbcmasterapp.navitems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.navitems.adapter.NodesTabsAdapter;
import com.android.jsbcmasterapp.navitems.adapter.NodesTabsViewHolder;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.NoScrollViewPager;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 导航栏
 */
public class NodesFragment extends BaseFragment {
    private View tabslayout;
    private TextView single_title;
    private RelativeLayout container;
    private NoScrollViewPager viewpager;//禁用滚动
    private FragmentItemAdapter adapter;
    /**
     * Key for this module's style in ModuleConfig.modulesMap, and the default module name NodeBean
     * puts on routed channels.
     */
    public final static String TAG="navitems";
    private List<ChannelItem> channelList;
    public String id;
    public String moduleName;
    private int isNeedParent;//一级导航是否需要里层的父容器
    private NodesTabsAdapter nodesTabsAdapter;
    /**
     * Static handle to the handler of the most recently set-up instance, through which message
     * 1003 with a Boolean obj hides or shows the bar; ownHandle lets onDestroy tell whether the
     * static handle still points to this instance's handler.
     */
    public static Handler mhandle;
    private Handler ownHandle;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before the base onCreateView runs, so parentLevel is already
        // adjusted for everything after it.
        id = getArguments().getString("id");
        is_need_height = getArguments().getBoolean("isShowTop");
        ChannelItem channel = ((ChannelItem) getArguments().getSerializable("channelitem"));
        if(channel!=null){
            channelList= channel.child;
        }
        isNeedParent=getArguments().getInt("isNeedParent");
        // With isNeedParent 1, the level is reset to 0, which selects the top-level ViewPager
        // layout with a title bar.
        if (1 == isNeedParent) {
            parentLevel = 0;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        // The style is looked up under TAG; the result is only stored here.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        switch (moduleName) {
        }
        View inflate = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("tabs_layout"),null);
        if(parentLevel>0 && baseToolBar!= null){
            baseToolBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }
        addBarCenter(inflate);
        // At level 2 or deeper, the tab row inflated above is hidden and replaced with a
        // horizontal list of node tabs that fills the screen width.
        if (parentLevel >= 2) {

            baseToolBar.setBackgroundColor(Color.TRANSPARENT);
            linear_bar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            linear_bar.setPadding(0, Utils.dip2px(getActivity(), 15), 0, Utils.dip2px(getActivity(),15));
            inflate.setVisibility(View.GONE);
            RecyclerView nodes_tabs_recyclerview=(RecyclerView)LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("nodes_tabs_layout"),null);
            ViewTool.setListviewStyleHorizontal(getActivity(),nodes_tabs_recyclerview);
           nodesTabsAdapter = new NodesTabsAdapter(getActivity());
            nodesTabsAdapter.nodeTabSelectListener = new NodesTabsViewHolder.OnNodeTabSelectListener() {
                @Override
                public void onNodeTabSelect(int position) {
                    if (fragment != null) {
                        fragment.onPause();
                    }
                    switchContent(fragment, getNodeFragment(position), Res.getWidgetID("container"));
                }
            };
            addBarCenter(nodes_tabs_recyclerview);
            // Set only after addBarCenter, because a view inflated with a null root has no layout
            // params until it has been added to a parent.
            nodes_tabs_recyclerview.getLayoutParams().width=BaseApplication.width;
            nodes_tabs_recyclerview.setAdapter(nodesTabsAdapter);
        }
        return Res.getLayoutID("nodes_fragment_layout");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabslayout = getView(view, Res.getWidgetID("tabslayout"));
        single_title = (TextView) getView(view, Res.getWidgetID("single_title"));
        getView(view, Res.getWidgetID("node_top_view"));

        // When filtering is off, missing text colors are written back to AppSettingConfig with
        // defaults, so later readers of those static fields see the same values; the indicator
        // color changes only if a line color is configured.
        if (tabs != null) {
            if (DevConfig.isFilter) {
                tabs.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
                tabs.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
            } else {
                if (TextUtils.isEmpty(AppSettingConfig.textColor)) {
                    AppSettingConfig.textColor = "#727374";
                }
                if (TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                    AppSettingConfig.sTextColor = "#f54343";
                }
                tabs.setTabTextColors(Color.parseColor(AppSettingConfig.textColor), Color.parseColor(AppSettingConfig.sTextColor));
                if (!TextUtils.isEmpty(AppSettingConfig.sLineColor)) {
                    tabs.setSelectedTabIndicatorColor(Color.parseColor(AppSettingConfig.sLineColor));
                }
            }
        }


        container = (RelativeLayout) getView(view,Res.getWidgetID("container"));
        viewpager = (NoScrollViewPager) getView(view,Res.getWidgetID("viewpager"));
        // Level 2 and deeper show the container and never use the ViewPager.
        if (parentLevel >= 2) {
            container.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
        }else{
            viewpager.setNoScroll(parentLevel >= 2);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {//viewpager 用了懒加载后，点击再点击，所以会造成播放不暂停问题
                    // Lazily loaded pages could otherwise leave a video playing after the user
                    // switches page, so each page change pauses playback.
                    PlayerUtils.getInstance().pausePlay(getActivity());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Registered before the tabs load; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        refreshTabs();//更新tabs
        updata();
    }
    /**
     * Passed as the level to obtainNavs when the children must be fetched.
     */
    public int level=3;//默认获取导航数据 为导航内容数据,导航下包含多个文章导航
    private void refreshTabs() {
        // Children passed in with the channel argument avoid a network fetch.
        if(channelList != null && !channelList.isEmpty()){
            initNodeTab(channelList);
        }else{
            HomBiz.getInstance().obtainNavs(getActivity(), id, level, isNeedParent, new HomBiz.OnNavsListener<ChannelItem>() {
                @Override
                public void onResult(int code, String msg, ArrayList<ChannelItem> channeItems, List<String> banners) {
                    // A null or empty result leaves the screen without tabs; only a non-empty list
                    // is stored and shown.
                    if (null != channeItems && channeItems.size() > 0) {
                        channelList = channeItems;
                        initNodeTab(channelList);
                    }
                }
            });
        }
    }


    private void initNodeTab(List<ChannelItem> channelItems) {
        // In container mode the first child is shown straight away; nodesTabsAdapter exists only
        // if getLayoutId took the level-2 branch.
        if (parentLevel >= 2) {
            if(nodesTabsAdapter != null){
                nodesTabsAdapter.list=channelItems;
                nodesTabsAdapter.notifyDataSetChanged();
            }
            fragment =getNodeFragment(0);
            changeContent(fragment, Res.getWidgetID("container"));
        } else {
            // A single channel needs no tabs: at level 0 its name becomes the bar title, and at
            // level 1 the whole bar is hidden.
            if (channelItems.size() == 1) {
                tabs.setVisibility(View.GONE);
                if (0 == parentLevel) {
                    single_title.setVisibility(View.VISIBLE);
                    single_title.setText(channelItems.get(0).getName());
                    View inflate = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null);
                    addBarCenter(inflate);
                    tv_title.setText(channelItems.get(0).getName());
                } else {
                    linear_bar.setVisibility(View.GONE);
                }
            } else {
                tabs.setVisibility(View.VISIBLE);
                single_title.setVisibility(View.GONE);
            }

            adapter = new FragmentItemAdapter(getChildFragmentManager(), channelItems);
            adapter.isFromActivity = false;
            adapter.isHideSearch = true;
            adapter.isHideColorBgSearch = false;
            // Each page is nested one level deeper; for example, a level-0 screen gives its pages
            // level 1, and their child pages get level 2, which switches those to container mode.
            adapter.parentLevel =parentLevel+ 1;

            viewpager.setAdapter(adapter);
            // Keeps one neighbouring page on each side alive.
            viewpager.setOffscreenPageLimit(1);
            tabs.setupWithViewPager(viewpager);
            viewpager.setCurrentItem(0);
        }

    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action 1003 is handled; other actions, such as the 117 this fragment sends
            // itself, are ignored.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case 1003:
                    boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);//是否全屏了
                    if (linear_bar != null) {
                        if (isFullScreen) {
                            linear_bar.setVisibility(View.GONE);
                        } else {
                            // When leaving full screen, a single-channel screen at level 1 keeps
                            // its bar hidden, matching how initNodeTab set it up; every other case
                            // shows the bar again.
                            if (channelList != null && channelList.size() == 1&& parentLevel > 0 && parentLevel < 2) {
                                linear_bar.setVisibility(View.GONE);
                            } else {
                                linear_bar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

            }
        }
    };
    private void updata() {
        mhandle = ownHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1003: {//隐藏导航条
                        // The obj must be a Boolean; a null obj or another type makes this cast
                        // throw.
                        boolean flag = (boolean) msg.obj;
                        // Messages only change the bar while this is the home fragment.
                        if (linear_bar != null && is_home_fragment) {
                            if (flag) {
                                linear_bar.setVisibility(View.GONE);
                            } else {
                                linear_bar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                }
            }
        };

    }

    private Fragment getNodeFragment(int position){
        // channelList must be loaded and position must be in range; otherwise get throws.
        Fragment fragment = RedirectUtil.redirectFromNode(channelList.get(position));
        Bundle arguments = fragment.getArguments();
        if(null == arguments){
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        ((BaseFragment)fragment).parentLevel = parentLevel + 1;
        arguments.putBoolean("isFromActivity",false);
        return fragment;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(0,this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            // When this fragment is hidden, action 117 is broadcast on the shared local action.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 117));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        if (ownHandle != null) {
            ownHandle.removeCallbacksAndMessages(null);
            // The static handle is cleared only if no newer instance has replaced it.
            if (mhandle == ownHandle) {
                mhandle = null;
            }
            ownHandle = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The manually switched node fragment is paused along with this host fragment.
        if(fragment != null){
            fragment.onPause();
        }
    }
}
