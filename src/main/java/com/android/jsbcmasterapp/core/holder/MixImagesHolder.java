package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Title over one large picture with two small ones beside it (showType 90, item_mix_images).
 */
public class MixImagesHolder extends ImagesHolder {

    public MixImagesHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void sizeImages() {
        int small = (screenWidth() - 40) / 3;
        setSize(images[0], small * 2, 0.75);
        setSize(images[1], small, 0.75);
        setSize(images[2], small, 0.75);
    }
}
