package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Two-column grid cell showing only the picture (item_gridview_image).
 */
public class TwoColumnGridImageHolder extends TwoColumnGridHolder {

    public TwoColumnGridImageHolder(Context context, View view) {
        super(context, view);
    }
}
