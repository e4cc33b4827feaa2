/*
 * Shows a two-page collection screen. A ViewPager holds a CollectFragment on page 0 and, on page
 * 1, a fragment created by class name from another module, under two tab headers and one
 * edit/cancel label in the toolbar. The label text, the isEdit flag and pos (the selected page)
 * together decide which page's edit mode a tap toggles. Changing page turns off edit mode on the
 * page being left. A local broadcast carrying action "refreshEditStatus" resets the label and edit
 * mode from outside. The page-1 fragment's edit mode is driven through its showBottomView(boolean)
 * method by reflection.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NewCollectFragment extends BaseFragment {

    private RelativeLayout rl_news;
    private TextView tv_news;
    private View line_left;
    private RelativeLayout rl_post;
    private TextView tv_post;
    private View line_right;
    private ViewPager viewPager;
    private TextView tv_edit;
    /**
     * Position in this list is the pager index: 0 is collectFragment and 1 is baseFragment. The
     * list is filled once in initData and read by MyViewPagerAdapter.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Index of the selected page, kept in step by onPageSelected. It starts at 0 to match
     * setCurrentItem(0) in initData.
     */
    private int pos = 0;
    private CollectFragment collectFragment = new CollectFragment();
    /**
     * Page-1 fragment created by reflection in initData; it stays null if that class cannot be
     * loaded or instantiated.
     */
    BaseFragment baseFragment = null;
    /**
     * True while the label reads "取消", meaning one page is in edit mode. Both toggle methods and
     * the receiver keep it in step with the label.
     */
    private boolean isEdit=false;

    @Override
    protected int getLayoutId() {
        // Adds the title and edit layouts to the toolbar as a side effect before returning the
        // content layout id.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
        return Res.getLayoutID("fragment_new_collect");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData needs the viewPager found by initViews, and initListener needs
        // the tab views, tv_edit and the pager.
        initViews(view);
        initData();
        initListener();
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
                // Page 0 selected: the news tab turns red with its underline shown, and the post
                // tab turns grey with its underline hidden.
                if (position == 0) {
                    tv_news.setTextColor(Color.parseColor("#F54343"));
                    line_left.setVisibility(View.VISIBLE);
                    tv_post.setTextColor(Color.parseColor("#8E8E8E"));
                    line_right.setVisibility(View.GONE);
                    // leave edit mode of the page that was left
                    if (isEdit){
                        // With isEdit true the label reads "取消", so postEditClick takes its else
                        // branch, calls showBottomView(false) on page 1 and clears isEdit.
                        postEditClick();
                    }
                } else {
                    tv_news.setTextColor(Color.parseColor("#8E8E8E"));
                    line_left.setVisibility(View.GONE);
                    tv_post.setTextColor(Color.parseColor("#F54343"));
                    line_right.setVisibility(View.VISIBLE);
                    // Leaving page 0 while editing: newsEditClick sees "取消", takes its else
                    // branch, calls collectFragment.Edit() and clears isEdit.
                    if (isEdit){
                       newsEditClick();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One label serves both pages; pos picks which page's edit mode is toggled.
                if (pos == 0){
                   newsEditClick();
                }else {
                    postEditClick();
                }
            }
        });
        rl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps only move the pager; header colours and the edit reset follow in
                // onPageSelected.
                viewPager.setCurrentItem(0);
            }
        });
        rl_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Cached showBottomView method, set by the first postEditClick. The broadcast receiver uses it
     * only once it is non-null.
     */
    Method method = null;
    // the post page comes from another module, so its edit mode is toggled by reflection
    private void postEditClick() {
        try {
            // Looked up on every call by name with a single boolean parameter. getMethod finds
            // only public methods, including inherited ones.
            method = baseFragment.getClass().getMethod("showBottomView", boolean.class);
            method.setAccessible(true);
            // The label text is the toggle state: "编辑" switches edit on with true, and any other
            // text switches it off with false. Example: the first tap shows "取消" and calls
            // showBottomView(true).
            if (tv_edit.getText().toString().equals("编辑")) {
                tv_edit.setText("取消");
                method.invoke(baseFragment, true);
                isEdit=true;
            } else {
                tv_edit.setText("编辑");
                method.invoke(baseFragment, false);
                isEdit=false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void newsEditClick() {
        // Same label-driven toggle as postEditClick, but for page 0. While the label reads "编辑" it
        // calls cancelEdit() and enters the "取消" state; otherwise it calls Edit() and returns to
        // "编辑".
        if (tv_edit.getText().toString().equals("编辑")) {
            tv_edit.setText("取消");
            collectFragment.cancelEdit();
            isEdit=true;
        } else {
            tv_edit.setText("编辑");
            collectFragment.Edit();
            isEdit=false;
        }
    }

    private void initData() {
        Bundle bundle=new Bundle();
        // The collect page gets hideBar true and a type taken from this fragment's arguments. The
        // type defaults to 3 when there are no arguments or no "type" key; arguments with type 5
        // pass 5 through.
        bundle.putBoolean("hideBar",true);
        bundle.putInt("type", getArguments() == null ? 3 : getArguments().getInt("type", 3));
        collectFragment.setArguments(bundle);
        fragmentList.add(collectFragment);
        Bundle bundle1 = new Bundle();
        // Page 1 always receives type 6.
        bundle1.putInt("type", 6);
        try {
            // Created by fully qualified class name through its no-argument constructor. Any
            // failure is only printed, leaving baseFragment null.
            baseFragment = (BaseFragment) Class.forName("com.example.community.activity.fragment.RecommendFragment").newInstance();
            baseFragment.setArguments(bundle1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        // Added even when reflection failed, so the list always has two entries and getCount
        // returns 2.
        fragmentList.add(baseFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    private void initViews(View view) {
        rl_news = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_news"));
        tv_news = (TextView) view.findViewById(Res.getWidgetID("tv_news"));
        line_left = (View) view.findViewById(Res.getWidgetID("line_left"));
        rl_post = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_post"));
        tv_post = (TextView) view.findViewById(Res.getWidgetID("tv_post"));
        line_right = (View) view.findViewById(Res.getWidgetID("line_right"));
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewPager"));
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        tv_title.setText("我的收藏");
        view_line.setVisibility(View.VISIBLE);
        tv_edit = (TextView) view.findViewById(Res.getWidgetID("tv_edit"));
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }
    BroadcastReceiver localReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the "action" extra equals "refreshEditStatus"; a missing or empty
            // extra is ignored.
            String action=intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action)&&action.equals("refreshEditStatus")) {
                // Forces the selected page out of edit mode instead of toggling. Page 0 calls
                // collectFragment.Edit(), and page 1 calls showBottomView(false) through the
                // cached method.
                if (pos == 0) {
                    tv_edit.setText("编辑");
                    collectFragment.Edit();
                    isEdit=false;
                } else {
                    tv_edit.setText("编辑");
                    try {
                        if (method != null) {
                            method.invoke(baseFragment, false);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    isEdit=false;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver so broadcasts stop reaching this fragment once it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * Serves the prebuilt instances in fragmentList instead of creating new fragments in getItem.
     */
    class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
