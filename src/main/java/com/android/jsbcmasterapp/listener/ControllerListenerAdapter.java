package com.android.jsbcmasterapp.listener;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco controller listener with empty callbacks; callers override what they need.
 */
public class ControllerListenerAdapter extends BaseControllerListener<ImageInfo> {
}
