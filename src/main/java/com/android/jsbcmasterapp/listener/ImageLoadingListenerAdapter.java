package com.android.jsbcmasterapp.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal Image Loader listener with empty callbacks; callers override what they need.
 */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
