/*
 * Shows a looping banner of ad images with a row of indicator dots along its bottom edge. init
 * builds the pager and dot row inside a fixed-height container and registers a listener that
 * recolours dots and performs the wrap-around jump. loadData pads the list with copies of its end
 * items, inflates one page and one dot per entry, and installs the adapter. The listener relies on
 * the dot count matching the padded page count to find the placeholder pages.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdViewPager extends RelativeLayout {

    private ViewPager imageViewPager;
    private ViewPagerAdapter imageAdapter;// 图片适配器
    /**
     * Holds one dot per page once there are at least two pages, so its child count also serves as
     * the padded page count read by the scroll listener.
     */
    private LinearLayout dotLayout;
    Context context;

    public AdViewPager(Context context) {
        super(context);
        init(context);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        RelativeLayout rl_adupper = new RelativeLayout(context);
        imageViewPager = new ViewPager(context);
        rl_adupper.addView(imageViewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, Utils.dip2px(context, 10));
        rl_adupper.addView(dotLayout, layoutParams);
        // Banner height keeps a 100:345 ratio to the screen width minus 30dp; e.g. with a width of
        // 1080px and 30dp converting to 90px, (1080-90)*100/345 gives 286px after integer
        // division.
        addView(rl_adupper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (BaseApplication.width - Utils.dip2px(context, 30)) * 100 / 345));
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Index of the page whose dot is currently red; onPageSelected updates it and
            // onPageScrollStateChanged reads it.
            int currentPosition = 0;
            boolean isScrolled = false;

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restores the previously selected dot to white before highlighting the new one;
                // the null check covers an index with no dot child.
                View oldDot = dotLayout.getChildAt(currentPosition);
                if (oldDot != null) {
                    oldDot.findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("circle_white_shape"));
                }
                View view = dotLayout.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                setShapeColor(view);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 首尾为占位页，停止滑动后跳到对应的真实页以实现循环
                        if (currentPosition == 0) {
                            // e.g. padded pages [C,A,B,C,A]: settling on page 0, the copy of C,
                            // jumps without animation to page 3, the real C.
                            imageViewPager.setCurrentItem(dotLayout.getChildCount() - 2, false);
                        } else if (currentPosition == dotLayout.getChildCount() - 1) {
                            // Settling on the last page, the copy of A, jumps to page 1, the real
                            // A.
                            imageViewPager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The list passed in is modified in place, growing by two entries when it holds two or more
     * items.
     */
    public void loadData(List<NewsListBean> mAdList) {
        if (mAdList == null || mAdList.isEmpty()) return;//数据加载异常不显示
        // The last item is copied to the front and the first to the end, so [A,B,C] becomes
        // [C,A,B,C,A]; a single item gets no padding and no dots.
        if (mAdList.size() >= 2) {
            NewsListBean firstBean = mAdList.get(0);
            NewsListBean lastBean = mAdList.get(mAdList.size() - 1);
            mAdList.add(firstBean);
            mAdList.add(0, lastBean);
        }
        setVisibility(View.VISIBLE);
        final List<View> list = new ArrayList<>();
        // Clears dots from any earlier load so the dot count matches the new page list.
        dotLayout.removeAllViews();
        int size = mAdList.size();
        for (int i = 0; i < size; i++) {
            final NewsListBean bean = mAdList.get(i);
            View adview = View.inflate(context, Res.getLayoutID("adviewpager_item"), null);
            ItemGifColorFilterImageView ad_imageview = adview.findViewById(Res.getWidgetID("ad_image"));
            list.add(adview);
            NewsHolderUtil.showGifImage(context, ad_imageview, bean, true);
            if (size > 1) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                View view = inflater.inflate(Res.getLayoutID("banner_dot"), null);
                // Dots for the two placeholder pages are hidden but still added, keeping dot
                // indexes aligned with page indexes.
                if (i == 0 || i == size - 1) {
                    view.setVisibility(GONE);
                }
                dotLayout.addView(view);
            }
            // Each page routes its own bean on click, captured per iteration through the final
            // local.
            adview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    bean.Route(context, bean);
                }
            });
        }
        if (dotLayout.getChildCount() > 0) {
            View view = dotLayout.getChildAt(0).findViewById(Res.getWidgetID("iv_dot"));
            view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
            setShapeColor(view);
        }
        imageAdapter = new ViewPagerAdapter();
        imageAdapter.list = list;
        imageViewPager.setAdapter(imageAdapter);
        // Starts on page 1, the first real item, when padding was applied; a single-item list
        // starts on page 0.
        imageViewPager.setCurrentItem(list.size() < 2 ? 0 : 1);
    }

    /**
     * Requires the view's background to be a GradientDrawable, otherwise the cast throws
     * ClassCastException.
     */
    private void setShapeColor(View view) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(AppSettingConfig.getsLineColor());
    }
}
