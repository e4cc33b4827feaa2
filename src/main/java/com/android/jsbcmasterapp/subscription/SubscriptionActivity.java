/*
 * Hosts a two-page subscription screen: a ViewPager with tabs from an XTabLayout, filled by a
 * FragmentStatePagerAdapter. initViews finds the views, reads the "subscription" module style,
 * adds the two tab titles and creates a static Handler. initData then builds the adapter, so it
 * relies on initViews having already set mViewPager. The style read in initViews decides which
 * fragment appears on the first page. Other code can post message code 100 to the static handler
 * to jump back to the first page, until onDestroy clears it.
 */
package com.android.jsbcmasterapp.subscription;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.androidkun.xtablayout.XTabLayout;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseCompatActivity{

    public ViewPager mViewPager;
    public XTabLayout mTabLayout;
    private MyFragmentAdapter adapter;
    private List<String> list = new ArrayList<>();
    /**
     * Static, so code outside this activity can reach it. It holds the handler created in upData
     * and is null after onDestroy.
     */
    public static Handler handler;


    /**
     * Empty unless the module map has a "subscription" entry. Only an exact "section" value
     * switches page 0 to the grid fragment.
     */
    private String style = "";
    private String STYLE_DEFAULT = "default";
    private String STYLE_SECTION = "section";

    @Override
    protected int getContentViews() {
        isImageTranslucentTheme = true;

        return Res.getLayoutID("subcription_activity");
    }

    @Override
    protected void initViews() {

        // The containsKey guard means a missing module leaves style empty instead of reading an
        // absent entry.
        if (ModuleConfig.modulesMap.containsKey("subscription")) {
            style = ModuleConfig.modulesMap.get("subscription").style;
        }


        mViewPager = (ViewPager) findViewById(Res.getWidgetID("viewpager"));
        mTabLayout = (XTabLayout) findViewById(Res.getWidgetID("tabs"));

        //tab下划线颜色设置
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID(ColorFilterImageView.isFilter ? "line" : "main_red")));
        // These titles label the tabs and also fix the page count through getCount, so adding a
        // title adds a page that getItem must also handle.
        list.add("全部");
        list.add("我的");

        upData();

        // Both branches set the indicator colour again, so the colour set just after the tab
        // lookup is replaced here.
        if (DevConfig.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
            mTabLayout.setTabTextColors(AppSettingConfig.getTextColorNoTheme(), Res.getColor("list_news_title_light"));
        } else {
            mTabLayout.setTabTextColors(Color.BLACK, AppSettingConfig.getSelectedTextColorNoTheme());
            mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsJSONLineColor());
        }
    }


    private void upData() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other message code passes through with no effect.
                if (msg.what == 100) {
                    mViewPager.setCurrentItem(0);
                }
            }
        };
    }

    @Override
    protected void initData() {
        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing queued messages and the static reference stops a late message 100 from
            // reaching this destroyed activity's pager.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    // For example, style "section" gives AllSubScribeJGGFragment, while "" or
                    // "default" gives AllSubScriptionFragment.
                    if(!TextUtils.isEmpty(style) && style.equals(STYLE_SECTION)){
                        fragment = new AllSubScribeJGGFragment();
                    }else {
                        fragment = new AllSubScriptionFragment();
                    }

                    break;
                case 1:
                    fragment = new MySubScriptionFragment();
                    break;

            }
            // Any index above 1 would return null, but getCount keeps i at 0 or 1 while the list
            // holds its two titles.
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return list.get(i).toString();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged
         * instead of keeping existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            //mViewPage  调整数据刷新  解决fragment复用问题
            return POSITION_NONE;
        }
    }

}
