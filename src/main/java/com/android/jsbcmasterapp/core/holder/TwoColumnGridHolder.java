package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Two-column grid cell (item_gridview): picture in the item's ratio (16:9 when none) over title.
 */
public class TwoColumnGridHolder extends MainGridHolder {

    public TwoColumnGridHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected int columns() {
        return 2;
    }

    @Override
    protected double ratio(NewsListBean bean) {
        return bean.ratio > 0 ? bean.ratio : 0.56;
    }
}
