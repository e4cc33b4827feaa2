/*
 * Builds a one-row input bar in code when the dialog is first created and sends its text through
 * HomBiz. The caller sets the public fields before showing it. The send button's click runs send,
 * which checks the text, posts it and waits for the callback. Only a 200 result closes the dialog
 * and notifies the owner.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Bottom comment box. Sends the text with HomBiz.comment to globalId (as extraId when isMyPost),
 * replying to commentId when set. On code 200 the dialog closes and onFinshListener.finish runs.
 */
public class ReplyDialog extends Dialog {
    /**
     * The caller fills these public fields. replyName is read only while the view is first built,
     * so it must be set before the first show. The two ids are read at every send.
     */
    public String globalId, commentId, replyName;
    public boolean isMyPost;
    /**
     * May be null; the success path checks it before calling.
     */
    private final OnFinshListener onFinshListener;
    private EditText editText;

    public interface OnFinshListener {
        void finish();
    }

    public ReplyDialog(Context context, OnFinshListener onFinshListener) {
        // The bottom dialog style is looked up by resource name through Res.
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.onFinshListener = onFinshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setPadding(20, 20, 20, 20);
        editText = new EditText(getContext());
        // A null or empty replyName gives the plain comment hint; otherwise the hint names the
        // person being replied to.
        editText.setHint(TextUtils.isEmpty(replyName) ? "写评论..." : "回复 " + replyName);
        editText.setMaxLines(4);
        // Zero width with weight 1 lets the text box take all the width the send button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        layout.addView(send);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to show when the dialog's window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final Context context = getContext();
        // Trimming means text made only of spaces is refused like empty text, and no request is
        // made.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.toast(context, "请输入评论内容");
            return;
        }
        // Both ids and isMyPost are passed as they stand at this moment. The server message is
        // toasted whatever the code, and on any code other than 200 the dialog stays open with its
        // text, so the user can resend.
        HomBiz.getInstance().comment(context, isMyPost, globalId, content, commentId, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean data) {
                ToastUtils.toast(context, message);
                if (code == 200) {
                    // The dialog is dismissed before the owner is told, so finish runs with the
                    // box already closed.
                    dismiss();
                    if (onFinshListener != null) onFinshListener.finish();
                }
            }
        });
    }
}
