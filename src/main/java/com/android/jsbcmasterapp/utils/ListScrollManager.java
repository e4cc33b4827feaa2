/*
 * Attaches scroll listeners to lists and reports the first and last visible item positions. For an
 * XRecyclerView, its custom callbacks are forwarded unchanged. For a plain RecyclerView, the state
 * callback fires only when scrolling stops, and it reports the positions computed by
 * getListFirstAndLast. A null listener is allowed and simply receives nothing.
 */
package com.android.jsbcmasterapp.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.listener.OnRecyclerViewScrollListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ListScrollManager {
    
    
    /**
     * The XRecyclerView supplies its own first position and count, so both callbacks are passed
     * straight through.
     */
    public static void listenerRecyclerViewScroll(XRecyclerView recyclerView, final OnRecyclerViewScrollListener recyclerViewScrollListener){
        recyclerView.setOnCusScrollListener(new XRecyclerView.OnCusScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState, int firstVisibleItem, int visibleItemCount) {
                if (recyclerViewScrollListener != null)
                    recyclerViewScrollListener.onScrollStateChanged(recyclerView, newState, firstVisibleItem, visibleItemCount);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (recyclerViewScrollListener != null)
					recyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    
    
    /**
     * Uses addOnScrollListener, so calling this twice on the same view adds a second listener, and
     * both receive events.
     */
    public static void listenerRecyclerViewScroll(RecyclerView gridView, final OnRecyclerViewScrollListener recyclerViewScrollListener){
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is reported; the third and fourth arguments carry the first
                // and last visible positions from getListFirstAndLast.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){ //滑动停止
                    int[] firstAndLast = getListFirstAndLast(recyclerView);
                    if (recyclerViewScrollListener != null)
                        recyclerViewScrollListener.onScrollStateChanged(recyclerView, newState, firstAndLast[0], firstAndLast[1]);
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerViewScrollListener != null)
                    recyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
            }
        });
        
        
    }
    /**
     * 获取到RecyclerView显示的第一个和最后一个Item
     */
    public static int[] getListFirstAndLast(RecyclerView recyclerView){
        // Returns {first, last} visible adapter positions for the view's layout manager.
        int firstPosition;
        int lastPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager; it gets its own branch here, and
        // the final branch would also handle it.
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastPosition = gridLayoutManager.findLastVisibleItemPosition();
            firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        } else if(layoutManager instanceof StaggeredGridLayoutManager){
            // Each span reports its own positions, so the list's range is the smallest first and
            // the largest last. For example, firsts {3, 2} and lasts {8, 9} give {2, 9}.
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = new int[gridLayoutManager.getSpanCount()];
            gridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastPosition = findMax(lastPositions);
            int[] firstPositions = new int[gridLayoutManager.getSpanCount()];
            gridLayoutManager.findFirstVisibleItemPositions(firstPositions);
            firstPosition = findMin(firstPositions);
        }else {
            // Any other layout manager must be a LinearLayoutManager or subclass; a different type
            // fails the cast and throws.
            LinearLayoutManager gridLayoutManager = (LinearLayoutManager) layoutManager;
            // 获取到RecyclerView显示的最后一个Item的position
            lastPosition = gridLayoutManager.findLastVisibleItemPosition();
            // 获取第一个Item的position
            firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        }
        int[] firstAndLast = {firstPosition, lastPosition};
        return firstAndLast;
    }
    
    /**
     * Expects a non-empty array, which holds here because a staggered grid has at least one span.
     */
    private static int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
        }
        return max;
    }
    private static int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
			if (value < min) {
				min = value;
			}
        }
        return min;
    }
    
}
