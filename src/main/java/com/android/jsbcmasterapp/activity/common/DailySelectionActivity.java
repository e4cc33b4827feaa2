package com.android.jsbcmasterapp.activity.common;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.DailySelectionFragment;

/**
 * Daily selection (日报精选) page; extra "id" is the daily-selection node id.
 */
public class DailySelectionActivity extends FragmentHostActivity {
    @Override
    protected BaseFragment createFragment() {
        return new DailySelectionFragment();
    }
}
