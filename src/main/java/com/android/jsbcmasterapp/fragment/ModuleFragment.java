/*
 * Shows the fragment_module layout and copies the isShowTopLine argument into isNeedTopLine; a
 * missing key reads as false.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

public class ModuleFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("fragment_module"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before calling super.onViewCreated so the value is already in place when that call
        // runs.
        isNeedTopLine = getArguments().getBoolean("isShowTopLine");
        super.onViewCreated(view, savedInstanceState);
    }
}
