/*
 * Shows one titled category of services as a five-column grid and tracks which of its items the
 * user can still add to their own list. initItemData must run first, because it creates the
 * adapter that setOnItemActionListener and setOnEditChange use. Two lists hold the same beans.
 * itemData is the full category, shown outside edit mode. itemEditData is the subset not yet
 * added, shown in edit mode; it shrinks as items are added and grows again through
 * setMyAppRemoveItem. The view hides itself when an add, or a switch into edit mode, leaves that
 * subset empty.
 */
package com.android.jsbcmasterapp.pubservices.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.GridDividerItemDecoration;
import com.android.jsbcmasterapp.pubservices.PublicMoreServiceActivity;
import com.android.jsbcmasterapp.pubservices.R;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceAdapter;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.ArrayList;
import java.util.List;

import ren.solid.library.utils.ViewUtils;

public class ServiceItemView extends LinearLayout {

    private CTextView tvTitle, tvPrompt;
    private LinearLayout linearTop;
    private RecyclerView xRecyclerView;

    private NewsListBean listBean;
    /**
     * Fallback cap on visible items; initItemData replaces it from likeCount.
     */
    private int maxSize = 10;
    private int spanCount = 5;
    private List<NewsListBean> itemData = new ArrayList<>();
    private List<NewsListBean> itemEditData = new ArrayList<>();

    private GridDividerItemDecoration itemDecoration;
    private boolean isEdit = false;

    private ServiceAdapter serviceAdapter;

    public ServiceItemView(Context context) {
        super(context);
        initView(context);
    }

    public ServiceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Res.getLayoutID("layout_service_view"), this);
        linearTop = findViewById(Res.getWidgetID("linear_top"));
        tvTitle = findViewById(Res.getWidgetID("tv_title"));
        tvPrompt = findViewById(Res.getWidgetID("tv_prompt"));
        xRecyclerView = findViewById(Res.getWidgetID("xrlv_items"));
        // Built once here, and attached to the grid only while in edit mode.
        itemDecoration = new GridDividerItemDecoration(getContext(), spanCount);
    }

    public void initItemData(final NewsListBean newsListBean) {
        listBean = newsListBean;
        // Both lists start as copies of childList, so calling initItemData again appends the
        // children a second time.
        itemData.addAll(listBean.childList);
        itemEditData.addAll(listBean.childList);

        tvPrompt.setVisibility(View.INVISIBLE);
        tvTitle.setText(newsListBean.nodeName);

        serviceAdapter = new ServiceAdapter(getContext(),false);
        serviceAdapter.isMyApp = false;
        // A likeCount of 0 or less falls back to 10, so likeCount 8 gives a cap of 8 and likeCount
        // 0 gives 10.
        maxSize = newsListBean.likeCount <= 0 ? 10 : newsListBean.likeCount;
        serviceAdapter.maxSize = maxSize;

        xRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        xRecyclerView.setAdapter(serviceAdapter);
        serviceAdapter.setDatas(itemData);

        linearTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreService(newsListBean);
            }
        });
    }

    public void setOnItemActionListener(final OnItemAddOrRemoveListener listener){
        serviceAdapter.setListener(new OnItemAddOrRemoveListener() {
            @Override
            public void onItemAdd(BaseBean baseBean, int width, int position) {
                if (listener != null) {
                    // The added item leaves the edit list and the grid is rebound. Its nodeName is
                    // stamped with this category's name so that setMyAppRemoveItem can route it
                    // back here later. Nothing happens when no outer listener was supplied.
                    itemEditData.remove(baseBean);
                    serviceAdapter.setDatas(itemEditData);
                    ((NewsListBean)baseBean).nodeName = listBean.nodeName;
                    listener.onItemAdd(baseBean, 0, position);

                    if (itemEditData.size() == 0) {
                        setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onItemRemove(BaseBean baseBean, int width, int position) {

            }

            @Override
            public void onItemEditChanged() {
                // Requests to enter edit mode are ignored while the view is already editing.
                if (listener != null && !isEdit) {
                    listener.onItemEditChanged();
                }
            }
        });

        // Redraws the grid after the listener changes.
        serviceAdapter.notifyDataSetChanged();
    }

    private void changeRecyclerViewHeight(int itemCount, int spanCount) {
        int i = itemCount / spanCount;
        int j = itemCount - spanCount * i;
        i = j > 0 ? i + 1 : i;
        xRecyclerView.getLayoutParams().height = ViewUtils.dp2px(getContext(), 97) * i;
    }


    public void setOnEditChange(boolean isEdit) {
        this.isEdit = isEdit;
        serviceAdapter.setEdit(isEdit);
        // Edit mode shows only the items not yet added, with no cap. Leaving edit mode restores
        // the full list, makes the view visible again and applies the likeCount cap.
        if (isEdit) {
            serviceAdapter.setDatas(itemEditData);
            if (itemEditData.size() == 0) {
                setVisibility(View.GONE);
            }
            xRecyclerView.addItemDecoration(itemDecoration);
        } else {
            serviceAdapter.setDatas(itemData);
            setVisibility(View.VISIBLE);
            xRecyclerView.removeItemDecoration(itemDecoration);
        }
        serviceAdapter.setMaxSize(isEdit ? Integer.MAX_VALUE : maxSize);
    }

    public void checkItemEditData(String checkItemData) {
        // Walking backward keeps the indices still to visit valid after a removal. An item matches
        // when its globalId is one of the ids in checkItemData ("a,b,").
        for (int i = itemEditData.size() - 1; i >= 0; i--) {
            String itemIndex = itemEditData.get(i).globalId + "";
            // For example, with checkItemData "3,7," the text searched is ",3,7,". globalId 7
            // matches ",7," and 3 matches ",3,", while 37 finds no ",37," and stays. Matched items
            // are dropped without rebinding the adapter or hiding the view.
            if (("," + checkItemData).contains("," + itemIndex + ",")) {
                itemEditData.remove(i);
            }
        }
    }

    public boolean setMyAppRemoveItem(NewsListBean newsListBean) {
        // Accepts the item only when its nodeName equals this category's name, as stamped in
        // onItemAdd. A size of 1 after adding means the list was empty and the view may have been
        // hidden.
        if (newsListBean.nodeName.equals(listBean.nodeName)) {
            itemEditData.add(newsListBean);
            if (itemEditData.size() == 1) {
                setVisibility(VISIBLE);
            }
            serviceAdapter.setDatas(itemEditData);
            return true;
        }
        return false;
    }

    private void showMoreService(NewsListBean newsListBean) {
        // Opening the full service page is blocked in edit mode.
        if (isEdit) {
            return;
        }
        Intent intent = new Intent(getContext(), PublicMoreServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", newsListBean);
        intent.putExtras(bundle);
        // The view's context must be an Activity because it is cast for the slide transition; any
        // other context throws ClassCastException after the activity has already been started.
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
    }
}
