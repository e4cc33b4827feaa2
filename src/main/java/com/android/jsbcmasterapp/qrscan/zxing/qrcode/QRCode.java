/*
 * Renders text as a QR code bitmap: ZXing's QRCodeWriter makes a size by size matrix, and each
 * cell becomes a black or white pixel.
 */
package com.android.jsbcmasterapp.qrscan.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/** Makes QR code pictures. */
public class QRCode {
    /** A black on white QR code of size x size px for the text; null on failure. */
    public static Bitmap createQRCode(String text, int size) {
        if (text == null || text.isEmpty() || size <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Sets a quiet zone one module wide around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Holds one int per pixel in row order, so size 400 gives 160,000 entries.
            int[] pixels = new int[size * size];
            // BitMatrix.get takes the column first and then the row, while the pixel is stored at
            // index y * size + x.
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    pixels[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
