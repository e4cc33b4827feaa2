/*
 * Alert dialog with a message and one confirm button that calls onSureClickListener. The listener
 * is read at click time, so it may be set after construction, and AlertDialog closes itself after
 * the button is pressed.
 */
package com.android.jsbcmasterapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with one confirm button; the confirm goes to onSureClickListener.
 */
public class GeneralNoticeSingleDialog extends AlertDialog {
    public OnSureClickListener onSureClickListener;

    public interface OnSureClickListener {
        void onSure();
    }

    public GeneralNoticeSingleDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSureClickListener != null) onSureClickListener.onSure();
            }
        });
    }
}
