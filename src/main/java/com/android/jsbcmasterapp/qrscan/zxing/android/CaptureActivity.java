/*
 * Scans a code from the camera or from an album picture and hands its text back. surfaceCreated
 * opens the camera and starts a preview with this activity as the frame callback. onPreviewFrame
 * sends frames to QrCodeUtils.decodeFrame on a worker thread, and onActivityResult decodes a
 * picked image with QrCodeUtils.getQrcode. Both paths end in onResult, which the done flag lets
 * run only once before the activity finishes; surfaceDestroyed releases the camera.
 */
package com.android.jsbcmasterapp.qrscan.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QrCodeUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.io.InputStream;

/**
 * QR code scanner: camera preview frames (or, with extra show_album, a picture from the album)
 * are decoded. The text is returned as extra "qrcode", or, when extra result_open names an
 * activity, that activity is started with the text under extra result_key.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_ALBUM = 1;
    private Camera camera;
    /**
     * decoding keeps at most one frame decode running, and done blocks further frames and results
     * after the first success; the worker changes decoding only through runOnUiThread.
     */
    private boolean decoding, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("capture_layout"));
        ((SurfaceView) findViewById(Res.getWidgetID("capture_preview"))).getHolder().addCallback(this);
        findViewById(Res.getWidgetID("capture_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View album = findViewById(Res.getWidgetID("capture_album"));
        // The album button is shown unless the caller passes show_album as false.
        album.setVisibility(getIntent().getBooleanExtra("show_album", true) ? View.VISIBLE : View.GONE);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no back-facing camera, Camera.open returns null and the next call throws; the
            // exception lands in the catch, which shows the toast.
            camera = Camera.open();
            // This rotates only the shown preview for a portrait screen; the bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters p = camera.getParameters();
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released, so no
            // frame is delivered for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || done || camera == null) return;
        decoding = true;
        // The preview size is read on this thread, while the camera is still open, before the
        // worker starts.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                final String text = QrCodeUtils.decodeFrame(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset before the result is handled; when text is null, the
                        // next frame starts a new decode.
                        decoding = false;
                        if (text != null) onResult(text);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000 x 3000 picture decodes as 2000 x 1500, a
            // quarter of the pixels.
            o.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
            String text = QrCodeUtils.getQrcode(this, bitmap);
            if (text != null) onResult(text);
            else ToastUtils.showShort(this, "未识别到二维码");
        } catch (Exception e) {
            ToastUtils.showShort(this, "未识别到二维码");
        }
    }

    private void onResult(String text) {
        if (done) return;
        done = true;
        String open = getIntent().getStringExtra("result_open");
        if (open != null) {
            String key = getIntent().getStringExtra("result_key");
            // The text goes under result_key, or under "qrcode" when that extra is missing; in
            // this branch no result is set for the caller.
            startActivity(new Intent().setClassName(this, open).putExtra(key == null ? "qrcode" : key, text));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("qrcode", text));
        }
        finish();
    }
}
