package com.android.jsbcmasterapp.pubservices;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.fragments.PublicSearchServiceFragment;

import java.util.List;

/**
 * 服务搜索页：承载 PublicSearchServiceFragment（本地搜索 allDatas）.
 * allDatas is filled by PublicServiceFragment with every service of the services home.
 */
public class PublicSearchServiceActivity extends BaseCompatActivity {

    /** All services of the services home, shared with the search and A–Z screens (null until loaded). */
    public static List<NewsListBean> allDatas;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        if (savedInstanceState != null) {
            return; // the fragment manager restores the page
        }
        PublicSearchServiceFragment fragment = new PublicSearchServiceFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(Res.getWidgetID("content"), fragment)
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
