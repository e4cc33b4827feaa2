package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.jsbcmasterapp.Res;

/**
 * A small transparent dialog. flag 1 is the "liked" feedback: the like icon is shown and the
 * dialog closes itself after a second. Any other flag shows a loading spinner until dismissed.
 */
public class LottieDialog extends Dialog {
    public int flag;

    public LottieDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (flag == 1) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(Res.getMipMapID("icon_like_on"));
            setContentView(image);
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) dismiss();
                }
            }, 1000);
        } else {
            setContentView(new ProgressBar(getContext()));
        }
    }
}
