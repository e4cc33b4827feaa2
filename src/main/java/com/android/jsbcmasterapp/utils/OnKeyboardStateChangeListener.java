/*
 * Callback of KeyboardWatcher: the open state, and the keyboard height in px, which is 0 when
 * closed.
 */
package com.android.jsbcmasterapp.utils;

public interface OnKeyboardStateChangeListener {
    void onKeyboardStateChange(boolean isOpen, int height);
}
