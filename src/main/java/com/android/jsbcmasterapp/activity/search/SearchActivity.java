/*
 * Search screen where each query replaces the result list. initViews uses the first saved hot word
 * as the input hint. initData searches at once when started with the extra "key". The search
 * button calls search(), which falls back to the hint when the input is empty, and back_layout
 * finishes the activity.
 */
package com.android.jsbcmasterapp.activity.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;

/**
 * 搜索页：输入框为空时搜索热词（hotsearch 的第一个），结果按新闻列表显示。
 */
public class SearchActivity extends BaseCompatActivity {
    private EditText et_search;
    private TextView tv_empty;
    private NewsAdapter adapter;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_search");
    }

    @Override
    protected void initViews() {
        et_search = (EditText) findViewById(Res.getWidgetID("et_search"));
        tv_empty = (TextView) findViewById(Res.getWidgetID("tv_empty"));
        RecyclerView recyclerView = (RecyclerView) findViewById(Res.getWidgetID("recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this);
        adapter.list = new ArrayList<>();
        recyclerView.setAdapter(adapter);
        // Only when JsonUtils.checkStringIsNull accepts the saved value is its first
        // comma-separated entry used; for example "a,b" gives the hint "a".
        String hot = Utils.obtainData(this, "hotsearch", null);
        if (JsonUtils.checkStringIsNull(hot)) {
            et_search.setHint(hot.split(",")[0]);
        }
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for both views, and onClick tells them apart.
        findViewById(Res.getWidgetID("tv_search")).setOnClickListener(this);
        findViewById(Res.getWidgetID("back_layout")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            et_search.setText(key);
            search();
        }
    }

    @Override
    public void onClick(View v) {
        // Only two views are registered, so anything other than tv_search is back_layout.
        if (v.getId() == Res.getWidgetID("tv_search")) {
            search();
        } else {
            finish();
        }
    }

    private void search() {
        String text = et_search.getText().toString().trim();
        // An empty or whitespace-only input searches the hint, for example the hot word, instead.
        if (TextUtils.isEmpty(text) && et_search.getHint() != null) {
            text = et_search.getHint().toString();
        }
        // Reached only when both the input and the hint are empty.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(this, "请输入搜索内容");
            return;
        }
        // The third argument is fixed at 0 and there is no load-more, so each search replaces what
        // was shown.
        HomBiz.getInstance().search(this, text, 0, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<NewsListBean> list) {
                // A null result, as on failure, becomes an empty list, so tv_empty is shown
                // instead of stale results.
                adapter.list = list == null ? new ArrayList<NewsListBean>() : list;
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
