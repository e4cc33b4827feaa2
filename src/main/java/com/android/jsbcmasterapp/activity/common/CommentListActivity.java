/*
 * Hosts a CommentListFragment for one item. The item's global ID is read from the launching intent
 * in initViews and handed to the fragment that initData adds to the "content" container, so
 * initViews must run first. The list-loading and update callbacks do nothing in this activity.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentListAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.fragment.CommentListFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CommentListActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener, CommentListAdapter.OnUpdateListener {
    private String globalId;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("item_user_activity");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while the base onCreate runs.
        isImageTranslucentTheme = true;
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Null when the intent carries no "globalId" extra; the fragment is then built with null.
        globalId = getIntent().getStringExtra("globalId");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        CommentListFragment fragment = new CommentListFragment(globalId);
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), fragment)
                .commit();
    }

    /**
     * No-op: refresh, paging and update are not handled by the activity itself.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void update() {

    }
}
