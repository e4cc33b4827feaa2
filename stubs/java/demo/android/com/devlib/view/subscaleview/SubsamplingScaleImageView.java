/*
 * Stand-in for devlib's copy of subsampling-scale-image-view (not served by Maven Central): an
 * ImageView that shows a large image decoded at a reduced sample size (longest side at most
 * 2048 px), fitted to the view, with pinch zoom (1x to 5x) and dragging while zoomed. Unzoomed
 * taps reach the click listener.
 */
package demo.android.com.devlib.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class SubsamplingScaleImageView extends AppCompatImageView {
    private static final int MAX_SIDE = 2048;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Matrix base;
    private float scale = 1, lastX, lastY;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1, Math.min(5, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                applyZoom();
                return true;
            }
        });
    }

    public void setImage(ImageSource source) {
        scale = 1;
        applyZoom();
        // The image is decoded right here on the calling thread, whereas the library loads it in a
        // background task.
        setImageBitmap(source.bitmap != null ? source.bitmap : decode(source.path));
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }

    private void applyZoom() {
        if (scale <= 1.01f) {
            scale = 1;
            zoom.reset();
            base = null;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (base == null) base = new Matrix(getImageMatrix());
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        boolean zoomed = scale > 1;
        if (zoomed && e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            zoom.postTranslate(e.getX() - lastX, e.getY() - lastY);
            applyZoom();
        }
        lastX = e.getX();
        lastY = e.getY();
        if (!zoomed && !scaleDetector.isInProgress()) super.onTouchEvent(e);
        return true;
    }
}
