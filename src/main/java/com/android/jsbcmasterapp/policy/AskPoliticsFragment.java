/*
 * Shows a paged list of politics questions under a collapsible header of entry buttons, with a
 * no-network view, a no-data view and an update-count badge. onViewCreated reads the "isShow" and
 * "title" arguments, builds the views, loads the first page, fetches the badge count and then
 * wires the listeners. initData(false) starts from cursor 0 and replaces the list, while
 * initData(true) pages from the publishTime of the last loaded item and appends. A pull-to-refresh
 * sends local broadcast action 109, which localReceiver here also handles by reloading the list
 * and the badge.
 */
package com.android.jsbcmasterapp.policy;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AskPoliticsFragment extends BaseFragment {

    private int layout_id;
    private LinearLayout ll_header, ll_ask_question, ll_department_type, ll_ranking, ll_no_data, ll_no_net;
    private RelativeLayout ll_my_question;
    private XRecyclerView recyclerView;
    private TextView tv_reload, tv_update_num;
    private NewsAdapter newsAdapter;
    /**
     * Query type passed to allPoliticsQuestion on every request; nothing in this class changes it.
     */
    private int type = 1;

    private ArrayList<NewsListBean> list = new ArrayList<>();
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the
     * publishTime of the last item already shown.
     */
    private long orderIndex = 0;
    private int pageSize = 10;
    /**
     * Overwritten from the fragment arguments in onViewCreated, so this initial true does not
     * survive that call.
     */
    public boolean isShow = true;//控制显示  隐藏标题
    private String title;

    /**
     * Besides returning the layout id, this sets up the toolbar with a centred title view and a
     * back view on the right before the layout is used.
     */
    @Override
    protected int getLayoutId() {

        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        layout_id = Res.getLayoutID("fragment_new_ask_politics");
        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getBoolean returns false for a missing key, so a caller that omits "isShow" gets
        // a hidden title bar.
        isShow = bundle.getBoolean("isShow");
        title = bundle.getString("title");

        initViews(view);
        initData(false);
        getStatusChange();
        initListener();
    }


    private void initViews(View view) {
        ll_header = view.findViewById(Res.getWidgetID("ll_header"));
        ll_ask_question = view.findViewById(Res.getWidgetID("ll_ask_question"));
        ll_department_type = view.findViewById(Res.getWidgetID("ll_department_type"));
        ll_ranking = view.findViewById(Res.getWidgetID("ll_ranking"));
        ll_my_question = view.findViewById(Res.getWidgetID("ll_my_question"));
        tv_update_num = view.findViewById(Res.getWidgetID("tv_update_num"));
        NewsHolderUtil.setBackgroundFilterColor(tv_update_num,
                Res.getDrawableID("circle_shape"), Res.getDrawableID("circle_gray_shape"));

        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

        // The toolbar title is only replaced when a non-empty title was passed; otherwise tv_title
        // keeps whatever the title layout set.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        // linear_bar may be absent, so it is null-checked; when hiding, only the bar is set GONE
        // and view_line keeps its current visibility.
        if (linear_bar != null) {
            if (isShow) {
                linear_bar.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads one page of questions: isMore=false reloads from the top and replaces the list,
     * isMore=true fetches the page after the last item and appends it.
     */
    private void initData(boolean isMore) {
        // A network state of 0 is treated as offline. The spinner is stopped so it does not keep
        // spinning, any shown items are cleared, and the no-network view is shown without sending
        // a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }


        // For example, if the last loaded item has publishTime 500, a load-more requests the
        // pageSize (10) items that follow cursor 500. An empty list falls back to 0 so the first
        // page is fetched.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0l;
        }

        HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize,
                new OnHttpRequestListener<List<NewsListBean>>() {

                    @Override
                    public void onResult(int code, String msg, List<NewsListBean> data) {
                        // The refresh or load-more indicator is stopped first, whatever the
                        // response holds.
                        refreshComplete(isMore);
                        // With a non-empty page, a refresh clears the old items before appending
                        // and a load-more appends onto them. The adapter is then pointed at the
                        // same list object and redrawn.
                        if (data != null && data.size() > 0) {
                            if (!isMore) {
                                list.clear();
                            }
                            list.addAll(data);
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();

                            if (list.size() > 0) {
                                ll_no_data.setVisibility(View.GONE);
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty or null page on refresh means there are no questions, so
                            // the list is emptied and the no-data view shown. On load-more it only
                            // means no further pages, so the list stays as it is.
                            if (!isMore) {
                                if (list != null && list.size() != 0) {
                                    list.clear();
                                    newsAdapter.list = list;
                                    newsAdapter.notifyDataSetChanged();
                                }
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }

    /**
     * Ends the XRecyclerView indicator that matches the request kind, so a load-more does not end
     * the pull-to-refresh state and vice versa.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    private void initListener() {
        // Reload from the no-network view refetches both the first page and the badge count.
        tv_reload.setOnClickListener(view -> {
            initData(false);
            getStatusChange();
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Action 109 on this channel is also received by localReceiver registered below,
                // which runs initData(false) and getStatusChange as well.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                        "com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        // Unregistering before registering keeps the receiver from being registered twice if
        // initListener runs again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));

        ll_ask_question.setOnClickListener(view -> {
            // Asking a question needs a logged-in user; otherwise the login screen is opened by
            // class name instead.
            if (Configs.isLogin(getActivity())) {
                getActivity().startActivity(new Intent(getActivity(), SubmitQuestionActivity.class));
            } else {
                getActivity().startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
            }
        });

        ll_department_type.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), DepartmentActivity.class)));

        ll_ranking.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), RankingListActivity.class)));

        ll_my_question.setOnClickListener(view ->
                startActivity(new Intent(getActivity(), MyQuestionActivity.class)));


        // Collapses the header when the list is dragged up and restores it when dragged down.
        // Returning false leaves the touch to the RecyclerView, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every event so the animation uses the header's current measured height.
                float height = ll_header.getMeasuredHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // startY of 0 marks a missing baseline; if ACTION_DOWN was not delivered
                        // here, the first MOVE sets it instead.
                        if (startY == 0) {
                            startY = event.getRawY();
                        }
                        float dY = event.getRawY() - startY;
                        // A drag of more than 5 px starts the animation. isVisible flips right
                        // away, so one gesture starts at most one collapse or restore.
                        if (dY < -5 && isVisible) { // 上滑
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                            setValueAnimator(valueAnimator, height);
                            isVisible = false;
                        } else if (dY > 5 && !isVisible) { // 下滑
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                            setValueAnimator(valueAnimator, height);
                            isVisible = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        startY = 0;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Raw Y of the gesture start; reset to 0 on ACTION_UP.
     */
    private float startY;

    /**
     * Whether the header is expanded, or is animating toward expanded.
     */
    private boolean isVisible = true;

    /**
     * Maps progress to a negative top margin and a fading alpha. For example, with height 200 and
     * progress 0.5 the margin becomes -100 and the alpha 0.5. At progress 1 the header sits fully
     * above its slot and is invisible. The header's LayoutParams must be LinearLayout.LayoutParams
     * for the cast to hold.
     */
    private void setValueAnimator(ValueAnimator valueAnimator, final float height) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
                layoutParams.topMargin = (int) (progress * -1 * height);
                ll_header.setLayoutParams(layoutParams);
                ll_header.setAlpha(1 - progress);
            }
        });
        // Each collapse or restore runs for 500 ms.
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Reacts only to action 109, whether from this fragment's own refresh or another sender on the
     * same action, by reloading the first page and the badge.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            if (action == 109) {
                initData(false);
                getStatusChange();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration in initListener so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * Fetches a count for the badge: a null or zero count hides it, and any other value is shown
     * as text.
     */
    private void getStatusChange() {
        HomBiz.getInstance().getStatusChange(getActivity(), (code, msg, data) -> {
            if (null != data && data != 0) {
                tv_update_num.setVisibility(View.VISIBLE);
                tv_update_num.setText(data + "");
            } else {
                tv_update_num.setVisibility(View.GONE);
            }
        });
    }
}
