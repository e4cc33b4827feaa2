/*
 * Toolbar built on BaseToolBar that adds no content of its own and only changes sizing: the left
 * width is capped at screenWidth, and the right width is cut so that left plus right fits on the
 * screen, before the center is positioned.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.base.BaseToolBar;

public class TabToolBar extends BaseToolBar {

    /**
     * Returns a new toolbar on each call, not a shared instance.
     */
    public TabToolBar getInstance(Context context) {
        return new TabToolBar(context);
    }

    public TabToolBar(Context context) {
        super(context);
    }

    public TabToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSizeByLCR(int left, int center, int right) {
        super.setSizeByLCR(left, center, right);
        int realLeft = left;
        int realRight = right;
        if (left > screenWidth)
            realLeft = screenWidth;
        resetLinearParam(leftLayout);
        setParamsWidth(leftLayout, realLeft);
        /*total is > screen width then intercept the left layout of width*/
        if (realLeft + right > screenWidth)
            realRight = screenWidth - realLeft;
        resetLinearParam(rightLayout);
        setParamsWidth(rightLayout, realRight);
        standCenterBody();
    }
}
