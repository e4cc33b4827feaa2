/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (not served by Maven Central): a scrollable tab
 * strip bound to a ViewPager (titles from the adapter's getPageTitle, tap selects the page,
 * swiping moves the indicator), done with Material's TabLayout.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class SlidingTabLayout extends TabLayout {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
