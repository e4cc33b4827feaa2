/*
 * Result of SysPhotoCropper: the cropped image's Uri, or a message on failure.
 */
package com.android.jsbcmasterapp.utils;

import android.net.Uri;

public interface PhotoCropCallBack {
    void onPhotoCropped(Uri uri);

    void onFailed(String message);
}
