/*
 * Shows one radio channel or one audio album in a single layout. Type 0 is the live mode, with a
 * horizontal date strip and a program schedule; any other type is the on-demand mode, with a paged
 * episode list and a description tab. onViewCreated reads the arguments, wires the widgets and
 * adapters for the chosen mode, then calls refreshDetail. That request's callback fills the header
 * and share fields and hands the result to setData for live mode or to refreshData for on-demand
 * mode. Playback goes through the application's shared playService, and a local broadcast keeps
 * the playing-row highlight in step with it.
 */
package com.android.jsbcmasterapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.BlurUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioDetailFragment extends BaseFragment {
    public static final String RADIO_TYPE = "radio_type";

    /**
     * Mode switch taken from the "type" argument: 0 selects live schedule mode, any other value
     * selects on-demand album mode; refreshDetail, onShare, the receiver and onDestroy all branch
     * on it.
     */
    private int type = 0;

    private ImageView radio_img;
    private RecyclerView rv_time;

    public ImageView share_btn, back_btn;

    private TextView radio_title;

    private ListView rv_content;

    private RadioDemandAdapter adapter;

    private ChannelDetailBean channelDetailBean;

    //分享弹窗
    private ShareDialog shareDialog;
    /**
     * Filled by the refreshDetail callbacks; shareTile stays null until detail data arrives, and
     * onShare does nothing while it is null.
     */
    private String shareTile, shareContent, shareImg, shareUrlDetail;
    public String shareUrl;

    private String channelId;
    private List<EPGBean> list;
    /**
     * Index into list of the date whose program is playing; it starts from the channel's epg and
     * is moved to the selected date whenever the user plays an item.
     */
    private int nowPlayDateIndex;
    private RadioPlayService playService;

    private TextView radio_desc_introduction;
    private ImageView bg_img;


    public TvLiveTimeAdapter tvLiveTimeAdapter;
    private TvLiveContentAdapter tvLiveContentAdapter;
    //跳转相关
    public String id, title, extraId, imgUrl;
    public EPGInfoBean epg;
    public int articletype;

    public String currentDate;

    private XRecyclerView listview;
    /**
     * Paging cursor sent to obtainAudioCategory: 0 for a fresh load, otherwise the orderIndex of
     * the last loaded episode.
     */
    private long orderIndex;
    /**
     * Accumulated on-demand episodes; replaced on refresh, appended to on load-more, and shared
     * with adapter.list.
     */
    private ArrayList<AudioBean> mlist;




    //跳转音频播放页面当时播放的位置,返回的时候高亮
    public int current_index = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(Res.getLayoutID("radio_detail_layout"), container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments must be supplied; the bundle is used without a null check.
        this.type = arguments.getInt("type");
        id = arguments.getString("id");
        extraId = arguments.getString("extraId");
        // CommonDetailActivity passes the channel only inside the article bean
        if (extraId == null && arguments.getSerializable("bean") instanceof NewsListBean) extraId = ((NewsListBean) arguments.getSerializable("bean")).extraId;
        articletype = arguments.getInt("articletype");


        bg_img = (ImageView) getView(view, Res.getWidgetID("bg_img"));

        radio_img = (ImageView) getView(view, Res.getWidgetID("radio_img"));
        radio_title = (TextView) getView(view, Res.getWidgetID("radio_title"));
        radio_desc_introduction = (TextView) getView(view, Res.getWidgetID("radio_desc_introduction"));


        //返回
        back_btn = (ImageView) getView(view, Res.getWidgetID("back_btn"));
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
        if (getParentFragment() != null) {
            back_btn.setVisibility(View.GONE);
            share_btn.setVisibility(View.GONE);
        }
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(v);
            }
        });


        // Registered here and unregistered in closeFragment from onDestroy; each broadcast
        // refreshes the floating player view and the playing-row highlight for the current mode.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));

        if (playService != null && playService.isPlaying) {
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }


        ll_radio_detail = view.findViewById(Res.getWidgetID("ll_radio_detail"));
        ll_radio_detail_demand = view.findViewById(Res.getWidgetID("ll_radio_detail_demand"));

        if (type == 0) {
            //直播
            ll_radio_detail.setVisibility(View.VISIBLE);
            ll_radio_detail_demand.setVisibility(View.GONE);

            rv_time = view.findViewById(Res.getWidgetID("rv_time"));
            // The date strip scrolls horizontally; selecting a date replaces the program list
            // through changeEpg.
            ViewTool.setListviewStyleHorizontal(getActivity(), rv_time);
            rv_content = view.findViewById(Res.getWidgetID("rv_content"));

            tvLiveTimeAdapter = new TvLiveTimeAdapter(getActivity(), null);
            rv_time.setAdapter(tvLiveTimeAdapter);
            tvLiveTimeAdapter.setOnUpdateRightItemListener(new TvLiveTimeAdapter.UpdateRightItemListener() {
                @Override
                public void UpdateRightItem(int index) {
                    changeEpg(index);

                }
            });

            tvLiveContentAdapter = new TvLiveContentAdapter(getActivity(), null, new TvLiveContentAdapter.OnPlayListener() {
                @Override
                public void onPlay(int index, EPGDetailBean epg, boolean isLive) {

                    // Chained assignment: the date selected in the strip becomes both the
                    // adapter's current date and nowPlayDateIndex, so later changeEpg calls treat
                    // it as the playing date.
                    nowPlayDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
                    // isLive picks the live stream; otherwise the chosen past program is replayed
                    // through playLiveBack with its EPGDetailBean.
                    if (isLive) {

                        playService.playLive(channelDetailBean, tvLiveTimeAdapter.selectedPosition, index);

                    } else {

                        if (playService != null) {
                            playService.playLiveBack(channelDetailBean, epg, tvLiveTimeAdapter.selectedPosition, index);
                        }
                    }
                    RadioViewUtils.getInstance().addPlayView(getActivity());



                    // The player screen is started by class name, and current_index records the
                    // tapped row so it can be highlighted on return.
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
                    startActivity(intent);
                    redirectTransition();

                    current_index = index;

                }
            }, new TvLiveContentAdapter.AppointMentListener() {
                @Override
                public void appointment(EPGDetailBean detail, int selectIndex, int if_yy) {
                    // The appointment carries this page's articletype; an if_yy of 0 books the
                    // program, any other value cancels the booking.
                    detail.articletype = articletype;
                    if (if_yy == 0) {
                        addAppointment(detail, selectIndex);
                    } else {
                        cancalAppointment(detail, selectIndex);

                    }

                }
            });
            tvLiveContentAdapter.isRadioLive = true;
            rv_content.setAdapter(tvLiveContentAdapter);
        } else {
            //点播
            ll_radio_detail.setVisibility(View.GONE);
            ll_radio_detail_demand.setVisibility(View.VISIBLE);

            radio_list = view.findViewById(Res.getWidgetID("radio_list"));
            radio_desc = view.findViewById(Res.getWidgetID("radio_desc"));
            radio_list_line = view.findViewById(Res.getWidgetID("radio_list_line"));
            radio_desc_line = view.findViewById(Res.getWidgetID("radio_desc_line"));

            listview = view.findViewById(Res.getWidgetID("listview"));
            ViewTool.setListviewStyleVertical(getActivity(), listview);
            // Pull-to-refresh reloads from cursor 0 and load-more continues after the last loaded
            // episode; both go through refreshData(boolean).
            listview.setLoadingMoreEnabled(true);

            desc_layout = (ScrollView) getView(view, Res.getWidgetID("desc_layout"));
            desc_tv = (TextView) getView(view, Res.getWidgetID("desc_tv"));


            radio_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(0);

                }
            });
            radio_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(1);

                }
            });

            adapter = new RadioDemandAdapter(getActivity());
            listview.setAdapter(adapter);
            listview.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    refreshData(false);
                }

                @Override
                public void onLoadMore() {
                    refreshData(true);
                }
            });


        }

        //数据获取
        refreshDetail(type);

    }

    /**
     * Fetches detail for the mode. Both callbacks ignore a null result, which leaves the header
     * empty and sharing disabled.
     */
    private void refreshDetail(int type) {

        if (type == 0) {


                HomBiz.getInstance().getAudioLiveDetail(getActivity(),extraId, id, "7", new OnHttpRequestListener<ChannelDetailBean>() {

                    @Override
                    public void onResult(int code, String msg, ChannelDetailBean data) {
                        if (data != null) {

                            // The channel id from the arguments is copied into the bean so later
                            // playback and appointments built from it carry the channel.
                            data.extraId = extraId;

                            shareTile = data.channelName;
                            shareContent = data.introduction;
                            // An empty shareImg falls back to the channel cover.
                            shareImg = TextUtils.isEmpty(data.shareImg) ? data.channelImg : data.shareImg;
                            shareUrlDetail = data.shareUrl;

                            setUiData(data.channelImg, data.channelName, data.introduction);

                            setData(data);
                        }
                    }
                });

        } else {

            RadioBiz.getInstance().obtainAduoCategoryDetail(getActivity(), id, new OnHttpRequestListener<AudioAlbumBean>() {

                @Override
                public void onResult(int code, String msg, AudioAlbumBean data) {
                    if (data != null) {
                        shareTile = data.title;
                        shareContent = data.summary;
                        shareImg = data.shareThumbnail;
                        shareUrlDetail = data.href;

                        setUiData(data.imageUrl, data.title, data.summary);
                        // Passes the album's own channelId, which replaces id before the episode
                        // list is requested.
                        refreshData(data.channelId,data);

                    }
                }
            });

        }


    }

    private void setUiData(String imgUrl, String title, String introduction) {

        // The cover is blurred with radius 64 into the background once it loads; if loading yields
        // no bitmap, the background is left as it was.
        ImageLoader.getInstance().displayImage(imgUrl, radio_img, new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                if (loadedImage != null) {
                    Bitmap bitmap = BlurUtils.fastblur(getActivity(), loadedImage, 64);
                    bg_img.setImageBitmap(bitmap);
                }
            }
        });

        radio_desc_introduction.setText(introduction);

        radio_title.setText(title);
    }

    @Override
    public void onShare(View v) {
        // Sharing is possible only after detail data has filled shareTile.
        if (shareTile != null) {
            shareDialog = new ShareDialog(getActivity(), false, shareTile, shareContent, shareImg, shareUrlDetail);
        } else {
            return;
        }

        // The live page passes three platform codes to filterPlatform and the on-demand page
        // passes two; ShareDialog decides what they mean.
        if (type == 0)
            shareDialog.filterPlatform = new int[]{4, 6, 7};
        else
            shareDialog.filterPlatform = new int[]{6, 7};


        shareDialog.globalId = id;
        shareDialog.show();
    }

    /**
     * Removes the floating player view and the broadcast receiver; onDestroy calls this before its
     * own work.
     */
    public void closeFragment() {
        RadioViewUtils.getInstance().removePlayView(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playService != null) {
            playService.refreshProgress(1);
        }
    }

    @Override
    public void onBackPress() {
        // Lets the player guide consume the back press when it is showing.
        if (RadioViewUtils.getInstance().hideGuide(getActivity())) {
            return;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RadioViewUtils.getInstance().refreshData(getActivity(), playService);
            if (type == 0)
                refreshPlayProgress();
            else
                refreshPlayProgressDemand();
        }
    };

    /**
     * Makes sure the behaviour event is reported at most once per instance, even if onDestroy runs
     * again.
     */
    public boolean isDestory = false;
    @Override
    public void onDestroy() {
        closeFragment();
        if(!isDestory) {
            isDestory = true;
            // Live and on-demand pages report different event codes to BehaviourUtil.
            if(type==0)
                BehaviourUtil.collectBehaviour(getActivity(),id,81,0,"",6,0,0,0);
            else
                BehaviourUtil.collectBehaviour(getActivity(),id,51,0,"",4,0,0,0);
        }
        super.onDestroy();
    }

    private void cancalAppointment(EPGDetailBean epgDetailBean, int selectIndex) {
        AppointmentUtils.getInstance().cancalAppointment(getActivity(), epgDetailBean, selectIndex);
        // The list is redrawn right after the cancel call, without checking whether it succeeded.
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    private void addAppointment(EPGDetailBean epgDetailBean, int selectIndex) {
        epgDetailBean.isRadio = true;
        // The appointment takes this channel's extraId (nothing may be playing).
        epgDetailBean.extraId = extraId;
        // currentDate and epg come from setData, so they are set only once a schedule has loaded;
        // the list is redrawn only when addAppointment returns true.
        if (AppointmentUtils.getInstance().addAppointment(getActivity(), currentDate, epgDetailBean, epg)) {
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The service is taken from the application object; the play, progress and receiver paths
        // all read this field.
        playService = ((MyApplication) getActivity().getApplication()).playService;
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the channel, then picks the date to show: defaultIndex starts at the last date and
     * moves to the entry whose Date equals today, built as year-month-day with Utils.addZero on
     * month and day. With seven dates and today at index 4, defaultIndex is 4; with no match it
     * stays 6. An empty schedule returns before the adapters are touched.
     */
    public void setData(ChannelDetailBean channelDetailBean) {
        this.channelDetailBean = channelDetailBean;

        if (channelDetailBean == null) {
            return;
        }
        this.epg = channelDetailBean.epg;
        this.nowPlayDateIndex = channelDetailBean.epg.nowPlayDateIndex;
        this.list = channelDetailBean.epg.EPG;

        if (list == null || list.isEmpty()) {
            return;
        }


        defaultIndex = list.size() - 1;

        Calendar calendar = Calendar.getInstance();
        String today = calendar.get(Calendar.YEAR) + "-" + Utils.addZero(calendar.get(Calendar.MONTH) + 1) + "-" + Utils.addZero(calendar.get(Calendar.DAY_OF_MONTH));

        for (int i = 0; i < list.size(); i++) {

            if (today.equals(list.get(i).Date)) {
                defaultIndex = i;
                break;
            }
        }

        currentDate = list.get(defaultIndex).Date;

        tvLiveTimeAdapter.list = list;
        tvLiveTimeAdapter.selectedPosition = defaultIndex;

        if (channelDetailBean.liveInfo != null && channelDetailBean.liveInfo.data != null && channelDetailBean.liveInfo.data.size() > 0) {
            // Only the first liveInfo entry's playInfos reach the content adapter; without
            // liveInfo data its urlList keeps its previous value.
            tvLiveContentAdapter.urlList = channelDetailBean.liveInfo.data.get(0).playInfos;
        }
        tvLiveTimeAdapter.notifyDataSetChanged();

        // Fills the program list for the chosen date and keeps the index of the program playing on
        // that date, for autoplay and playNow.
        currentPlayIndex = changeEpg(defaultIndex);

        // Scrolls so today's entry sits third in the strip where possible. today_index 5 scrolls
        // to 3; today_index 1 fails the first test (-1) and scrolls to 0; today_index 0 falls
        // through to the last branch and scrolls to 0; -1 skips scrolling.
        if (channelDetailBean.today_index != -1 && channelDetailBean.today_index - 2 < list.size() && channelDetailBean.today_index - 2 >= 0) {
            rv_time.scrollToPosition(channelDetailBean.today_index - 2);
        } else if (channelDetailBean.today_index != -1 && channelDetailBean.today_index - 1 < list.size() && channelDetailBean.today_index - 1 >= 0) {
            rv_time.scrollToPosition(channelDetailBean.today_index - 1);
        } else if (channelDetailBean.today_index != -1 && channelDetailBean.today_index < list.size()) {
            rv_time.scrollToPosition(channelDetailBean.today_index);
        }
        // Only when hosted by RadioDetailActivity does the live program for the default date start
        // playing at once.
        if (InstanceOfUtils.isInstanceOf(getActivity(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")) {
            //直接开始播放当日直播
            playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }


    }

    /**
     * For a main-activity host; it reuses defaultIndex and currentPlayIndex from setData, so it
     * must run after setData, or both are still 0.
     */
    public void playNow() {
        if (InstanceOfUtils.isInstanceOfMain(getActivity())) {
            //直接开始播放当日直播
            playService.playLive(channelDetailBean, defaultIndex, currentPlayIndex);
            RadioViewUtils.getInstance().addPlayView(getActivity());
        }
    }


    /**
     * Written by setData: the date shown first and the program playing on that date.
     */
    int defaultIndex, currentPlayIndex;


    /**
     * Swaps the program list to the date at index. The local currentPlayIndex shadows the field
     * and is 0 for an empty schedule; otherwise it is the date's nowPlayEpgIndex.
     */
    private int changeEpg(int index) {
        int currentPlayIndex = 0;
        if (list == null || list.size() == 0) {
            return currentPlayIndex;
        }
        final EPGBean epgBean = list.get(index);
        currentPlayIndex = epgBean.nowPlayEpgIndex;
        List<EPGDetailBean> right_list = epgBean.Data;

        // selectDateIndex is the date on screen and currentDateIndex the playing date; the adapter
        // compares the two to decide whether the live row is highlighted.
        tvLiveContentAdapter.selectDateIndex = index;
        tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
        tvLiveContentAdapter.livePlayingIndex = epgBean.nowPlayEpgIndex;
        tvLiveContentAdapter.currentPlayIndex = epgBean.nowPlayEpgIndex;
        tvLiveContentAdapter.right_list = right_list;
        tvLiveContentAdapter.notifyDataSetChanged();

        // The jump to the playing program is made only on the playing date, and it is posted so it
        // runs after the list has taken the new data.
        if (tvLiveContentAdapter.selectDateIndex == tvLiveContentAdapter.currentDateIndex) {
            rv_content.post(new Runnable() {
                @Override
                public void run() {
                    rv_content.setSelection(epgBean.nowPlayEpgIndex);
                }
            });
        }


        return currentPlayIndex;

    }

    /**
     * Moves the highlight to the program index the service reports; it does nothing until both the
     * adapter and the service exist.
     */
    public void refreshPlayProgress() {
        if (tvLiveContentAdapter != null && playService != null) {
            tvLiveContentAdapter.currentPlayIndex = playService.getCurrenPlayIndex();
            tvLiveContentAdapter.notifyDataSetChanged();

        }
    }

    public LinearLayout ll_radio_detail, ll_radio_detail_demand;

    //点播界面控件
    private TextView radio_list, radio_desc;
    private View radio_list_line, radio_desc_line;

    private ScrollView desc_layout;
    private TextView desc_tv;

    /**
     * Tab 0 shows the episode list, tab 1 the description. The selected tab gets 16sp, the select
     * colour and a visible underline, the other tab 15sp; only desc_layout is shown or hidden, not
     * the list.
     */
    private void changeTab(int i) {
        Utils.setTextSizeSP(radio_list, i == 0 ? 16 : 15);
        Utils.setTextSizeSP(radio_desc, i != 0 ? 16 : 15);

        radio_list.setTextColor(getResources().getColor(Res.getColorID(i == 0 ? "radio_detail_tab_select" : "radio_detail_tab")));
        radio_desc.setTextColor(getResources().getColor(Res.getColorID(i == 0 ? "radio_detail_tab" : "radio_detail_tab_select")));

        radio_list_line.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        radio_desc_line.setVisibility(i != 0 ? View.VISIBLE : View.INVISIBLE);

        desc_layout.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
    }

    //点播
    public void refreshData(String channelId,AudioAlbumBean audioAlbumBean) {
        id = channelId;
        title = audioAlbumBean.title;
        imgUrl = audioAlbumBean.imageUrl;
        shareUrl = audioAlbumBean.href;
        desc_tv.setText(audioAlbumBean.introduction);
        refreshData(false);
    }

    private void refreshData(final boolean isLoadMore) {
        // On load-more, the last episode's orderIndex becomes the cursor; if the last loaded
        // episode has orderIndex 37, "37" is sent. A refresh, or a load-more with nothing loaded
        // yet, sends "0".
        if (mlist != null && !mlist.isEmpty() && isLoadMore) {
            orderIndex = mlist.get(mlist.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }

        RadioBiz.getInstance().obtainAudioCategory(getActivity(),title, id, imgUrl, shareUrl, String.valueOf(orderIndex), new OnHttpRequestListListener<AudioBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<AudioBean> list) {

                // A load-more that returns null or empty keeps the current list; a refresh
                // replaces mlist with the result, even when it is null.
                if (isLoadMore) {
                    if (list != null && !list.isEmpty()) {
                        if (mlist == null) {
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(list);
                    }
                } else
                    mlist = list;
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                // Ends the pull-to-refresh or load-more indicator, whichever started this request.
                listview.refreshOrLoadMoreComplate(isLoadMore);
            }
        });
    }

    /**
     * On-demand rows only need a redraw; the adapter reads the playing state itself.
     */
    public void refreshPlayProgressDemand() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
