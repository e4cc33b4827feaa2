/*
 * Supplies ViewPager pages, one fragment per ChannelItem. getItem builds each fragment through
 * RedirectUtil and gives it the page index, parentLevel, the search-hiding flag and
 * isFromActivity. These public fields are read only inside getItem, so set them before pages are
 * created.
 */
package com.android.jsbcmasterapp.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.RedirectUtil;

import java.util.List;

public class FragmentItemAdapter extends FragmentStatePagerAdapter {

    public List<ChannelItem> list;
    public int parentLevel;

    public FragmentItemAdapter(FragmentManager fm,List<ChannelItem> list) {
        super(fm);
        this.list = list;
    }

    public boolean isFromActivity;

    @Override
    public Fragment getItem(int i) {
        ChannelItem channelItem = list.get(i);
        // The channel item itself is changed, so its isHideSearch and index reflect the latest
        // time its page was built.
        channelItem.isHideSearch = isHideSearch;
        channelItem.index = i;
        // The fragment must be a BaseFragment, or the casts below throw ClassCastException.
        Fragment fragment = RedirectUtil.redirectFromNode(channelItem);
        Bundle bundle = fragment.getArguments();
        // An arguments bundle is created when the fragment has none, so isFromActivity always has
        // somewhere to go.
        if (bundle==null){
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        ((BaseFragment)fragment).parentLevel = parentLevel;
        ((BaseFragment)fragment).fragmentItemIndex = i;
        bundle.putBoolean("isFromActivity",isFromActivity);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return list.get(position).getName();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Because every page reports POSITION_NONE, notifyDataSetChanged drops and rebuilds all
        // pages, so a changed channel list takes effect.
        return PagerAdapter.POSITION_NONE;//通知ViewPager刷新
    }

    public boolean isHideSearch = true;
    public boolean isHideColorBgSearch=true;
}
