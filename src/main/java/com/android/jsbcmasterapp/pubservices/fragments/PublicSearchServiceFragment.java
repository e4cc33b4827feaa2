/*
 * Filters PublicSearchServiceActivity.allDatas live as the user types and shows the matches in a
 * ServiceVerticalAdapter. Each text change re-runs searchResultByValue, which rebuilds one reused
 * results list and toggles a "no result" view. The clear button empties the field, which itself
 * triggers a new search. The cancel button closes the page.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.PublicSearchServiceActivity;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceVerticalAdapter;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CEditText;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.ArrayList;
import java.util.List;

import ren.solid.library.utils.ViewUtils;

/**
 * 功能描述: 公共服务搜索页面
 */
public class PublicSearchServiceFragment extends BaseFragment {

    private CEditText crtSearch;
    private ImageView ivClear;
    private CTextView ctvCancel;
    private RecyclerView recyclerView;
    private LinearLayout noSearchData;
    private ColorFilterImageView noImageData;
    private CTextView ctvNoMessgData;

    /**
     * Reused on every search. The adapter holds this same list reference after initData.
     */
    private List<NewsListBean> results = new ArrayList<>();
    private ServiceVerticalAdapter adapter;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_search_service");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The base toolbar is hidden because this layout has its own search bar.
        linear_bar.setVisibility(View.GONE);
        crtSearch = (CEditText) getView(view, Res.getWidgetID("cedt_search"));
        ivClear = (ImageView) getView(view, Res.getWidgetID("iv_clear_text"));
        ctvCancel = (CTextView) getView(view, Res.getWidgetID("ctv_cancel_search"));
        recyclerView = (RecyclerView) getView(view, Res.getWidgetID("rlv_result"));
        noSearchData = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        noImageData = (ColorFilterImageView) getView(view, Res.getWidgetID("cfiv_no_data"));
        ctvNoMessgData = (CTextView) getView(view, Res.getWidgetID("tv_no_data"));
        ctvNoMessgData.setText("未找到相关应用");
        noImageData.setImageResource(Res.getDrawableID("ic_no_result"));
        // Sets the empty-result image to 82dp square by editing its layout params before first
        // layout.
        noImageData.getLayoutParams().width = ViewUtils.dp2px(getContext(), 82);
        noImageData.getLayoutParams().height = ViewUtils.dp2px(getContext(), 82);

        adapter = new ServiceVerticalAdapter(getContext(), 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Hidden at start because the search text is empty.
        noSearchData.setVisibility(View.GONE);
        crtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including programmatic ones, runs a full new search on the trimmed
                // text.
                searchResultByValue(crtSearch.getText().toString().trim());

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // the empty view.
                crtSearch.setText("");
            }
        });

        ctvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        crtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The keyboard is hidden only when the field loses focus.
                    Utils.hideSoftKeyboard(getActivity());
                }
            }
        });
    }


    private void searchResultByValue(String text) {
        // Cleared first, so an empty query always yields an empty list.
        results.clear();
        if (!TextUtils.isEmpty(text) && PublicSearchServiceActivity.allDatas != null && !PublicSearchServiceActivity.allDatas.isEmpty()) {
            for (NewsListBean bean : PublicSearchServiceActivity.allDatas) {
                // Case-sensitive match in either direction. Query "Wea" matches title "Weather"
                // because the title contains it, and query "Weather now" matches it because the
                // query contains the title.
                if (text.contains(bean.title) || bean.title.contains(text)) {
                    results.add(bean);
                }
            }
        }

        // Pushes the rebuilt list and refreshes the adapter on every search, including empty ones.
        adapter.initData(results);


        //这里搜索返回内容，如果结果size为0， 并且搜索栏中有内容，则显示无相关应用
        if (results.size() == 0 && !TextUtils.isEmpty(text)) {
            noSearchData.setVisibility(View.VISIBLE);
        } else {
            // An empty query hides the view even though there are no results.
            noSearchData.setVisibility(View.GONE);
        }

    }
}
