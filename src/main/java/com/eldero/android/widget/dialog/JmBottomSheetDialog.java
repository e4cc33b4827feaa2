/*
 * Builds a bottom sheet dialog in code: the Builder collects item labels and a click listener,
 * then create lays out one centred text row per item plus a final cancel row, in a full-width
 * window at the screen's bottom.
 */
package com.eldero.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom action sheet: one row per item and a cancel row; a tap on an item dismisses the sheet
 * and reports the item's index.
 */
public class JmBottomSheetDialog extends Dialog {

    private JmBottomSheetDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Empty by default, so create without addItems shows only the cancel row.
         */
        private String[] items = new String[0];
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The array is kept as given, so changes made to it before create appear in the rows.
         */
        public Builder addItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setItemClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public JmBottomSheetDialog create() {
            final JmBottomSheetDialog dialog = new JmBottomSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < items.length; i++) {
                // Each lambda captures its own copy of the index, so the third row reports 2.
                final int which = i;
                root.addView(row(items[i], v -> {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(dialog, which);
                }));
            }
            // The cancel row calls cancel rather than dismiss and never reaches the item listener,
            // so no index is reported.
            root.addView(row("取消", v -> dialog.cancel()));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // A transparent window background leaves the white rows as the only visible part
                // of the sheet.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView row(String text, View.OnClickListener click) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(16);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            // Padding is 14 dp turned into pixels, e.g. 42 px at density 3.0.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(click);
            return tv;
        }
    }
}
