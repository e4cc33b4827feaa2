/*
 * Placeholder view that stacks an image over a centred message. showEmptyView shows or hides it,
 * and a tap anywhere on it calls reloadListener.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty/no-network placeholder: an image and a message. A tap asks reloadListener to reload.
 * showEmptyView type: 0 no network, 1 no data, -1 hide.
 */
public class EmptyView extends LinearLayout {
    public OnReloadListener reloadListener;
    private final ImageView imageView;
    private final TextView textView;

    public interface OnReloadListener {
        void onReload();
    }

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The 20 is in raw pixels, not scaled by density.
        textView.setPadding(0, 20, 0, 0);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is read at tap time, so it can be set after construction. With none set, a
        // tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) reloadListener.onReload();
            }
        });
    }

    public void showEmptyView(int type, String msg) {
        // Only -1 hides the view. Any other type, 0, 1 or another value, shows the message, and
        // the image stays whatever setEmptyViewImg last set.
        if (type == -1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(msg);
    }

    public void setEmptyViewImg(int res) {
        imageView.setImageResource(res);
    }
}
