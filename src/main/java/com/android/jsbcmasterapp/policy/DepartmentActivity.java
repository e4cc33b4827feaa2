/*
 * Hosts a DepartmentFragment in the "content" container of a plain fragment layout. The view and
 * listener hooks are empty, and initData only adds the fragment.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class DepartmentActivity extends BaseCompatActivity {

    private DepartmentFragment departmentFragment;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // If the container already holds a fragment, such as one restored by the fragment manager
        // after recreation, no second fragment is added.
        if (getSupportFragmentManager().findFragmentById(Res.getWidgetID("content")) != null) {
            return;
        }
        departmentFragment = new DepartmentFragment();
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), departmentFragment).commit();
    }
}
