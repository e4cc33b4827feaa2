package com.android.jsbcmasterapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.jsbcmasterapp.utils.SavePicUtils;

/**
 * Shown on a long press on a page image: offers to save the image to the gallery.
 */
public class WebLongClickDialog extends AlertDialog {
    public WebLongClickDialog(final Context context, final String imageUrl) {
        super(context);
        setButton(BUTTON_POSITIVE, "保存图片", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new SavePicUtils(context).downloadAndSave(context, imageUrl);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
