/*
 * Shows the publisher's introduction in tv_desc. refresh may run before the view exists: it stores
 * desc, and onViewCreated applies the stored value once tv_desc is found. Either order ends with
 * the text shown.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * Second page of the publisher detail: the publisher's introduction.
 */
public class LocalDescFragment extends BaseFragment {
    public String desc;
    private TextView tv_desc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("local_desc_fragment"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_desc = (TextView) getView(view, Res.getWidgetID("tv_desc"));
        refresh(desc);
    }

    /**
     * Also called from onViewCreated with the stored value. A null desc leaves the TextView empty.
     */
    public void refresh(String desc) {
        this.desc = desc;
        if (tv_desc != null) {
            tv_desc.setText(desc);
        }
    }
}
