/*
 * Shows a paged article list for one navigation node, passed in the arguments under "bean".
 * onViewCreated reads the node, initView picks a layout manager and adapter from its nodeType,
 * initData fetches pages of 60 from HomBiz, and initListener wires up reload, pull-to-refresh,
 * load-more and a prefetch that runs when scrolling stops. The list newsListBeans is handed to
 * whichever adapter was created and is changed in place; adapterRefresh then notifies that
 * adapter. initView must run before initData, because initData uses the views and adapters it sets
 * up.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.core.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.core.adapter.TwoColumnAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.ArticleDetailsBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionDetailFragment extends BaseFragment{
    /**
     * XRecyclerView supplies the pull-to-refresh and load-more callbacks that initListener hooks
     * into.
     */
    private XRecyclerView recyclerView;
    private LinearLayout ll_no_data,ll_no_net;
    private TextView tv_reload;
    private TwoColumnAdapter twoColumnAdapter;
    private MainGridAdapter mainGridAdapter;
    private SectionGridAdapter sectionGridAdapter;
    /**
     * initView sets only one of the two managers; the scroll listener checks layoutManager first
     * to get the visible range.
     */
    public LinearLayoutManager layoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * Paging cursor sent with each request: 0 for a first page, otherwise the orderIndex of the
     * last loaded item.
     */
    private long orderIndex;
    /**
     * Handed to the adapter that initView creates and filled in place (clear/addAll) by initData.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private NavInfoBean navInfoBean;
    private NewsAdapter newsAdapter;
    /**
     * Node id as text for obtainNavNews; it stays empty when there are no arguments.
     */
    private String id = "";
    private String title = "";


    /**
     * Besides returning the layout, it centres the toolbar and adds title_layout as the toolbar's
     * centre view as a side effect.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        View centerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(centerView);
        return Res.getLayoutID("fragment_section_detail");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads navInfoBean.nodeType without a null check, so arguments carrying a "bean"
        // are expected.
        if(getArguments() !=null) {
            navInfoBean = (NavInfoBean) getArguments().getSerializable("bean");
            id = String.valueOf(navInfoBean.id);
            title = navInfoBean.nodeName;
        }

        // Views and adapters must exist before initData changes ll_no_net and the list.
        initView(view);
        initData(false);
        initListener();
    }


    private void initListener() {
        // Reload starts again from the first page.
        tv_reload.setOnClickListener(view -> initData(false));

        // Pull-to-refresh passes false, which resets the cursor to 0 and replaces the list;
        // load-more passes true, which pages on from the last item and appends.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        //监听滑动的停止
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state, reached when scrolling has stopped.
                switch (newState) {
                    //滑动停止时
                    case 0:
                        // Prefetch runs only when NetTools reports network state 2; the visible
                        // positions come from whichever layout manager initView created.
                        if (NetTools.getInstance().getNetworkState(getActivity()) == 2) {
                            Log.d("滑动停止", "滑动停止");
                            if (layoutManager != null) {
                                getCacheArticleDetails(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());

                            } else if (gridLayoutManager != null) {
                                getCacheArticleDetails(gridLayoutManager.findFirstVisibleItemPosition(), gridLayoutManager.findLastVisibleItemPosition());
                            }
                        }
                        // Resumes Fresco's image pipeline if it is paused, so images load once
                        // scrolling stops.
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * nodeType picks the template: 1 and any unknown value give a vertical NewsAdapter list; 2 and
     * 3 give 2- and 3-column grids; 4 and 5 share SectionGridAdapter, which is given the same
     * column count as the grid.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));

        // When the node name is empty, the title keeps its layout default.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        if(view_line !=null){
            view_line.setVisibility(View.VISIBLE);
        }

        /**  设置模板类型 */
        if (navInfoBean.nodeType == 1){
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            // NewsAdapter gets the shared list through its field, not through the constructor.
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        }else if (navInfoBean.nodeType == 2){
            gridLayoutManager = new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(gridLayoutManager);
            twoColumnAdapter = new TwoColumnAdapter(getActivity(),newsListBeans);
            recyclerView.setAdapter(twoColumnAdapter);
        }else if (navInfoBean.nodeType == 3){
            gridLayoutManager = new GridLayoutManager(getActivity(),3);
            recyclerView.setLayoutManager(gridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(),newsListBeans,true);
            recyclerView.setAdapter(mainGridAdapter);
        }else if (navInfoBean.nodeType == 4){
            gridLayoutManager = new GridLayoutManager(getActivity(),4);
            recyclerView.setLayoutManager(gridLayoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(),newsListBeans,4);
            recyclerView.setAdapter(sectionGridAdapter);
        }else if (navInfoBean.nodeType == 5){
            gridLayoutManager = new GridLayoutManager(getActivity(),5);
            recyclerView.setLayoutManager(gridLayoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(),newsListBeans,5);
            recyclerView.setAdapter(sectionGridAdapter);
        }else {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        }
    }

    /**
     * isRefresh is true only from onLoadMore, where it pages from the last item and appends. False
     * (first load, pull or reload) starts at 0 and replaces the list. Example: with 60 items
     * loaded, load-more sends the orderIndex of item 59.
     */
    private void initData(boolean isRefresh) {
        // With network state 0 and nothing loaded, it only stops the spinner and returns without
        // making a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            refreshComplete(isRefresh);
            if (newsListBeans == null || newsListBeans.size() == 0) {
                return;
            } else {
                newsListBeans.clear();
                adapterRefresh();
                ll_no_net.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Otherwise the no-network panel is hidden and the server is queried.
        ll_no_net.setVisibility(View.GONE);

        if(isRefresh && newsListBeans !=null && !newsListBeans.isEmpty()){
            orderIndex = newsListBeans.get(newsListBeans.size() -1).orderIndex;
        }else {
            orderIndex = 0;
        }
        // Asks for 60 items per page for this node, starting after orderIndex.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 60, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int errCode, String errMsg, NavChildBean data) {
                // The matching spinner is stopped before the result is checked, so every outcome
                // goes through this call.
                refreshComplete(isRefresh);
                // An empty articles list keeps the current items, but the adapter and the no-data
                // panel are still updated below.
                if (null != data) {
                    if (data.articles == null || data.articles.size() == 0) {
                    } else {
                        // Only for type 1 with a NewsAdapter, the new page goes through
                        // setRefreshData with the current list before it is merged.
                        if (navInfoBean.nodeType == 1 && newsAdapter !=null) {
                            data.articles = newsAdapter.setRefreshData(isRefresh,newsListBeans,data.articles);
                        }

                        // A first page replaces the list; a load-more page is appended to it.
                        if (!isRefresh) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(data.articles);
                        // After a first page on network state 2, prefetch details for positions 0
                        // to 10.
                        if (2 == NetTools.getInstance().getNetworkState(getActivity()) && !isRefresh) {
                            getCacheArticleDetails(0, 10);
                        }
                        // Every item, old and new, gets the node's ratio.
                        for (int i=0;i<newsListBeans.size();i++){
                            newsListBeans.get(i).ratio = navInfoBean.ratio;
                        }
                    }
                    adapterRefresh();

                    if (newsListBeans.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no data object, the empty panel is shown only for a first page while
                    // nothing is loaded; a failed load-more leaves the list unchanged.
                    if (!isRefresh) {
                        /**  显示空界面*/
                        if (newsListBeans.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Collects the globalIds of items with articleType 10 in positions [first, last) and posts
     * them as "articleIds" to getCacheArticleList, ignoring the response. Example: positions 3 to
     * 8 on a 20-item list take items 3 to 7.
     */
    private void getCacheArticleDetails(int firstItemPosition, int lastItemPosition) {
        Log.d("滑动停止", "" + firstItemPosition);
        Log.d("滑动停止", "" + lastItemPosition);
        Log.d("滑动停止", "" + newsListBeans.size());
        List<NewsListBean> newsListBeans1 = null;
        // If last is past the end, the range is cut at the list size; if first is past the end
        // too, nothing is selected.
        if (lastItemPosition <= newsListBeans.size()) {
            newsListBeans1 = newsListBeans.subList(firstItemPosition, lastItemPosition);
        } else if (firstItemPosition <= newsListBeans.size()) {
            newsListBeans1 = newsListBeans.subList(firstItemPosition, newsListBeans.size());
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Returns before any request when the range is empty.
        if (newsListBeans1 == null || newsListBeans1.size() == 0) {
            return;
        }
        for (int i = 0; i < newsListBeans1.size(); i++) {
            NewsListBean listBean = newsListBeans1.get(i);
            if (listBean.articleType == 10) {
                jsonArray.put(listBean.globalId);
            }
        }
        try {
            jsonObject.put("articleIds", jsonArray);
            // No request is sent when no item in the range has articleType 10.
            if(jsonArray.length()>0) {
                HomBiz.getInstance().getCacheArticleList(getActivity(), jsonObject, new OnHttpRequestListListener<ArticleDetailsBean>() {
                    @Override
                    public void onResult(int errCode, String errMsg, ArrayList<ArticleDetailsBean> data) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first non-null adapter is notified; each initView branch creates exactly one, so
     * that is the active one.
     */
    private void adapterRefresh() {
        if (newsAdapter != null) {
            newsAdapter.list = newsListBeans;
            newsAdapter.notifyDataSetChanged();
        } else if (twoColumnAdapter != null) {
            twoColumnAdapter.notifyDataSetChanged();
        } else if (mainGridAdapter != null) {
            mainGridAdapter.notifyDataSetChanged();
        } else if (sectionGridAdapter != null){
            sectionGridAdapter.notifyDataSetChanged();
        }
    }
    /**
     * true ends a load-more, false ends a pull-to-refresh, matching how initData was called.
     */
    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
