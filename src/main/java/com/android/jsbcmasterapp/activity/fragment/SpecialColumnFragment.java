/*
 * Shows a topic page: a header with cover image, title and summary sits above a pull-to-refresh
 * news list, with a share button in the top bar. onViewCreated binds the views, sets the listeners
 * and then loads data, in that order. initData fetches the topic detail. Its callback fills the
 * header, keeps the detail for sharing, and uses the response message as the channel id for the
 * news request. getMoreData pages through the news with an orderIndex cursor taken from the last
 * loaded item, and both pull-to-refresh and load-more call it with that stored channel id.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.ColumnTopicDetailBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;

import ren.solid.library.utils.ViewUtils;

/**
 * 专题页面
 */
public class SpecialColumnFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private CTextView tv_title;
    private ColorFilterImageView shareBtn;
    private EmptyView empty_view;
    private XRecyclerView rlvColumn;
    private NewsAdapter adapter;
    /**
     * Backing list for the news rows; the adapter holds the same object, so refreshes and appends
     * made here are what it draws.
     */
    private ArrayList<NewsListBean> mlist = new ArrayList<>();
    private View headerView;
    private ItemGifColorFilterImageView topHeader;
    private CTextView topTitle;
    private CTextView topSummary;
    private ShareDialog shareDialog;
    private String id;
    private ColumnTopicDetailBean topicDetailBean;
    /**
     * Paging cursor sent to the server as text; 0 asks for the first page.
     */
    private long orderIndex = 0;

    private LinearLayout ll_no_data;
    /**
     * Set from the message of the topic detail response, not from the arguments; it stays null
     * until that response arrives, and onRefresh/onLoadMore pass it on as it is.
     */
    private String channelid;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("activity_special_column"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    private void initView(View view) {
        // Topic id used for both requests; the arguments bundle must be present because
        // getArguments() is dereferenced directly.
        id = getArguments().getString("id");
        tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        shareBtn = view.findViewById(Res.getWidgetID("share_btn"));
        rlvColumn = view.findViewById(Res.getWidgetID("rlv_column"));
        empty_view = view.findViewById(Res.getWidgetID("empty_view"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));

        // The header is inflated without a parent and added as the recycler's first row, so cover,
        // title and summary scroll with the list.
        headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("view_special_column"), null);
        topHeader = headerView.findViewById(Res.getWidgetID("iv_sc_image"));
        topTitle = headerView.findViewById(Res.getWidgetID("tv_sc_title"));
        topSummary = headerView.findViewById(Res.getWidgetID("tv_sc_summary"));

        ViewGroup.LayoutParams params = topHeader.getLayoutParams();
        // The cover is screen width minus 30dp, at a 345:163 ratio; e.g. a 1080px screen at 3x
        // density gives width 990 and height 990*163/345 = 467 after integer division.
        params.width = MyApplication.width - ViewUtils.dp2px(getActivity(), 30);
        params.height = params.width * 163 / 345;
        topHeader.setLayoutParams(params);

        // Placeholder that stays until a non-empty cover URL arrives.
        topHeader.setImageResource(Res.getMipMapID("img_default"));

        rlvColumn.addHeaderView(headerView);
        rlvColumn.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new NewsAdapter(getActivity());

        rlvColumn.setAdapter(adapter);
        rlvColumn.setLoadingListener(this);
    }

    private void initListener() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        // Reload reruns the whole detail-then-list sequence, not just the list.
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        };
    }

    private void initData() {
        // Without a network, only the empty view is shown and no request is made; the list keeps
        // whatever it already holds.
        if (!NetTools.getInstance().hasNet(getActivity())) {
            empty_view.setVisibility(View.VISIBLE);
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
            return;
        }
        empty_view.setVisibility(View.GONE);

        HomBiz.getInstance().topicDetail(getActivity(), id, new OnHttpRequestListener<ColumnTopicDetailBean>() {
            @Override
            public void onResult(int RequestCode, String message, ColumnTopicDetailBean data) {
                // The message string of this response is what later requests use as the channel
                // id.
                channelid = message;
                if (data != null) {
                    topicDetailBean = data;
                    topTitle.setText(data.title);
                    topSummary.setText(data.summary);
                    if (!TextUtils.isEmpty(data.articleCover)) {  //加载gif图
                        // Only URLs ending in exactly ".gif" get an auto-playing controller; other
                        // URLs go through setImageURI, and an empty cover keeps the placeholder.
                        if (data.articleCover.endsWith(".gif")) {
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(data.articleCover))
                                    .setAutoPlayAnimations(true) // 设置加载图片完成后是否直接进行播放
                                    .build();
                            topHeader.setController(controller);
                        } else {
                            topHeader.setImageURI(Uri.parse(data.articleCover));
                        }
                    }
                }

                // An empty message means there is no channel to list, so the recycler is hidden
                // and the no-data layout shown; otherwise the first page is requested.
                if (!TextUtils.isEmpty(message)) {
                    rlvColumn.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    getMoreData(false, message);
                } else {
                    rlvColumn.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The id parameter is the channel id and shadows the field, which is why this.id supplies the
     * topic id in the request.
     */
    public void getMoreData(final boolean isMore, String id) {
        // Load-more continues from the last item's orderIndex, e.g. a last item with orderIndex 42
        // sends "42"; a refresh or an empty list sends "0".
        if (mlist != null && !mlist.isEmpty() && isMore) {
            orderIndex = mlist.get(mlist.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }

        HomBiz.getInstance().obtainTopicMoreNews(getActivity(), this.id, id, String.valueOf(orderIndex), new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<NewsListBean> data) {
                rlvColumn.refreshOrLoadMoreComplate(isMore);
                // A null response skips NewsHolderUtil and leaves list null, so nothing is added,
                // but the adapter is still notified below.
                ArrayList<NewsListBean> list = data == null ? null : NewsHolderUtil.setRefreshData(isMore, mlist, data);

                if (list != null && !list.isEmpty()) {
                    // mlist is replaced on refresh only when the new page is non-empty; an empty
                    // refresh leaves the old items in place.
                    if (!isMore) {
                        mlist.clear();
                    }
                    mlist.addAll(list);
                }

                // The no-data layout appears only for an empty first page; any load-more result
                // hides it.
                if (!isMore && (list == null || list.size() == 0)) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }

                refreshComplete(isMore);
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ends the matching recycler indicator; a refresh also scrolls back to the header row.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            rlvColumn.loadMoreComplete();
        } else {
            rlvColumn.refreshComplete();
            rlvColumn.scrollToPosition(0);
        }
    }

    public void onShare() {
        // Nothing happens until the topic detail has loaded.
        if (topicDetailBean != null) {
            shareDialog = new ShareDialog(getActivity(), false, topicDetailBean.title, topicDetailBean.summary, topicDetailBean.shareThumbnail,
                    topicDetailBean.href);
            shareDialog.filterPlatform = new int[]{6, 7};
            // globalId is joined with an empty string to pass it as text.
            shareDialog.globalId = topicDetailBean.globalId + "";
            shareDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        getMoreData(false, channelid);
    }

    @Override
    public void onLoadMore() {
        getMoreData(true, channelid);
    }
}
