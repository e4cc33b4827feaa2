package com.android.jsbcmasterapp.view.expandablerecycler.viewholder;

import android.view.View;

/**
 * One cell of a BaseExpandableAdapter: it supplies its view, binds its controls once and is
 * updated with the model at each position.
 */
public interface AbstractAdapterItem<T> {
    View getLayoutResId();

    void onBindViews(View root);

    void onSetViews();

    void onUpdateViews(T model, int position);
}
