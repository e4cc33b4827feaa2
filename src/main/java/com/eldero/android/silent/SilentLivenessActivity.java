package com.eldero.android.silent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;

import com.eldero.android.utilslibrary.SPUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * Silent liveness capture: after the preview has run SETTLE_MS, one preview frame is taken as
 * the face image, stored in SimpleImageStore under a new key (saved as pref
 * "silentLivenessImage" and put in the result as RESULT_IMAGE_KEY) and written to
 * images/silent_liveness_image; the screen then finishes with RESULT_OK. The liveness decision
 * itself is the server's (WiiauthPlugin sends the image for verification).
 */
@SuppressWarnings("deprecation")
public class SilentLivenessActivity extends AbstractSilentLivenessActivity {
    private static final long SETTLE_MS = 1500;
    private long firstFrameAt;

    @Override
    protected void onResume() {
        super.onResume();
        firstFrameAt = 0;
        mStartInputData = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mStartInputData || data == null) return;
        long now = SystemClock.elapsedRealtime();
        if (firstFrameAt == 0) firstFrameAt = now;
        if (now - firstFrameAt < SETTLE_MS) return;
        mStartInputData = false;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
            byte[] jpeg = out.toByteArray();
            Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            Matrix m = new Matrix();
            m.postRotate(mSenseCamera.getSensorOrientation());
            if (mSenseCamera.isFront()) m.postScale(-1, 1);
            Bitmap face = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, true);
            String key = "silent_" + System.currentTimeMillis();
            SimpleImageStore.getInstance().put(key, face);
            SPUtils.init().put("silentLivenessImage", key);
            saveDataToFile(null, Collections.singletonList(jpeg));
            mIsCanceled = false;
            setResult(RESULT_OK, new Intent().putExtra(RESULT_IMAGE_KEY, key));
            finish();
        } catch (Exception e) {
            reBegin(ResultCode.STID_E_DETECT_FAIL);
        }
    }

    @Override
    void reBegin(ResultCode resultCode) {
        showError(getErrorNotice(resultCode));
        firstFrameAt = 0;
        mStartInputData = true;
    }
}
