/*
 * Shows departments as swipeable tabs, with one DepartmentItemFragment per department. initData
 * requests the department list; on success it rebuilds mFragments in list order and attaches a
 * MyPageAdapter to the ViewPager, which SlidingTabLayout then follows. The adapter reads
 * mFragments and titleList at call time, so position i always pairs department i with its
 * fragment. The no-network view blocks loading only before any titles have arrived.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class DepartmentFragment extends BaseFragment {

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private LinearLayout ll_no_data, ll_no_net;
    private TextView tv_reload;
    private ArrayList<DepartmentBean> titleList;
    private MyPageAdapter pageAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Besides returning the layout id, this sets up the toolbar with a centred title view and a
     * right-side back view.
     */
    @Override
    protected int getLayoutId() {

        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return Res.getLayoutID("fragment_department");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        initListener();

        // The fixed "department" string is set after the views are built; the divider under the
        // toolbar is always shown.
        tv_title.setText(getResources().getString(Res.getStringID("department")));
        view_line.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        slidingTabLayout = view.findViewById(Res.getWidgetID("slidingTabLayout"));
        viewPager = view.findViewById(Res.getWidgetID("viewPager"));

        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));

    }

    private void initData() {
        // Offline with no titles yet, the no-network view is shown and no request is sent. Offline
        // once titles exist, the request still goes out and the no-network view is left as it was.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            if (titleList == null) {
                ll_no_net.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        PolicyBiz.getInstance().getDepartmentList(getActivity(), new OnHttpRequestListListener<DepartmentBean>() {
            @Override
            public void onResult(int serviceCode, String t, ArrayList<DepartmentBean> baseModeList) {
                // A null or empty result shows the no-data view and leaves any existing tabs in
                // place.
                if (baseModeList != null && baseModeList.size() != 0) {
                    ll_no_data.setVisibility(View.GONE);
                    titleList = baseModeList;
                    // Clearing first keeps a reload from adding a second set of fragments.
                    mFragments.clear();
                    for (DepartmentBean bean : titleList) {
                        mFragments.add(DepartmentItemFragment.newInstance(bean.globalId));

                        // The adapter is rebuilt and reattached on each pass. Because it reads
                        // mFragments live, the one attached after the last department covers them
                        // all.
                        pageAdapter = new MyPageAdapter(getChildFragmentManager());
                        viewPager.setAdapter(pageAdapter);
                        slidingTabLayout.setViewPager(viewPager);
                    }
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    private void initListener() {
        tv_reload.setOnClickListener(view -> initData());
    }

    /**
     * Pages come from mFragments and titles from titleList, which are built in the same order.
     * getPageTitle returns "" when titleList is still null.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public @Nullable
        CharSequence getPageTitle(int position) {
            return titleList == null ? "" : titleList.get(position).name;
        }
    }
}
