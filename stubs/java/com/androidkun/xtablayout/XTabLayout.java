/*
 * Stand-in for XTabLayout (com.androidkun:XTabLayout, the app's fork; not served by Maven
 * Central). The tab strip itself is Material's TabLayout, which XTabLayout was derived from; the
 * fork's static setCustomFont sets the typeface and vertical text padding given to every tab
 * label added afterwards.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {
    private static Typeface customFont;
    private static int customPadding;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Channel strips hold many tabs: scrollable unless the layout chose app:tabMode.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "tabMode") == null) {
            setTabMode(MODE_SCROLLABLE);
        }
    }

    public static void setCustomFont(Typeface typeface, int padding) {
        customFont = typeface;
        customPadding = padding;
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (customFont != null) applyFont(tab.view);
    }

    private static void applyFont(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTypeface(customFont);
            text.setPadding(text.getPaddingLeft(), customPadding, text.getPaddingRight(), customPadding);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) applyFont(((ViewGroup) view).getChildAt(i));
        }
    }
}
