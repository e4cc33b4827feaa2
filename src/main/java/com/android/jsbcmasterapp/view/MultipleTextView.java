/*
 * Fills the flow layout with TextViews. setTextViews clears it and adds count items, passing each
 * to the caller to fill. Each item reports its index to the item click listener when tapped.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A flowing row of text items (e.g. a topic's section titles). setTextViews creates n items and
 * lets the caller fill each; a tap reports the item's index.
 */
public class MultipleTextView extends FlowLayout {
    private OnMultipleTVItemClickListener itemClickListener;

    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView textView);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View v, int position);
    }

    public MultipleTextView(Context context) {
        super(context);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViews(int count, OnSetTextValueListener listener) {
        removeAllViews();
        // Padding is 8 dp on each side and 4 dp top and bottom; at density 3 that gives 24 and 12
        // px.
        int pad = (int) (getResources().getDisplayMetrics().density * 8);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setPadding(pad, pad / 2, pad, pad / 2);
            if (listener != null) listener.onSetTextValue(i, textView);
            // This is set after the caller's fill-in, so it replaces any click listener the caller
            // set on the item.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onMultipleTVItemClick(v, position);
                }
            });
            // Added without params, so FlowLayout's default wrap_content MarginLayoutParams apply.
            addView(textView);
        }
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
