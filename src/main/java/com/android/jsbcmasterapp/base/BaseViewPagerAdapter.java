/*
 * Shows a fixed list of ready-made views as pages: instantiateItem puts the page's view into the
 * container and returns the view itself as the page key, isViewFromObject matches keys by
 * identity, and destroyItem takes the view out again.
 */
package com.android.jsbcmasterapp.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over ready-made page views.
 */
public class BaseViewPagerAdapter extends PagerAdapter {
    protected List<View> views;

    public BaseViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages instead of throwing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Routes the ViewGroup overload to the View overload so both framework entry points share
        // one body.
        return instantiateItem((View) container, position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached first in case it is still attached
        // from an earlier instantiation; addView would otherwise throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ViewGroup) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected View getView(View view, int id) {
        return view.findViewById(id);
    }
}
