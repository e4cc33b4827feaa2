/*
 * Shows a confirm prompt with the given text, with its panel set to screen width minus 80 dp.
 * After dismissing, it reports the pressed button through the optional public clickListener:
 * Cancel reports 0 and OK reports 1.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Utils;

public class InfoPromptDialog extends Dialog {
    Context context;
    String value;
    /**
     * Set by the caller before a button is pressed; when it is null, both buttons only dismiss.
     */
    public OnBtnClickListener clickListener;

    public interface OnBtnClickListener {
        void onBtnClick(int which);
    }

    public InfoPromptDialog(@NonNull Context context, String value) {
        super(context, Res.getStyleID("DialogStyle"));
        this.context = context;
        this.value = value;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("info_prompt_dialog"));

        View view = findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Leaves 80 dp of screen width outside the panel, converted to pixels for the current
        // density.
        params.width = BaseApplication.width - Utils.dip2px(context, 80);
        view.setLayoutParams(params);
        ((TextView) findViewById(Res.getWidgetID("prompt_text"))).setText(value);
        findViewById(Res.getWidgetID("cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the callback runs after the dialog is closed.
                dismiss();
                if (clickListener != null)
                    clickListener.onBtnClick(0);
            }
        });
        findViewById(Res.getWidgetID("ok_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null)
                    clickListener.onBtnClick(1);
            }
        });
    }
}
