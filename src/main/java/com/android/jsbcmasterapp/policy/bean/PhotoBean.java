package com.android.jsbcmasterapp.policy.bean;

import java.io.Serializable;

/**
 * A photo attached to a question; width/height (pixels, 0 when unknown) give the shown ratio.
 */
public class PhotoBean implements Serializable {
    public String url;
    public int width;
    public int height;
}
