/*
 * Stand-in for devlib's ShapeTextview (not served by Maven Central): a TextView whose background
 * is a rounded rectangle of a fill colour with an optional stroke.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextview extends AppCompatTextView {
    public ShapeTextview(Context context) {
        super(context);
    }

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgStyle(int color, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        if (strokeWidth > 0) bg.setStroke(strokeWidth, strokeColor);
        setBackground(bg);
    }

    public void setBgStyle(int red, int green, int blue, int radius, int strokeWidth, int strokeColor) {
        setBgStyle(Color.rgb(red, green, blue), radius, strokeWidth, strokeColor);
    }
}
