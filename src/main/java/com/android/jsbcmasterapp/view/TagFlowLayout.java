/*
 * Fills the layout with one view per adapter item and keeps the selected positions in a set. A tap
 * toggles a position in or out of the set and matches the view's selected state to it. Setting a
 * new adapter clears both the views and the selection.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout filled from a TagAdapter. A tap on a tag without its own click handling toggles
 * its selected state, at most maxSelectCount tags at a time (-1 = no limit).
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    /**
     * Any negative value means no limit. 0 lets nothing be selected.
     */
    private int maxSelectCount = -1;
    /**
     * Keyed by adapter position, which stays valid only until the next setAdapter.
     */
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Cleared with the views, so positions from an earlier adapter cannot mark tags of the new
        // one.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            // A view that already has its own click listener keeps it, never gets the toggle, and
            // never enters the selection.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns true only if the position was selected, so one call both
                        // tests and deselects. For example, with a limit of 2 and positions 0 and
                        // 1 selected, tapping 3 does nothing until one of them is deselected.
                        if (selected.remove(position)) {
                            v.setSelected(false);
                        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
                            selected.add(position);
                            v.setSelected(true);
                        }
                    }
                });
            }
            addView(view);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }
}
