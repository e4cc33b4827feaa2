/*
 * Draws a vertical column of index words and turns touches into selections. initLetters collects
 * the distinct words in bean order, onDraw paints them in equal cells from the top with the
 * selected one red and bold, and onTouchEvent maps the finger's y position to a cell, updates
 * selected and calls the listener. onItemScrollUpdateText lets the list move the highlight without
 * the listener being called back.
 */
package com.android.jsbcmasterapp.pubservices.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.pubservices.PublicServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical A–Z index beside the all-services list. Letters come from the (sorted) beans' word;
 * touching or dragging reports the letter under the finger, releasing reports the end. The
 * highlighted letter follows the list through onItemScrollUpdateText.
 */
public class SideBarSortView extends View {

    public interface OnIndexChangedListener {
        void onSideBarScrollUpdateItem(String word);

        void onSideBarScrollEndHideText();
    }

    /**
     * Holds each distinct word in first-seen order; when the beans are sorted by SortComparator,
     * "#" ends up last.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangedListener listener;
    private String selected;

    public SideBarSortView(Context context) {
        this(context, null);
    }

    public SideBarSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void initLetters(List<PublicServiceBean> beans) {
        letters.clear();
        for (PublicServiceBean bean : beans) {
            // Null words join the "#" group, which matches how SortComparator treats them.
            String word = bean.word == null ? "#" : bean.word;
            if (!letters.contains(word)) {
                letters.add(word);
            }
        }
        invalidate();
    }

    public void setIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    public void onItemScrollUpdateText(String word) {
        if (word != null && !word.equals(selected)) {
            selected = word;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // A cell is never taller than 1/27 of the height, so a short list sits at the top with
        // fixed spacing: 540 px and 5 words give 20 px cells, not 108.
        float cell = (float) getHeight() / Math.max(letters.size(), 27);
        for (int i = 0; i < letters.size(); i++) {
            String l = letters.get(i);
            paint.setColor(l.equals(selected) ? 0xffe60012 : 0xff666666);
            paint.setFakeBoldText(l.equals(selected));
            // Subtracting half of ascent plus descent centres the glyphs vertically on the middle
            // of the cell.
            canvas.drawText(l, getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        float cell = (float) getHeight() / Math.max(letters.size(), 27);
        // Touches above or below the words are clamped to the first or last word.
        int index = Math.min(letters.size() - 1, Math.max(0, (int) (event.getY() / cell)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String word = letters.get(index);
                // ACTION_DOWN reports even the word that is already selected, so tapping it again
                // still moves the list; moves report only when the word changes.
                if (!word.equals(selected) || event.getAction() == MotionEvent.ACTION_DOWN) {
                    selected = word;
                    invalidate();
                    if (listener != null) listener.onSideBarScrollUpdateItem(word);
                }
                // Returning true on down keeps the later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onSideBarScrollEndHideText();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
