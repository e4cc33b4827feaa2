/*
 * ImageView subclass that adds no behaviour; each constructor passes its arguments unchanged to
 * the matching ImageView constructor.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class CImageView extends ImageView {
    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API level 21.
     */
    public CImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
