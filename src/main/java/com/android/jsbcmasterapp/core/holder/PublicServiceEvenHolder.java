/*
 * Binds a public-service block: the constructor sets up a grid whose column count comes from
 * columns(), and refreshUi sets the title and gives the block's services to a new
 * SectionGridAdapter with that same count.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.core.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Public-service block (serviceType 91) whose services (childList) are laid out in two columns
 * (item_even_public_service); PublicServiceThreeHolder uses three columns for odd counts.
 */
public class PublicServiceEvenHolder extends BaseViewHolder {
    private TextView tv_title;
    private RecyclerView rv_service;

    public PublicServiceEvenHolder(Context context, View view) {
        super(context, view);
        tv_title = getView(view, Res.getWidgetID("tv_title"));
        rv_service = getView(view, Res.getWidgetID("rv_service"));
        // The inner grid does not scroll on its own; it moves with the outer list it sits in.
        rv_service.setNestedScrollingEnabled(false);
        // columns() is read here in the constructor, before any subclass's fields are set, so an
        // override must return a value that does not depend on them.
        rv_service.setLayoutManager(new GridLayoutManager(context, columns()));
    }

    protected int columns() {
        return 2;
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        NewsListBean bean = (NewsListBean) baseBean;
        tv_title.setText(bean.title);
        // A null or empty title hides the header instead of leaving a blank row.
        tv_title.setVisibility(bean.title == null || bean.title.length() == 0 ? View.GONE : View.VISIBLE);
        // A fresh adapter is made on each bind, so a recycled row never keeps the previous block's
        // services.
        rv_service.setAdapter(new SectionGridAdapter(context, bean.childList, columns()));
    }
}
