package com.android.jsbcmasterapp.utils;

import android.graphics.BitmapFactory;

public class ImageUtils {
    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        return o;
    }

    /** Sets a power-of-two sample size so the decoded image has at most maxPixels (needs outWidth/outHeight, else leaves 1). */
    public static void resetOptions(BitmapFactory.Options options, int maxPixels) {
        options.inJustDecodeBounds = false;
        int sample = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) sample *= 2;
        }
        options.inSampleSize = sample;
    }
}
