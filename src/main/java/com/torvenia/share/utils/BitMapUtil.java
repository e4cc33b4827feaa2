package com.torvenia.share.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers of the share module.
 */
public class BitMapUtil {
    /**
     * Draws overlay centred on a copy of background (e.g. a play icon on a video thumbnail). The
     * overlay is scaled down to at most half the background's shorter side. A null argument
     * returns background unchanged.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap overlay) {
        if (background == null || overlay == null) {
            return background;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        int max = Math.min(result.getWidth(), result.getHeight()) / 2;
        Bitmap icon = overlay;
        if (max > 0 && (overlay.getWidth() > max || overlay.getHeight() > max)) {
            float scale = Math.min(max * 1f / overlay.getWidth(), max * 1f / overlay.getHeight());
            icon = Bitmap.createScaledBitmap(overlay, Math.max(1, (int) (overlay.getWidth() * scale)), Math.max(1, (int) (overlay.getHeight() * scale)), true);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(icon, (result.getWidth() - icon.getWidth()) / 2f, (result.getHeight() - icon.getHeight()) / 2f, null);
        return result;
    }
}
