package com.android.jsbcmasterapp.base;

import android.view.WindowManager;

/**
 * Base of the video/live detail screens: keeps the screen on while the screen is in front.
 */
public class BaseLiveFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        if (getActivity() != null) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }
}
