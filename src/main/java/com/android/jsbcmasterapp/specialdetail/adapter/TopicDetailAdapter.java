/*
 * Maps each NewsListBean in the expandable list to a view type, then maps that type to a holder.
 * getItemViewType returns 1 for beans whose articleType is -10 and returns the bean's showType for
 * all others. getItemView receives that key and builds a TopicDetailTitleHolder from the
 * topicdetail_list_title_layout for 1; for every other type it asks ViewHolderUtils for the
 * holder.
 */
package com.android.jsbcmasterapp.specialdetail.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.view.expandablerecycler.adapter.BaseExpandableAdapter;
import com.android.jsbcmasterapp.view.expandablerecycler.viewholder.AbstractAdapterItem;

import java.util.List;

public class TopicDetailAdapter extends BaseExpandableAdapter {

    private Context context;
    private ViewHolderUtils holderUtils;

    public TopicDetailAdapter(Context context, List dataList) {
        super(dataList);
        this.context =context;
        holderUtils = new ViewHolderUtils();
    }

    @NonNull
    @Override
    public AbstractAdapterItem<Object> getItemView(Object itemViewType) {
        // The key is unboxed as an int, so a bean whose showType is 1 also gets the title holder.
        int value = (int) itemViewType;
        if (1 == value) {
            return new TopicDetailTitleHolder(context,View.inflate(context, Res.getLayoutID("topicdetail_list_title_layout"),null));
        }else {
            return holderUtils.getViewHolderByViewType(context,value);
        }
    }

    @Override
    public Object getItemViewType(Object t) {
        NewsListBean bean = (NewsListBean)t;

        if (-10 == bean.articleType)
            return 1;
        else
            return bean.showType;
    }
}
