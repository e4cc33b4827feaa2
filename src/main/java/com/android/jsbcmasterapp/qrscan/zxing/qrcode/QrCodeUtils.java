/*
 * Decodes bar codes with ZXing: getQrcode turns a bitmap's ARGB pixels into a LuminanceSource, and
 * decodeFrame does the same for a camera frame's bytes. decode runs a MultiFormatReader over the
 * source and retries on the inverted image when that fails.
 */
package com.android.jsbcmasterapp.qrscan.zxing.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Reads QR (and other bar) codes from pictures and camera frames. */
public class QrCodeUtils {

    /** The code's text in the picture, or null when none is found. */
    public static String getQrcode(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    /** Decodes an NV21 camera frame. */
    public static String decodeFrame(byte[] data, int width, int height) {
        // Only the luminance plane, the first width times height bytes, is read, over the whole
        // frame and without mirroring.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader search more thoroughly, at the cost of more time per frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            try {
                // Inverting the luminance lets codes printed light on dark be found; if this
                // second try also fails, the result is null.
                return reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())), hints).getText();
            } catch (Exception e2) {
                return null;
            }
        }
    }
}
