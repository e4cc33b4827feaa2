/*
 * Builds three full-width buttons in a vertical white panel and shows it over the bottom of a
 * window. The button index decides the action. Only cancel, or any tap while no listener is set,
 * closes the popup here.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom popup to choose a picture source: camera, gallery or cancel.
 */
public class SelectPicPopupWindow extends PopupWindow {
    private PhotoChooseListener photoChooseListener;

    public interface PhotoChooseListener {
        void takePhoto();

        void pickPhoto();
    }

    public SelectPicPopupWindow(Activity context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The array order fixes the meaning of each index in the click handler: 0 is camera, 1 is
        // gallery, 2 is cancel.
        String[] texts = {"拍照", "从相册中选择", "取消"};
        for (int i = 0; i < texts.length; i++) {
            // The final copy of i gives each button's listener its own index.
            final int index = i;
            Button button = new Button(context);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera and gallery taps leave the popup open, so the listener must dismiss
                    // it if it should close.
                    if (index == 2 || photoChooseListener == null) dismiss();
                    else if (index == 0) photoChooseListener.takePhoto();
                    else photoChooseListener.pickPhoto();
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a non-null background, lets the back key and taps outside close
        // the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPhotoChooseListener(PhotoChooseListener listener) {
        this.photoChooseListener = listener;
    }

    public void showPopupWindow(View anchor) {
        // The anchor only supplies the window; the popup sits at the bottom of that window with no
        // offset.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
