/*
 * Puts a list of fixed reasons into an AlertDialog. A tap sends the chosen label, with whichever
 * of commentId, globalId and postId the caller set, through HomBiz.report, and closes the dialog
 * at once. The toast comes later from the callback.
 */
package com.android.jsbcmasterapp.view;

import android.app.AlertDialog;
import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Report of a comment (commentId) or of a post (globalId, postId): the user picks a reason and it
 * is sent with HomBiz.report; the server's message is toasted.
 */
public class ReportDialog extends AlertDialog {
    /**
     * List position and array index are the same, so the tapped row maps straight to the label
     * that is sent.
     */
    private static final String[] REASONS = {"色情低俗", "政治敏感", "违法犯罪", "广告骚扰", "谣言虚假", "其他"};
    public String commentId, globalId;
    public int postId;

    public ReportDialog(final Context context) {
        super(context);
        setTitle("举报");
        // A null listener leaves a cancel button that only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        android.widget.ListView list = new android.widget.ListView(getContext());
        list.setAdapter(new android.widget.ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, REASONS));
        list.setOnItemClickListener((parent, view, position, id) -> {
            final Context context = getContext();
            // The reason is sent as the label text itself, not as its index.
            HomBiz.getInstance().report(context, commentId, globalId, postId, REASONS[position], new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String message, BaseBean bean) {
                    ToastUtils.showToast(context, message);
                }
            });
            // Dismissal does not wait for the request. The callback keeps the captured context, so
            // it can still toast after the dialog is gone.
            dismiss();
        });
        // setView must come before super.onCreate, because AlertDialog builds its content during
        // onCreate and a later view would not be placed.
        setView(list);
        super.onCreate(savedInstanceState);
    }
}
