/*
 * A Dialog using the bottom style, which resets its window to the bottom edge, at full width and
 * content height, each time it starts. Subclasses supply their own content.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.android.jsbcmasterapp.Res;

/**
 * Base of dialogs that slide up from the bottom at full width.
 */
public class UpPopBottomDialog extends Dialog {
    public UpPopBottomDialog(Context context) {
        super(context, Res.getStyleID("MyDialogStyleBottom"));
    }

    @Override
    protected void onStart() {
        // Runs after super.onStart, when the window exists, and again on every show, so the layout
        // cannot drift back to the style's defaults.
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
