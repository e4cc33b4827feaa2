/*
 * Listens to global layouts of a decor view and treats the gap between the root height and the
 * visible frame's bottom as the keyboard. init must be called on the instance from get before
 * anything is reported. The listener hears only changes of state.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Reports the soft keyboard opening and closing, from the visible height of the window. */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private View decorView;
    private OnKeyboardStateChangeListener listener;
    private boolean open;

    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    public KeyboardWatcher init(Context context, View decorView, OnKeyboardStateChangeListener listener) {
        this.decorView = decorView;
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screen = decorView.getRootView().getHeight();
        int keyboard = screen - r.bottom;
        // Open when the gap exceeds a quarter of the root height: on a 2000 px root, 600 px counts
        // as open and 300 px does not.
        boolean nowOpen = keyboard > screen / 4;
        if (nowOpen != open) {
            open = nowOpen;
            // A close is reported with height 0.
            if (listener != null) listener.onKeyboardStateChange(open, nowOpen ? keyboard : 0);
        }
    }
}
