/*
 * A Fresco drawee view that turns greyscale when ColorFilterImageView.isFilter is set at
 * construction, and relays load results to an optional listener.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** A Fresco list image (gif capable) with the grey filter; tells picLoadListener when loaded. */
public class ItemGifColorFilterImageView extends SimpleDraweeView {
    public OnPicLoadListener picLoadListener;

    public ItemGifColorFilterImageView(Context context) {
        super(context);
        init();
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The flag is read once per view, in init, so views created before it changes keep their
        // old look.
        if (ColorFilterImageView.isFilter) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps every colour to grey.
            cm.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }

    /** Called when the image has loaded (bitmap may be null). */
    public void loadComplate(int width, int height, Bitmap bitmap) {
        // The view never calls this itself; code that loads the image must call it. Without a
        // listener the call does nothing.
        if (picLoadListener != null) picLoadListener.loadComplate(width, height, bitmap);
    }

    /**
     * Receives the loaded size and a bitmap that may be null.
     */
    public interface OnPicLoadListener {
        void loadComplate(int width, int height, Bitmap bitmap);
    }
}
