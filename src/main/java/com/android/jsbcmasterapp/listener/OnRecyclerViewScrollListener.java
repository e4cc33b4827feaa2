package com.android.jsbcmasterapp.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll events of a feed list: the scroll state with the first and last (or count of) visible
 * items, and each scroll step.
 */
public interface OnRecyclerViewScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState, int firstVisibleItem, int visibleItemCount);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
