/*
 * Stand-in for Weex's WXException (not served by Maven Central).
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
