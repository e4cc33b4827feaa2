package com.android.jsbcmasterapp.view.share;

/**
 * Reports the code of the share-sheet entry the user tapped.
 */
public interface SharePlatformSelectListener {
    void sharePlatformSelect(int code);
}
