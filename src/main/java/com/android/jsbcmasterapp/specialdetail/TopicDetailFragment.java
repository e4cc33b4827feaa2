/*
 * Shows one topic's detail screen: a collapsing app bar with the cover image, a list header with
 * the summary and a row of section titles, and a RecyclerView of sections filled from
 * SpecialetailBiz.topicDetail. onViewCreated binds the views, makes the toolbar the activity's
 * action bar, wires the collapse-state, reload and share handlers, then starts the first load.
 * refreshData makes the request. On success it fills the header, the titles and a
 * TopicDetailAdapter; on failure or with no network it shows the empty view. detailBean keeps the
 * last result and is what share reads, so sharing does nothing until a load has returned data.
 * Playback is paused and resumed with the fragment, and a behaviour record is sent once when the
 * fragment is destroyed.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.adapter.TopicDetailAdapter;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.LoadingView;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class TopicDetailFragment extends BaseFragment {
    public static final String TAG = "specialdetail";
    private TextView title_tv;
    private AppBarLayout barlayout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private Toolbar toolbar;
    private ImageView share_btn;
    private LoadingView loadingview;
    private ItemGifColorFilterImageView news_img;

    private XRecyclerView listview;
    private ShareDialog shareDialog;

    private String id;                  //专题id
    private TextView dec_textview;              //描述信息
    private MultipleTextView topic_titles;      //专题标题列表
    /**
     * Set by every request result, including null on failure; share does nothing while it is null.
     */
    private TopicDetailBean detailBean; //存储着分享所必须的内容

    private TopicDetailAdapter adapter;
    private EmptyView empty_view;
    private int titleColor;

    private ItemGifColorFilterImageView news_header_img;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("topic_index_layout"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with arguments holding "id"; without arguments getArguments
        // returns null and this line throws.
        id = getArguments().getString("id");
        titleColor = getResources().getColor(Res.getColorID("list_title_color"));

        barlayout = (AppBarLayout) getView(view, Res.getWidgetID("barlayout"));
        title_tv = (TextView) getView(view, Res.getWidgetID("title_tv"));
        collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view, Res.getWidgetID("collapsing_toolbar_layout"));
        toolbar = (Toolbar) getView(view, Res.getWidgetID("toolbar"));
        share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
        loadingview = (LoadingView) getView(view, Res.getWidgetID("loadingview"));
        news_img = (ItemGifColorFilterImageView) getView(view, Res.getWidgetID("news_img"));
        listview = (XRecyclerView) getView(view, Res.getWidgetID("listview"));
        // Pull-to-refresh and load-more are switched off, so the list changes only when
        // refreshData sets a new adapter.
        ViewTool.setListviewStyleVertical(getActivity(), listview);
        listview.setPullRefreshEnabled(false);
        listview.setLoadingMoreEnabled(false);
        @SuppressLint("InflateParams")
        View headView = View.inflate(getActivity(), Res.getLayoutID("topic_detail_head_layout"), null);
        listview.addHeaderView(headView);
        dec_textview = (TextView) getView(headView, Res.getWidgetID("dec_textview"));
        topic_titles = (MultipleTextView) getView(headView, Res.getWidgetID("topic_titles"));
        empty_view = (EmptyView) getView(view, Res.getWidgetID("empty_view"));
        empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));

        news_header_img = (ItemGifColorFilterImageView) getView(headView, Res.getWidgetID("news_header_img"));
        // Under any other host activity, the toolbar and collapsing bar are hidden and the cover
        // is shown through news_header_img in the list header instead.
        if (!(getActivity() instanceof TopicDetailActivity) && !(getActivity() instanceof CommonDetailActivity)) {
            toolbar.setVisibility(View.GONE);
            barlayout.setVisibility(View.GONE);
            news_header_img.setVisibility(View.VISIBLE);
        }

        // The cast requires an AppCompatActivity host. The toolbar becomes the action bar even
        // when it is hidden above, and the up arrow is shown only inside TopicDetailActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);//将Toolbar交给AppCompatActivity
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(getActivity() instanceof TopicDetailActivity);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);    //设置不显示应用名称

        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        //点击返回顶部
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listview.smoothScrollToPosition(0);
            }
        });

        // 状态：0 完全展开，1 完全折叠，2 中间状态，3 初始
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starting at 3 means the first offset of 0, or a full collapse, always counts as a
            // state change and applies the matching icons.
            private int mCurrentState = 3;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // offset runs from 0 when expanded to minus the total scroll range when collapsed.
                // Example: range 400 and offset -100 give alpha 0.25, so white is applied as the
                // scrim at a quarter strength through Utils.changeAlpha.
                float alpha = Math.abs(offset * 1.0f) / appBarLayout.getTotalScrollRange();
                collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(0xff_ffffff, alpha));

                // Icons are swapped only when a state is entered. Fully expanded uses the white
                // back and more icons and hides the title; fully collapsed uses the dark icons and
                // shows the title; in between only the state changes.
                if (offset == 0) {
                    if (mCurrentState != 0) {
                        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                        title_tv.setVisibility(View.GONE);
                    }
                    mCurrentState = 0;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                        title_tv.setVisibility(View.VISIBLE);
                    }
                    mCurrentState = 1;
                } else {
                    mCurrentState = 2;
                }
            }
        });

        //部分页面有的时候，加载数据失败，点击刷新
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData();
            }
        };

        //分享点击事件的监听
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // The loading indicator is shown only for the first load; refreshData hides it on both the
        // no-network path and the result path.
        loadingview.loading(true);
        refreshData();

}


    /**
     * 刷新数据：
     *
     */
    private void refreshData() {
        // With no network, no request is made: loading stops, the bar collapses and the no-network
        // empty view is shown.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            loadingview.loading(false);
            barlayout.setExpanded(false);
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
            return;
        }
        //请求专题详情
        SpecialetailBiz.getInstance().topicDetail(getActivity(), id, new OnHttpRequestListener<TopicDetailBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onResult(int code, String msg, TopicDetailBean result) {
                // The code argument is ignored and only whether result is null decides the branch;
                // the value is stored even when null, so a failed reload turns sharing off.
                detailBean = result;
                loadingview.loading(false);
                if (result != null) {
                    empty_view.showEmptyView(-1, null);
                    dec_textview.setText(result.summary);

                    // With a cover, the bar opens and the title stays hidden. Without one, the bar
                    // stays collapsed with the title shown, and the list's nested scrolling is
                    // turned off so list scrolls no longer move the app bar.
                    if(JsonUtils.checkStringIsNull(result.articleCover)){
                        barlayout.setExpanded(true);    //展开
                        title_tv.setVisibility(View.GONE);
                    }else {
                        barlayout.setExpanded(false);    //折叠
                        title_tv.setVisibility(View.VISIBLE);
                        listview.setNestedScrollingEnabled(false);
                        //当手指触摸到Toolbar时，不允许listview拦截滑动事件
                        toolbar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                toolbar.getParent().requestDisallowInterceptTouchEvent(true);  //不允许再拦截，这样通知父布局也不拦截
                                // Returning false leaves the touch unconsumed, so the toolbar's
                                // tap-to-top click still fires.
                                return false;
                            }
                        });
                    }
                    title_tv.setText(result.title);

                    if (!TextUtils.isEmpty(result.articleCover)) {
                        ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                        // The bar keeps a 750:419 ratio to the screen width. Example: width 1080
                        // gives 1080 * 419 / 750 = 603 after integer division.
                        layoutParams.height = MyApplication.width * 419 / 750;
                        barlayout.setLayoutParams(layoutParams);

                        // Both images get the cover because which one is visible depends on the
                        // host activity chosen in onViewCreated.
                        setLay(result, news_img);
                        setLay(result, news_header_img);
                    }



                    //专题标题列表，多条的时刻的索引
                    topic_titles.setTextViews(result.titleList.size(), new MultipleTextView.OnSetTextValueListener() {
                        @Override
                        public void onSetTextValue(int position, TextView textView) {
                            textView.setText(result.titleList.get(position).title);
                        }
                    });
                    topic_titles.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                        @Override
                        public void onMultipleTVItemClick(View v, int position) {
                            NewsListBean topicDetailBean = result.titleList.get(position);
                            // A tap opens TopicAllNewsActivity with the topic id (_id), the
                            // channel id and the channel name; FLAG_ACTIVITY_SINGLE_TOP reuses
                            // that activity if it is already on top.
                            startActivity(new Intent(getActivity(), TopicAllNewsActivity.class)
                                    .putExtra("globalId_string", topicDetailBean._id)
                                    .putExtra("channelid", topicDetailBean.getGlobalId())
                                    .putExtra("title", topicDetailBean.title)
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            );

                            getActivity().overridePendingTransition(R.anim.right_slide_in, 0);
                        }
                    });

                    // Each section's article list passes through NewsHolderUtil.setRefreshData
                    // before it reaches the adapter; the cast holds because SpecialetailBiz puts
                    // only TopicDetailBean headers in this list.
                    if (result.topicList != null && result.topicList.size() != 0) {
                        for (int i = 0; i < result.topicList.size(); i++) {
                            TopicDetailBean bean = (TopicDetailBean) result.topicList.get(i);
                            if (bean != null && bean.topicList.size() != 0) {
                                bean.topicList = NewsHolderUtil.setRefreshData(false, null, bean.topicList);
                            }
                        }
                    }

                    // Every successful load builds a new adapter and replaces the previous one.
                    adapter = new TopicDetailAdapter(getActivity(), result.topicList);
                    listview.setAdapter(adapter);
                } else {
                    // A failed load uses the same dark back and more icons as the collapsed state,
                    // then shows the data-warning empty view with code 1.
                    toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                    share_btn.setImageResource(Res.getMipMapID("icon_more"));

                    empty_view.showEmptyView(1, Res.getString("data_warning"));
                    empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
                }
            }
        });

    }

    private void setLay(TopicDetailBean result, ItemGifColorFilterImageView view) {
        // The image gets the same 750:419 height as the bar.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = MyApplication.width * 419 / 750;
        view.setLayoutParams(layoutParams);
        // A .gif cover gets a Fresco controller with autoplay so it animates; any other cover is
        // loaded with setImageURI.
        if (result.articleCover.endsWith(".gif")) {
            view.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(result.articleCover)).setAutoPlayAnimations(true).build());
        } else {
            view.setImageURI(Uri.parse(result.articleCover));
        }
    }


    /**
     * 分享信息的显示
     */
    private void share() {
        // The dialog is rebuilt on every tap from the stored bean, carrying its title, summary,
        // share thumbnail, link, source and global id.
        if (detailBean != null) {
            //显示分享对话框
            shareDialog = new ShareDialog(getActivity(), false, detailBean.title, detailBean.summary, detailBean.shareThumbnail, detailBean.href);
            shareDialog.filterPlatform = new int[]{6, 7};
            shareDialog.docFrom = detailBean.articleFrom;
            shareDialog.globalId = detailBean.getGlobalId();

            shareDialog.show();
        }
    }


    @Override
    public void onResume() {
        // The shared player is resumed here and paused in onPause, so playback follows the
        // fragment's visible lifetime.
        PlayerUtils.getInstance().resumePlay(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        PlayerUtils.getInstance().pausePlay(getActivity());
        super.onPause();
    }

    public boolean isDestory = false;

    /**
     * 退出专题的时候所做的事情
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestory makes the behaviour record go out at most once per fragment instance; the
        // numeric arguments are passed unchanged to BehaviourUtil.
        if (!isDestory) {
            isDestory = true;
            //收集专题——行为
            BehaviourUtil.collectBehaviour(getActivity(), id, 60, 0L, "", 2, 0, 0, 0);
        }
    }

    @Override
    public void onBackPress() {
        // When the screen is not portrait, back first returns the player to its small view through
        // changeSmallScreen; only in portrait does the normal back handling run.
        if (!ViewTool.isPortraitScreen(getActivity())) {
            PlayerUtils.getInstance().changeSmallScreen(getActivity());
        } else {
            super.onBackPress();
        }
    }
}
