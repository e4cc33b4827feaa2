/*
 * A FrameLayout that passes every touch event to a GestureDetector before normal dispatch, then
 * turns each fling into one of four callbacks along the direction that moved most. Children still
 * receive and handle their events as usual.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame around a flipper that turns flings into up/down/left/right callbacks. Taps still reach
 * the children.
 */
public class VerticalGestureDetector extends FrameLayout {
    private OnGesture onGesture;
    private final GestureDetector detector;

    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }

    public VerticalGestureDetector(Context context) {
        this(context, null);
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the gesture's down event was not seen. A fling with no
                // listener, or a missing event, is not handled.
                if (onGesture == null || e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // The larger movement picks the axis, and a tie goes to horizontal. For example,
                // dx = -120 and dy = 40 gives left.
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (dy < 0) onGesture.up();
                    else onGesture.down();
                } else {
                    if (dx < 0) onGesture.left();
                    else onGesture.right();
                }
                return true;
            }
        });
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event, even ones a child goes on to consume, so a fling over a
        // clickable child is still caught.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event when no child does keeps the rest of the gesture coming through
        // dispatchTouchEvent to the detector.
        return true;
    }
}
