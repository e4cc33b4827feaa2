/*
 * Pages a ViewPager through a list of Views the caller has already built. add replaces the list's
 * contents and notifies the pager. instantiateItem attaches the View at the position and then
 * calls the empty loadData hook, which a subclass can override to fill that page.
 */
package com.android.jsbcmasterapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	public List<View> list;

	public ViewPagerAdapter() {
		list = new ArrayList<View>();

	}

	/**
	 * Clears the list first, so each call replaces the pages rather than appending to them.
	 */
	public void add(List<View> list1) {
		if (list.size() > 0) {
			list.clear();
		}
		list.addAll(list1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager viewPager = (ViewPager) container;
		View view = list.get(position);
		viewPager.addView(view);
		loadData(view, position);
		// The View itself is the page key, which is why isViewFromObject compares by identity.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
		// so the views swapped in by add are shown.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	public void loadData(View view, int position) {

	}
}
