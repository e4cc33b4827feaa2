/*
 * Decides, for each gesture, whether its parent may intercept touches, based on the direction the
 * finger has moved since it went down.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView inside a vertical list: it keeps horizontal drags for itself and
 * lets vertical ones go to its parent.
 */
public class HVJudegeRecyclerView extends RecyclerView {
    private float startX, startY;

    public HVJudegeRecyclerView(Context context) {
        super(context);
    }

    public HVJudegeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // The parent is barred from the start, before any direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                // Compares total travel from the down point, and ties count as horizontal.
                // Example: 10 px right and 30 px down gives dx 10 < dy 30, so the parent may take
                // over.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
