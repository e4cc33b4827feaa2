package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The text-size slider of TextSizeSetDialog; the dialog handles its steps and labels.
 */
public class TextSeekBar extends AppCompatSeekBar {
    public TextSeekBar(Context context) {
        super(context);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
