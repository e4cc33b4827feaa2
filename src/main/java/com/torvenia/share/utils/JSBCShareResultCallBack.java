package com.torvenia.share.utils;

/**
 * Result of JSBCSharePlatform.share: 0 shared, -1 failed, 1 cancelled.
 */
public interface JSBCShareResultCallBack {
    void onShareResult(int code);
}
