/*
 * A translucent overlay with an icon over a position/duration label. The owner calls show,
 * setDuration, setProgress and setImageResource while seeking, then delayHide. One shared runnable
 * does the hiding, so a new show or delayHide cancels any hide still pending.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Seek overlay: a forward/back icon over "position/duration". delayHide hides it after a second.
 */
public class ShowChangeLayout extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private int duration;
    /**
     * A single instance is needed so removeCallbacks can find and cancel the hide posted earlier.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ShowChangeLayout(Context context) {
        this(context, null);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(imageView);
        addView(textView);
        // Hidden until show is called.
        setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void show() {
        // Cancels a pending hide, so an overlay that shows again during a seek does not vanish
        // partway through.
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
    }

    /**
     * Must be set before setProgress to mean anything. Left at 0, the total shows as 00:00.
     */
    public void setDuration(int ms) {
        duration = ms;
    }

    public void setProgress(int ms) {
        textView.setText(format(ms) + "/" + format(duration));
    }

    public void delayHide() {
        removeCallbacks(hideRunnable);
        // Each call restarts the one-second countdown, so the overlay hides one second after the
        // last call.
        postDelayed(hideRunnable, 1000);
    }

    private static String format(int ms) {
        // Negative input counts as 0. For example, 3725000 ms is 3725 s, which gives 01:02:05,
        // while 65000 ms stays below an hour and gives 01:05.
        int s = Math.max(ms, 0) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
