package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;

/**
 * Title and source on the left, picture on the right (item_left_two_colum_right_image).
 */
public class LeftTwoColumnRightImageHolder extends NormalImageHolder {

    public LeftTwoColumnRightImageHolder(Context context, View view) {
        super(context, view);
    }
}
