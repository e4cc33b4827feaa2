package com.eldero.android.silent;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** In-memory hand-over of the liveness image from the activity to the plugin, by key. */
public class SimpleImageStore {
    private static final SimpleImageStore INSTANCE = new SimpleImageStore();
    private final Map<String, Bitmap> images = new HashMap<>();

    public static SimpleImageStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        images.clear();
        images.put(key, bitmap);
    }

    public synchronized Bitmap get(String key) {
        return key == null ? null : images.get(key);
    }
}
