/*
 * Shows HTML consent text with two buttons that forward to one listener. Links in the text are
 * made tappable after the dialog is shown. Back and outside taps cannot close it.
 */
package com.android.jsbcmasterapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Privacy-policy consent shown before the app starts its SDKs. "同意" calls onSure, "不同意并退出"
 * calls onExit. It cannot be dismissed otherwise.
 */
public class SecretDialog extends AlertDialog {
    /**
     * If it is null, either button only closes the dialog and nothing else runs.
     */
    public OnSureClickListener onSureClickListener;

    public interface OnSureClickListener {
        void onSure();

        void onExit();
    }

    public SecretDialog(Context context, String text) {
        super(context);
        setTitle("用户协议与隐私政策");
        // A null text is shown as an empty message instead of failing in the HTML parse.
        setMessage(Html.fromHtml(text == null ? "" : text));
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSureClickListener != null) onSureClickListener.onSure();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意并退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onSureClickListener != null) onSureClickListener.onExit();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The message view exists only once the dialog is shown, which is why this runs after
        // super.show. Without LinkMovementMethod, links in the HTML would draw but not respond to
        // taps.
        TextView message = findViewById(android.R.id.message);
        if (message != null) message.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
