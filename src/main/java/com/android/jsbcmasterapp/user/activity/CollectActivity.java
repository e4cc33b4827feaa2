/*
 * Hosts the collect screen. It reads an int "type" from the starting intent and passes it in a new
 * Bundle to a CollectFragment. That fragment is added to the "content" container of
 * "fragment_layout". Only initViews does any work; initData and initListener are empty.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.CollectFragment;

public class CollectActivity extends BaseCompatActivity {

    private int type;
    private CollectFragment collectFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the base class sees the flag during its own
        // onCreate.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Falls back to 3 when the extra is absent. An intent sent without "type" therefore
        // behaves exactly like one sent with type 3.
        type = getIntent().getIntExtra("type",3);
        collectFragment = new CollectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        collectFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),collectFragment)
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
