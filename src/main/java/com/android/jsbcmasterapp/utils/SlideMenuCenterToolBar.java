/*
 * Toolbar built on BaseToolBar that places an inflated menu view in the left area and a user image
 * view in the right area. The sides are pinned to the left and right edges once the base root is
 * initialised. setSizeByLCR keeps the two side widths within screenWidth before the center is laid
 * out.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseToolBar;

public class SlideMenuCenterToolBar extends BaseToolBar {
    /**
     * This is an instance method that returns a fresh toolbar each time, not a shared one, so it
     * needs an existing instance to call it.
     */
    public SlideMenuCenterToolBar getInstance(Context context) {
        return new SlideMenuCenterToolBar(context);
    }

    public SlideMenuCenterToolBar(Context context) {
        super(context);
    }

    public SlideMenuCenterToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initBaseViewByRoot() {
        super.initBaseViewByRoot();
        // The side content is added only after the base initialisation has run.
        setRootTypeTabLogoCenter();
    }

    @Override
    public void setSizeByLCR(int left, int center, int right) {
        super.setSizeByLCR(left, center, right);
        // Clamps the widths. Example with screenWidth 1080: left 1200 and right 300 give realLeft
        // 1080 and realRight 0; left 400 and right 800 give realRight 680.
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
        // The center is positioned only after both side widths are final.
        standCenterBody();
    }

    private void setRootTypeTabLogoCenter() {
        // Inflating with a null root drops the layout parameters declared on the inflated view's
        // root.
        View leftView = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("left_menu_layout"), null);
        leftLayout.addView(leftView);
        // The cast requires leftLayout and rightLayout to sit inside a LinearLayout; another
        // parent would throw ClassCastException.
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
        leftParams.gravity = Gravity.LEFT;
        leftLayout.setLayoutParams(leftParams);

        View rightView = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("user_image_layout"), null);
        rightLayout.addView(rightView);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        rightParams.gravity = Gravity.RIGHT;
        rightLayout.setLayoutParams(rightParams);
    }
}
