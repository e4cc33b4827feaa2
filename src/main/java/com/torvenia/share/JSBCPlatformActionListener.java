package com.torvenia.share;

import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

/**
 * Result of a share or third-party login on one platform. action is the platform's action code
 * (0 share, 1 login, or -1 for errors raised before the action started).
 */
public interface JSBCPlatformActionListener {
    void onComplete(JSBCPlatForm platForm, int action, HashMap<String, Object> data);

    void onError(JSBCPlatForm platForm, int action, Throwable error);

    void onCancel(JSBCPlatForm platForm, int action);
}
