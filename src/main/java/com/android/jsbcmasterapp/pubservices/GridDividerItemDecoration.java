/*
 * Reserves and paints one-line dividers between grid cells: getItemOffsets leaves a gap of size
 * pixels to the right of and below each cell, and onDraw fills those same gaps in light grey,
 * finding the last column from the adapter position modulo spanCount.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin cell dividers for a service grid of spanCount columns (shown in edit mode): a line right of
 * every cell but the last column and below every cell.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int spanCount;
    private final int size;

    public GridDividerItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        // Roughly one density-independent pixel, truncated but at least 1: density 2.75 gives 2
        // px, and 0.75 gives 1 px.
        this.size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xffe8e8e8);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 4, positions 3, 7 and 11 get no right gap; a position of -1 also gives 0
        // % 4 == 0, so it gets no right gap either.
        outRect.set(0, 0, (position + 1) % spanCount == 0 ? 0 : size, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if ((position + 1) % spanCount != 0) {
                // The vertical line runs down to bottom + size so that it meets the horizontal
                // line and leaves no hole at the corner.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            }
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
