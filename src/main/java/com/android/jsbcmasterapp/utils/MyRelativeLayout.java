/*
 * A RelativeLayout that decides, from the swipe direction and the position of a linked ViewPager,
 * whether its parent may intercept touch events. It records the X position on press. On each move
 * it lets the parent take the gesture only when the pager cannot scroll further that way. It never
 * intercepts events itself.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class MyRelativeLayout  extends RelativeLayout {
    /**
     * X of the last ACTION_DOWN; each move is compared against this value.
     */
    float startX;
    /**
     * Must be set through setViewpager, with an adapter attached, before a move event arrives,
     * because ACTION_MOVE reads it without a null check.
     */
    ViewPager viewPager;
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = ev.getX();
            // On press the parent is blocked, so the pager gets the first moves.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_MOVE:
            // With no horizontal movement, the parent is allowed whenever the current index is
            // below the page count, which is always true once pages exist.
            if (startX == ev.getX()) {
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else if (startX > ev.getX()) {  //向左滑动
                // Moving left means going to a later page. With 3 pages, index 1 is below 2, so
                // the parent is blocked; on index 2 the parent may take the gesture.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else if (startX < ev.getX()) {  //向右滑动
                // Moving right on the first page cannot go back further, so the parent may take
                // the gesture.
                if (viewPager.getCurrentItem() == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        }

        // Returning false keeps every event flowing to the children; this method only adjusts the
        // parent's intercept flag.
        return false;
    }

    public void setViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

}
