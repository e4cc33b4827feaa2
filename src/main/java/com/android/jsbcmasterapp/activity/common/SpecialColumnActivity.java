package com.android.jsbcmasterapp.activity.common;

import com.android.jsbcmasterapp.activity.fragment.SpecialColumnFragment;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * Special topic (专题) page; extra "id" is the topic id.
 */
public class SpecialColumnActivity extends FragmentHostActivity {
    @Override
    protected BaseFragment createFragment() {
        return new SpecialColumnFragment();
    }
}
