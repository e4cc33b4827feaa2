package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Icon grid cell of a section with 4 or 5 columns (item_gridview): square icon over a title.
 */
public class SectionGridHolder extends MainGridHolder {
    private int count;

    public SectionGridHolder(Context context, View view, int count) {
        super(context, view);
        this.count = count > 0 ? count : 4;
    }

    @Override
    protected int columns() {
        return count;
    }
}
