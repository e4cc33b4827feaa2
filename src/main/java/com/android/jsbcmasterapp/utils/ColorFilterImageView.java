/*
 * Image view that draws in grayscale when the app's filter mode is on. Every constructor copies
 * DevConfig.isFilter into the static isFilter and applies the filter, so the mode takes effect for
 * views created after it changes.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import demo.android.com.devlib.utils.DevConfig;

/**
 * 灰度设置组件
 */
public class ColorFilterImageView extends AppCompatImageView {

    /**
     * Static, so it holds the value seen by the most recently constructed instance and is shared
     * by all instances.
     */
    public static boolean isFilter;

    public ColorFilterImageView(Context context) {
        super(context);
        init(context);
    }

    public ColorFilterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorFilterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        isFilter = DevConfig.isFilter;
        setImgColorFilter();
    }

    /**
     * Setting saturation to 0 removes all color; when isFilter is false nothing is changed, so a
     * filter already set on the view stays in place.
     */
    public void setImgColorFilter(){
        if (isFilter){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

}
