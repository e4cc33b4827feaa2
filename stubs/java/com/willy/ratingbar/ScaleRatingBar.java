/*
 * Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar; not served by Maven
 * Central): the framework RatingBar (rating get/set, change listener).
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
