package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Two-column staggered grid cell (item_gridview): the picture keeps the item's own ratio
 * (height / width; 4:3 when none is given), so cells have different heights.
 */
public class MainStaggeredGridHolder extends MainGridHolder {

    public MainStaggeredGridHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected int columns() {
        return 2;
    }

    @Override
    protected double ratio(NewsListBean bean) {
        return bean.ratio > 0 ? bean.ratio : 0.75;
    }
}
