/*
 * Draws finger strokes over a transparent layer. The stroke being drawn is kept as a Path and
 * painted over the bitmap in onDraw. On finger up or cancel it is drawn into the bitmap's canvas
 * for good. Colour and width come from a single Paint, which both the live stroke and the
 * committing draw use.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * Doodle layer: finger strokes are drawn with the current colour and width into a transparent
 * bitmap of the given size.
 */
public class TuYaView extends View {
    /**
     * The bitmap holds every finished stroke; path holds only the stroke in progress, and is null
     * between strokes.
     */
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private float lastX, lastY;

    public TuYaView(Context context, int width, int height) {
        super(context);
        // Each size is raised to at least 1, since Bitmap.createBitmap rejects a width or height
        // of 0.
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // STROKE style with round joins and caps draws smooth lines instead of filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, 0, 0, null);
        // The live stroke is drawn with the current paint on each frame, so a colour or width
        // change mid-stroke changes how it looks.
        if (path != null) c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives with no stroke begun from a down event is ignored.
                if (path == null) break;
                // Uses the previous point as the control point and the midpoint as the end point,
                // which smooths the line. For example, with last point (0,0) and new point
                // (10,20), the curve ends at (5,10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (path != null) {
                    path.lineTo(x, y);
                    // Once drawn into the bitmap the stroke keeps its colour and width, so later
                    // paint changes do not alter it.
                    canvas.drawPath(path, paint);
                    path = null;
                }
                break;
        }
        // Stored after every event, so the next move curves from this point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true claims the down event, which is needed for the move and up events to
        // arrive here.
        return true;
    }

    public void clearCanvas() {
        // Both calls clear the same bitmap. Any unfinished stroke is dropped as well.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        path = null;
        invalidate();
    }

    public void setPaintSize(int size) {
        // Takes effect at once for the live stroke and for every stroke committed after it.
        paint.setStrokeWidth(size);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }
}
