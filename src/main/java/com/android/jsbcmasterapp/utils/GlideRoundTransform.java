/*
 * A Glide bitmap transformation that rounds image corners. The dp radius is turned into px once,
 * in the constructor. equals, hashCode and updateDiskCacheKey all derive from that px radius, so
 * Glide's memory and disk caches keep separate entries per radius.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the corners of a Glide image; the radius is given in dp. */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Rounded to whole px: at density 3.0, a radiusDp of 5 gives 15.
        radius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A zero or negative radius returns the input bitmap unchanged.
        return radius <= 0 ? toTransform : TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return GlideRoundTransform.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Class name plus radius forms the key, so an image cached with other corners is not
        // reused.
        messageDigest.update((GlideRoundTransform.class.getName() + radius).getBytes(Charset.forName("UTF-8")));
    }
}
