/*
 * Image view that applies a colour matrix filter on construction, painting every visible pixel
 * white while keeping its transparency.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class BLackWhiteImageView extends ImageView {
    public static boolean isFilter = false;


    public Context context;

    public BLackWhiteImageView(Context context) {
        super(context);
        init(context);

    }

    public BLackWhiteImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BLackWhiteImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImgColorFilter();
        this.context = context;

    }


    /**
     * RGB通道各加255，图片显示为白色，保留透明度
     */
    public void setImgColorFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Each row of five holds multipliers for R, G, B and A plus an offset; the three colour
        // rows add 255 to an identity, so results clamp at 255, while the alpha row passes alpha
        // through unchanged.
        cm.set(new float[]{1, 0, 0, 0, 255, 0, 1, 0, 0, 255, 0, 0, 1, 0, 255, 0, 0, 0, 1, 0});
        ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(cm);
        setColorFilter(grayFilter);
    }


}
