/*
 * Fills only the shared text fields through bindNews, so no picture is shown even when the article
 * has thumbnails.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Text-only article cell (showType 0, item_normal_no_pic).
 */
public class NormalNoImageHolder extends NewsItemHolder {

    public NormalNoImageHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        bindNews((NewsListBean) baseBean);
    }
}
