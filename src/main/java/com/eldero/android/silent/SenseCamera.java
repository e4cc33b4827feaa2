/*
 * Wraps one android.hardware.Camera chosen by facing, with facing and requested preview size fixed
 * at build time by Builder. start opens the camera, picks the supported preview size closest to
 * the requested one, turns the display for a portrait screen and starts the preview with the
 * stored frame callback. stop halts the preview and frame delivery, while release also frees the
 * camera so that a later start can reopen it. Both orientation getters return 0 until start has
 * chosen a camera.
 */
package com.eldero.android.silent;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The liveness camera (android.hardware.Camera): facing, preview size nearest the requested
 * one, preview frames (NV21) to the callback.
 */
@SuppressWarnings("deprecation")
public class SenseCamera {
    private final int facing, width, height;
    private Camera camera;
    private Camera.PreviewCallback callback;
    private int cameraId = -1;

    private SenseCamera(int facing, int width, int height) {
        this.facing = facing;
        this.width = width;
        this.height = height;
    }

    public static class Builder {
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT, width = 640, height = 480;

        public Builder(Context context) {
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(facing, width, height);
        }
    }

    public void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        this.callback = callback;
        // A callback set while the camera is open takes effect at once; otherwise start applies
        // it.
        if (camera != null) camera.setPreviewCallback(callback);
    }

    /** Opens the camera and shows its preview on the holder. */
    void start(SurfaceHolder holder) throws IOException {
        // Does nothing while a camera is held, even after stop; only release clears it.
        if (camera != null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // When several cameras face the wanted way, the last one in index order is kept.
            if (info.facing == facing) cameraId = i;
        }
        if (cameraId < 0) {
            if (Camera.getNumberOfCameras() == 0) throw new IOException("no camera");
            // If no camera faces the wanted way, camera 0 is used instead.
            cameraId = 0;
        }
        camera = Camera.open(cameraId);
        if (camera == null) throw new IOException("camera not available");
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        if (params.getSupportedPreviewSizes() != null) {
            for (Camera.Size s : params.getSupportedPreviewSizes()) {
                // Closeness is the sum of the width and height differences, and ties keep the
                // earlier size; e.g. for 640x480, 640x360 (distance 120) beats 800x600 (distance
                // 280).
                if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) best = s;
            }
        }
        if (best != null) params.setPreviewSize(best.width, best.height);
        camera.setParameters(params);
        camera.setDisplayOrientation(getOrientation());
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(callback);
        camera.startPreview();
    }

    /** Degrees the camera image is turned from the portrait screen. */
    public int getOrientation() {
        if (cameraId < 0) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Front images are mirrored, so their turn is counted the other way; e.g. a front sensor
        // at 270 gives 90, while a back sensor at 90 stays 90.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
    }

    /** Degrees the sensor image must be turned clockwise to stand upright. */
    public int getSensorOrientation() {
        if (cameraId < 0) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    public boolean isFront() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    void stop() {
        if (camera != null) {
            // The callback is cleared before the preview stops, so no further frames reach it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    void release() {
        stop();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
