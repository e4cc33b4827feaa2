/*
 * Shows a swipeable onboarding pager of full-screen startup images, with one indicator dot per
 * page, and then opens MainActivity. initData builds SystemBiz.AndroidStartUpCount image pages and
 * dots. The page listener keeps the dot for the selected page marked. Both a tap on the last image
 * and an idle drag on the last page call openHome, which saves the current version code under
 * guide_init, passes the pushdata extra on and finishes the guide.
 */
package com.android.jsbcmasterapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseCompatActivity {
	public static final String TAG = "GuideActivity";
	private ViewPager mPager;
	private LinearLayout mDotsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag already holds when the base creation code runs.
		isImageTranslucentTheme = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getContentViews() {
		return Res.getLayoutID("activity_guide");
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(Res.getWidgetID("guide_viewpager"));
		mDotsLayout = (LinearLayout) findViewById(Res.getWidgetID("guide_dots"));
	}
	
	@Override
	protected void initListener() {
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Becomes true when a drag leads into a settling animation, and false again at the
			// next drag.
			boolean isScrolled =false;
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == arg0) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						// Reaching the last page by swipe goes drag, settle, idle, so isScrolled
						// is true and nothing happens. A later drag on the last page that reaches
						// idle without settling opens home.
						if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
							openHome();
						}
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						isScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						isScrolled = true;
						break;
				}
			}
		});
	}
	
	
	@Override
	protected void initData() {
		mDotsLayout.removeAllViews();
		final List<View> views = new ArrayList<>();
		for (int i = 0; i < SystemBiz.AndroidStartUpCount; i++) {
			ColorFilterImageView iv = new ColorFilterImageView(this);
			iv.setImgColorFilter();
			mDotsLayout.addView(initDot());
			// The first dot starts selected to match page 0.
			if (i == 0) mDotsLayout.getChildAt(i).setSelected(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Page i uses drawable startup_750_1334_(i+1); for example, the first page loads
			// startup_750_1334_1.
			iv.setImageResource(Res.getDrawableID("startup_750_1334_" + (i + 1)));
			views.add(iv);
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a tap on the last image opens home.
					if (index == SystemBiz.AndroidStartUpCount - 1) {
						openHome();
					}
				}
			});
		}
		mPager.setAdapter(new BaseViewPagerAdapter(views));
	}
	
	//获取轮播小图标
	private View initDot() {
		return LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dot, null);
	}
	
	private void openHome() {
		Utils.saveIntData(this, "guide_init", Utils.obtainVersionCode(this));
		startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("pushdata", getIntent().getStringExtra("pushdata")));
		// Finishing removes the guide from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}
	
}
