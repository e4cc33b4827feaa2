package com.android.jsbcmasterapp.utils;

import android.view.View;

/** A click listener that drops clicks within 1 s of the last one. */
public abstract class NoDoubleListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick > 1000) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
