package com.android.jsbcmasterapp.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background is a rounded rectangle set from code.
 */
public class ShapeRelativelayout extends RelativeLayout {
    public ShapeRelativelayout(Context context) {
        super(context);
    }

    public ShapeRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bgColor     fill colour
     * @param radius      corner radius in px
     * @param strokeWidth border width in px (0 = none)
     * @param strokeColor border colour
     */
    public void setBgStyle(int bgColor, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        setBackground(drawable);
    }
}
