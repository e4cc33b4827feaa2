/*
 * Keeps the Context passed at construction for subclasses, which supply the item count and how
 * BaseViewHolder rows are created and bound.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows are BaseViewHolder cells.
 */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }
}
