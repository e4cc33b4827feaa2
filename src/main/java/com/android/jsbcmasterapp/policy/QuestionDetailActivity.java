package com.android.jsbcmasterapp.policy;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts a PoliticsListFragment showing the questions of one category or type (extras "title", "category" or "type"; the missing one is 0 = any).
 */
public class QuestionDetailActivity extends BaseCompatActivity {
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
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"),
                PoliticsListFragment.newInstance(PoliticsListFragment.MODE_CATEGORY,
                getIntent().getStringExtra("title"), getIntent().getIntExtra("category", 0), getIntent().getIntExtra("type", 0))).commit();
    }
}
