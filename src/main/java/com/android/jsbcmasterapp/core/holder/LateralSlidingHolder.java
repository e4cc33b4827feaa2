/*
 * Shows a horizontally scrolling strip of items inside a SmartRefreshHorizontal, where the
 * load-more gesture opens LateralSlidingActivity instead of loading more data. The constructor
 * finds the views and stretches the refresh layout to the screen width. refreshUi then installs
 * the load-more listener, builds a new LateralSlidingAdapter over the bean's extra list, gives the
 * recycler a horizontal LinearLayoutManager and sizes the divider line.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LateralSlidingAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.HVJudegeRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.expand.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class LateralSlidingHolder extends BaseViewHolder {
    private SmartRefreshHorizontal srh_banner;
    private  HVJudegeRecyclerView hvJudegeRecyclerView;
    private View line;

    public LateralSlidingHolder(Context context, View view) {
        super(context, view);
        srh_banner = (SmartRefreshHorizontal)view.findViewById(Res.getWidgetID("srh_banner"));
        hvJudegeRecyclerView = (HVJudegeRecyclerView)view.findViewById(Res.getWidgetID("vp_special"));
        line = view.findViewById(Res.getWidgetID("view_line"));
        // The width comes from MyApplication.width and is set once per holder, not on each bind.
        srh_banner.getLayoutParams().width = MyApplication.width;
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final NewsListBean data = (NewsListBean) bean;
        // Only the load-more side reacts; the refresh side is turned off.
        srh_banner.setEnableRefresh(false);
        srh_banner.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The activity is found by class name at run time and receives the whole bean as
                // the serializable "data" extra. If the lookup or the start throws, the exception
                // is printed and the gesture still ends.
                try {
                    Intent intent=new Intent();
                    intent.setClass(context,Class.forName("com.android.jsbcmasterapp.activity.common.LateralSlidingActivity"));
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data",data);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the launch succeeded, so the footer leaves its loading
                // state.
                srh_banner.finishLoadMore();
            }
        });
        // A null extraJsonBean gives the adapter a null list. Each bind replaces the previous
        // adapter and layout manager with new ones.
        LateralSlidingAdapter lateralSlidingAdapter = new LateralSlidingAdapter(context, data.extraJsonBean == null ? null:data.extraJsonBean.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hvJudegeRecyclerView.setLayoutManager(linearLayoutManager);
        hvJudegeRecyclerView.setAdapter(lateralSlidingAdapter);
        NewsHolderUtil.setDividerHeight(context, line);
    }
}
