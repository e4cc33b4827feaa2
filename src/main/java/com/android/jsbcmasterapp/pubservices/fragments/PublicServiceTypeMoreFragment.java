/*
 * Shows one service category, passed in as the "bean" fragment argument, as a vertical list of its
 * childList. Before display, children with an empty globalId are removed from that list in place.
 * An empty or null childList shows the no-data view instead.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.jsbcmasterapp.pubservices.R;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceVerticalAdapter;

/**
 * 功能描述: 应用分类页面（不同于全部应用）
 */
public class PublicServiceTypeMoreFragment extends BaseFragment {
    private NewsListBean bean;
    private RecyclerView rlvService;
    private ServiceVerticalAdapter adapter;
    private LinearLayout ll_no_data;

    @Override
    protected int getLayoutId() {

        // The toolbar is set up inside getLayoutId, so it runs whenever the base class asks for
        // the layout id.
        standToolBarCenter();

        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));

        return Res.getLayoutID("fragment_service_more");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        rlvService = (RecyclerView) getView(view, Res.getWidgetID("rlv_service"));
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        // Requires a Serializable NewsListBean under the key "bean" in the arguments.
        bean = (NewsListBean) getArguments().getSerializable("bean");
        // The title changes only when nodeName is non-empty.
        if(!TextUtils.isEmpty(bean.nodeName)){
            tv_title.setText(bean.nodeName);
        }

        // The empty check runs before filtering. A list made only of blank-globalId children
        // therefore shows an empty list rather than the no-data view.
        if(bean.childList == null || bean.childList.isEmpty()){
            ll_no_data.setVisibility(View.VISIBLE);
        }else {
            ll_no_data.setVisibility(View.GONE);
            adapter = new ServiceVerticalAdapter(getContext(), 0);
            // This value reaches each holder as its isEdit field.
            adapter.showComing = true;
            rlvService.setLayoutManager(new LinearLayoutManager(getContext()));
            rlvService.setAdapter(adapter);

            //绘制之前删掉globalId为空的数据
            if(bean.childList != null && bean.childList.size()>0){
                for (int i = 0; i < bean.childList.size(); i++) {
                    if(TextUtils.isEmpty(bean.childList.get(i).globalId)){
                        // Removing at i shifts the next item into i, so i-- makes it get checked.
                        // With [A, "", B], index 1 is removed, i goes back to 0, and the next pass
                        // checks B at index 1. This changes the argument bean's own list.
                        bean.childList.remove(i);
                        i--;
                    }
                }
            }
            adapter.initData(bean.childList);
        }

        baseToolBar.showBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
                // The slide-out animation is applied right after the finish check.
                getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
            }
        });

    }
}
