/*
 * Derives one colour from a bitmap by shrinking it and averaging chosen pixels, with grey as the
 * fallback.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A representative color of an image: the average of its most saturated pixels. */
public class PaletteUtils {
    public static int parseColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return Color.GRAY;
        // Shrinking to 24x24 limits the work to 576 pixels whatever the source size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 24, 24, true);
        long r = 0, g = 0, b = 0, n = 0;
        float[] hsv = new float[3];
        // The first pass keeps only pixels with saturation above 0.35 and value above 0.3. If none
        // qualify, as in a greyscale image, the second pass averages every pixel.
        for (int pass = 0; pass < 2 && n == 0; pass++) {
            for (int x = 0; x < small.getWidth(); x++) {
                for (int y = 0; y < small.getHeight(); y++) {
                    int c = small.getPixel(x, y);
                    Color.colorToHSV(c, hsv);
                    if (pass == 1 || (hsv[1] > 0.35f && hsv[2] > 0.3f)) {
                        r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
                    }
                }
            }
        }
        // createScaledBitmap can return the source itself when the size already matches, so only a
        // separate copy is recycled and the caller's bitmap stays usable.
        if (small != bitmap) small.recycle();
        return n == 0 ? Color.GRAY : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
