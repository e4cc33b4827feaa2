/*
 * Draws the parent's image clipped to a rounded rectangle when a corner radius is set, then
 * strokes an optional border over it. Both setters invalidate, so the next onDraw picks up the new
 * values.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A list image: grey filter like ColorFilterImageView, optional rounded corners and border. */
public class ItemColorFilterImageView extends ColorFilterImageView {
    private int cornerRadius;
    private int borderColor;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemColorFilterImageView(Context context) {
        super(context);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in px (0 = square). */
    public void setCornerRadius(int px) {
        cornerRadius = px;
        invalidate();
    }

    /** A 1dp border in this color (0 = none). */
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect and path are shared fields reset on every draw, and rect starts as the full view
        // bounds.
        rect.set(0, 0, getWidth(), getHeight());
        if (cornerRadius > 0) {
            path.reset();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // save/restore confines the clip to the image, so the border drawn afterwards is not
            // clipped.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderColor != 0) {
            // The stroke is one density unit wide (1dp, for example 3 px at density 3.0).
            float w = getResources().getDisplayMetrics().density;
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(w);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its edge. Insetting by half the width keeps the whole line
            // inside the view, where otherwise half of it would be cut off.
            rect.inset(w / 2, w / 2);
            // With cornerRadius 0 this draws a square-cornered border.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
