/*
 * Stand-in for devlib's ColorFilterImageView (not served by Maven Central): an ImageView drawn
 * in greyscale while the app is in grey mode (DevConfig.isFilter, copied into the static isFilter
 * whenever one is built).
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import demo.android.com.devlib.utils.DevConfig;

public class ColorFilterImageView extends AppCompatImageView {
    public static boolean isFilter;

    public ColorFilterImageView(Context context) {
        super(context);
        init();
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        isFilter = DevConfig.isFilter;
        setImgColorFilter();
    }

    public void setImgColorFilter() {
        if (isFilter) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }
}
