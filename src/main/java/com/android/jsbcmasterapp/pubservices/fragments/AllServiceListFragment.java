/*
 * Shows every service from PublicSearchServiceActivity.allDatas as one alphabetic list with a
 * letter side bar. initListData converts each item into a PublicServiceBean carrying
 * pinyin-derived sort fields. The list is sorted, then shared by index between the adapter, the
 * side bar and both scroll listeners. Tapping a letter scrolls the list to that letter, and
 * scrolling the list updates the side bar's letter. An empty list shows a no-network or no-data
 * view instead.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.PinYinStringHelper;
import com.android.jsbcmasterapp.pubservices.PublicSearchServiceActivity;
import com.android.jsbcmasterapp.pubservices.PublicServiceBean;
import com.android.jsbcmasterapp.pubservices.R;
import com.android.jsbcmasterapp.pubservices.ServiceListAdapter;
import com.android.jsbcmasterapp.pubservices.SortComparator;
import com.android.jsbcmasterapp.pubservices.views.SideBarSortView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能描述: 全部应用页面
 */
public class AllServiceListFragment extends BaseFragment {
    private RecyclerView serviceListView;
    private SideBarSortView slideBarSortView;
    /**
     * Filled once by initListData and then sorted in place. Its indexes must match adapter
     * positions, because both listeners look up items by position.
     */
    private List<PublicServiceBean> allServices = new ArrayList<>();
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    /**
     * The last RecyclerView scroll state. -1 is a local marker meaning the idle state has already
     * been handled.
     */
    private int mScrollState;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("activity_service_list");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Centers the toolbar and adds the shared title layout before initView sets the title
        // text.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        initView(view);
    }

    private void initView(View view) {

        serviceListView = (RecyclerView) getView(view, Res.getWidgetID("service_list_view"));
        slideBarSortView = (SideBarSortView) getView(view, Res.getWidgetID("slide_sort_view"));
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) getView(view, Res.getWidgetID("ll_no_net"));
        initListData();
        if (allServices.isEmpty()) {
            slideBarSortView.setVisibility(View.GONE);
            serviceListView.setVisibility(View.GONE);
            // A network state of 0 is treated as offline and shows the no-network view. Any other
            // value shows the no-data view.
            if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                ll_no_data.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                ll_no_net.setVisibility(View.GONE);
            }
        } else {

            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            // Sorting happens before the adapter and side bar are built, so letter indexes and
            // list positions line up.
            Collections.sort(allServices, new SortComparator());

            //实例化recyclerview
            serviceListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            ServiceListAdapter itemAdapter = new ServiceListAdapter(getContext(), allServices);
            serviceListView.setAdapter(itemAdapter);

            itemAdapter.setItemCLickListener(new ServiceListAdapter.ItemClickListener() {
                @Override
                public void onClick(View view, NewsListBean bean) {
                    // Navigation is left to the bean's own Route method.
                    bean.Route(getContext(), bean);
                }
            });

            //初始化slidebar
            slideBarSortView.initLetters(allServices);

            //设置各种监听事件
            slideBarSortView.setIndexChangedListener(new SideBarSortView.OnIndexChangedListener() {
                @Override
                public void onSideBarScrollUpdateItem(String word) {
                    // 列表滚动到首字母为word的第一项
                    for (int i = 0; i < allServices.size(); ++i) {
                        if (allServices.get(i).word.equals(word)) {

                            Log.d("xcy", "word : " + word + ", " + i);
                            //scroll the RecyclerView
                            RecyclerView.LayoutManager layoutManager = serviceListView.getLayoutManager();

                            // The smooth scroll alone only brings the item into view.
                            // scrollToPositionWithOffset(i, 0) then pins it to the top.
                            serviceListView.smoothScrollToPosition(i);
                            if (layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onSideBarScrollEndHideText() {
                }
            });

            serviceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Stored so onScrolled can tell live scrolling from a settled list.
                    mScrollState = newState;
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Once an idle state has been handled, later onScrolled calls are ignored
                    // until a new state change arrives.
                    if (mScrollState == -1) {
                        return;
                    }
                    // Position stays 0 unless the layout manager is linear, so the first item's
                    // letter is the fallback.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisiableChildPosition = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        //得到当前可视区域首个view的position
                        firstVisiableChildPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    //更新slidebar的顶部文字状态
                    slideBarSortView.onItemScrollUpdateText(allServices.get(firstVisiableChildPosition).word);
                    //停止滑动的时候，将标识设置成-1
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The side bar is updated one last time and the list is then marked
                        // settled.
                        mScrollState = -1;
                    }
                }
            });
        }

        // The title and back button are set whether or not the list is empty.
        tv_title.setText("全部应用");
        baseToolBar.showBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
                // The slide-out animation is applied right after the finish check.
                getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
            }
        });
    }


    /**
     * Returns early if the shared source list is null, leaving allServices empty and the
     * empty-state views shown.
     */
    private void initListData() {
        if (PublicSearchServiceActivity.allDatas == null) {
            return;
        }
        Gson gson = new Gson();
        for (NewsListBean news : PublicSearchServiceActivity.allDatas) {
            // A Gson round trip copies every JSON field with a matching name from NewsListBean
            // into a new PublicServiceBean.
            PublicServiceBean service = gson.fromJson(gson.toJson(news), PublicServiceBean.class);
            // Attaches the pinyin forms of the title. The word field that the side bar matches on
            // is read from these beans.
            service.setPJW(PinYinStringHelper.getPingYin(service.title), PinYinStringHelper.getPinYinHeadChar(service.title),
                    PinYinStringHelper.getAlpha(service.title), PinYinStringHelper.getHeadChar(service.title));
            allServices.add(service);
        }
    }
}
