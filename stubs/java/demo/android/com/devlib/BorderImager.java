/*
 * Stand-in for devlib's BorderImager (not served by Maven Central): an ImageView clipped to
 * rounded corners.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class BorderImager extends AppCompatImageView {
    public BorderImager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
