package com.android.jsbcmasterapp.subscription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Publisher search (extra "value" = keyword): the matching publishers with the same subscribe
 * toggles as the all-publishers list.
 */
public class PublishSearchActivity extends BaseCompatActivity {
    private XRecyclerView recyclerView;
    private LinearLayout ll_no_data;
    private AllSubScriptionFragmentRightAdapter adapter;
    private String value;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("publish_search_activity");
    }

    @Override
    protected void initViews() {
        value = getIntent().getStringExtra("value");
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText(value);
        recyclerView = getView(Res.getWidgetID("recyclerView"));
        ll_no_data = getView(Res.getWidgetID("ll_no_data"));
        ViewTool.setListviewStyleVertical(this, recyclerView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new AllSubScriptionFragmentRightAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        LocalMatrixBiz.getInstance().obtainSearchList(this, value, new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                if (isFinishing()) {
                    return;
                }
                adapter.setData(list);
                ll_no_data.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
