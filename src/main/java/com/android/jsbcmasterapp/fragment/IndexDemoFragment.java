/*
 * Hosts a one-tab pager whose only page, titled 自定义, is a fragment created by class name, plus a
 * button that routes to a demo module. onCreateView inflates the view, finds the widgets in
 * initView and then fills the pager in initData, which needs the pager and tab layout to be found
 * first. The pager reads titles and fragmentList side by side by position, so each title must be
 * added together with its fragment.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.CustomModuleBean;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class IndexDemoFragment extends BaseFragment {
    private List<String> titles = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_push;
    private List<Fragment> fragmentList = new ArrayList<>();

    private Fragment moduleFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), Res.getLayoutID("fragment_index_demo"), null);
        initView(root);
        initData();
        return root;
    }

    private void initData() {
        // Both lists are cleared so that rebuilding the view does not add a second tab, while the
        // module fragment stays in its field and is reused.
        titles.clear();
        fragmentList.clear();
        titles.add("自定义");
        if (moduleFragment == null) {
            try {
                // The fragment is created by class name; if that class cannot be found, a
                // NotFoundFragment takes its place.
                Class<?> moduleClass = Class.forName("com.android.jsbcmasterapp.fragment.ModuleFragment");
                moduleFragment = (Fragment) moduleClass.newInstance();
                Bundle bundle = new Bundle();
                // ModuleFragment reads this flag into isNeedTopLine when its view is created.
                bundle.putBoolean("isShowTopLine", false);
                moduleFragment.setArguments(bundle);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            }
        }

        fragmentList.add(moduleFragment);
        // Pages are managed by the child fragment manager, and the page count and titles follow
        // the two lists.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        // Builds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView(@NonNull View view) {
        tabLayout = (TabLayout) view.findViewById(Res.getWidgetID("tabLayout"));
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewPager"));
        tv_push = (TextView) view.findViewById(Res.getWidgetID("tv_push"));

        tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomModuleBean moduleBean = new CustomModuleBean();
                // A bean with article type 9999 and the title Demo is passed to its Route method
                // together with the current activity.
                moduleBean.articleType = 9999;
                moduleBean.title = "Demo";
                moduleBean.Route(getActivity(), moduleBean);
            }
        });
    }
}
