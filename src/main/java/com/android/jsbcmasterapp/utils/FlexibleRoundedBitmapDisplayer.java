package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Poster snapshots: draws a view into a bitmap and keeps it as a file for sharing. */
public class FlexibleRoundedBitmapDisplayer {

    /** The view's picture (white background), also written to getPostPath. Null without a view. */
    public static Bitmap loadBitmapFromView(Activity activity, View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(getPostPath(activity))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getPostPath(Activity activity) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return new File(dir, "poster.jpg").getPath();
    }
}
