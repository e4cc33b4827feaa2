package com.torvenia.share.utils;

/**
 * Error of the share module (platform not initialised, nothing to share, app not installed...).
 */
public class JSBCShareException extends RuntimeException {
    public JSBCShareException(String message) {
        super(message);
    }
}
