package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The channel editor for text-style navigation (navType 1): the same editor with channels shown
 * as plain text labels instead of tiles.
 */
public class SetChannelTextDialog extends SetChannelDialogDefault {
    public SetChannelTextDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void styleItem(TextView tv) {
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(15);
        tv.setPadding(dp(10), dp(6), dp(10), dp(6));
    }
}
