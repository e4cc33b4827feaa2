/*
 * Draws a white layer over the whole view with a circular hole, then outlines the hole with a blue
 * 6px ring. The circle's radius is 36% of the width, and its centre is at mid-width, 40% of the
 * way down.
 */
package com.eldero.android.silent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Face frame over the camera preview: a white mask with a round window in the upper half. */
public class AbstractOverlayView extends View {
    private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG), ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public AbstractOverlayView(Context context) {
        this(context, null);
    }

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(Color.WHITE);
        ring.setColor(0xFF1E88E5);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // e.g. a 1000x2000 view gives radius 360 centred at (500, 800).
        float w = getWidth(), h = getHeight(), r = w * 0.36f, cy = h * 0.4f;
        path.reset();
        // With even-odd filling the circle lies inside two shapes, so it stays unpainted and the
        // preview shows through it.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.addCircle(w / 2, cy, r, Path.Direction.CW);
        canvas.drawPath(path, mask);
        canvas.drawCircle(w / 2, cy, r, ring);
    }
}
