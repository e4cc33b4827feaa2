/*
 * Stand-in for devlib's BlurUtils (not served by Maven Central): a box blur (three passes each
 * way approximate a Gaussian) over a copy of the bitmap, scaled down 4x first.
 */
package demo.android.com.devlib.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtils {
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / 4);
        int[] pixels = new int[w * h], tmp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, tmp, w, h, r);
            blur(tmp, pixels, h, w, r);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each row of in (w x h) and writes it transposed into out (h x w). */
    private static void blur(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++, n++) {
                    int c = in[row + k];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[x * h + y] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
