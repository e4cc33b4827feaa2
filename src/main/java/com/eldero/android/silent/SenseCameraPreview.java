/*
 * Hosts a full-size SurfaceView and starts a SenseCamera on it once both a start has been
 * requested and the surface exists, whichever happens second. If the start fails inside
 * start(camera), the exception goes to the caller. If it fails during surface creation, it is
 * reported through StartListener.onFail instead.
 */
package com.eldero.android.silent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/** Camera preview surface; starts the camera once the surface exists. */
public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private SenseCamera camera;
    private boolean surfaceAvailable, startRequested;
    private StartListener startListener;

    public interface StartListener {
        void onFail();
    }

    public SenseCameraPreview(Context context) {
        this(context, null);
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    public void start(SenseCamera camera) throws IOException {
        this.camera = camera;
        // Passing null cancels any pending start.
        startRequested = camera != null;
        startIfReady();
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // The flag is cleared only after a successful start, so a failed attempt is tried
            // again the next time the surface is created.
            camera.start(surfaceView.getHolder());
            startRequested = false;
        }
    }

    public void stop() {
        if (camera != null) camera.stop();
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (Exception e) {
            if (startListener != null) startListener.onFail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera keeps running until stop or release is called.
        surfaceAvailable = false;
    }
}
