/*
 * Shows either watch history (type 2) or collected items as a paged list, with a selection mode
 * for deleting several entries at once. getLayoutId builds the toolbar, and onViewCreated finds
 * the views, attaches listeners and then loads the first page. refreshData asks UserBiz for a page
 * using a cursor taken from the last loaded item and merges the result into newsListBeans, which
 * NewsAdapter shares through its list field. Selection lives in each bean's isSelected flag, and
 * the adapter reports changes through checkAllChoose to keep the select-all box and delete count
 * in step. Deleting sends the chosen ids to MeBiz, removes the selected beans locally only after a
 * 200 reply, and then broadcasts a refresh of the edit state.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class CollectFragment extends BaseFragment implements CheckAllChooseListener {

    /**
     * Empty-state layouts; which of the first two is shown depends on type, and ll_no_net covers
     * the offline case.
     */
    private LinearLayout ll_no_collection,ll_no_history, ll_no_net;// 收藏暂缺
    private TextView tv_reload;// 刷新
    private ImageView iv_back;// 返回
    private TextView tv_edit;// 编辑
    private CheckBox cb_all_choose; // 全选
    private TextView tv_delete; // 删除
    private XRecyclerView xRecyclerView; // 列表
    private RelativeLayout rl_bottom;
    private NewsAdapter newsAdapter; // 适配器
    /**
     * The adapter is handed this same list object, so in-place changes such as clear, remove or
     * flag updates appear after notifyDataSetChanged.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>(); // 列表集合
    /**
     * Rebuilt by checkId on every delete tap; an item can add two ids here.
     */
    private ArrayList<String> deleteIds = new ArrayList<>();//删除Id

    /**
     * Read from the fragment arguments in initViews; a missing key reads as 0 and so means
     * collection.
     */
    private int type;// 2 为观看历史, 其他为收藏
    /**
     * Cursor sent with each list request; 0 asks for the first page.
     */
    private long orderIndex; // 分页索引

    /*
     * 获取布局
     */
    @Override
    protected int getLayoutId() {
        // Toolbar setup: tv_title, view_line and linear_bar used below are inherited from
        // BaseFragment, since this class doesn't declare them.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"),null));
        return Res.getLayoutID("activity_collect");
    }

    /*
     * 创建View
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: views must exist before listeners attach, and the adapter must be set
        // before initData's first load fills it.
        super.onViewCreated(view, savedInstanceState);
        //初始化视图
        initViews(view);
        //初始化监听事件
        initListener();
        //初始化数据
        initData();
    }

    /*
     * 初始化视图
     */
    private void initViews(View view) {

        // 找到 view
        ll_no_collection = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_collection"));
        ll_no_history = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_history"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        tv_edit = view.findViewById(Res.getWidgetID("tv_edit"));
        cb_all_choose = (CheckBox) view.findViewById(Res.getWidgetID("cb_all_choose"));
        tv_delete = (TextView) view.findViewById(Res.getWidgetID("tv_delete"));
        xRecyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("xRecyclerView"));
        rl_bottom = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_bottom"));

        // 设置 TitleBar
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);

        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // Bundle.
        type = getArguments().getInt("type"); // 判断是 收藏 还是 历史
        // 赋值 title
        if (type == 2) {
            tv_title.setText("观看历史");
        } else {
            tv_title.setText("收藏");
        }

        if (getArguments().getBoolean("hideBar")) {
            linear_bar.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        // 设置适配器
        newsAdapter = new NewsAdapter(getActivity());
        xRecyclerView.setAdapter(newsAdapter);
        // The adapter calls back into checkAllChoose whenever a single item's selection changes.
        newsAdapter.setCheckAllChooseListener(this);

    }

    /*
     *  初始化监听事件
     */
    private void initListener() {

        // 返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        // 编辑,取消
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label doubles as the mode flag: "编辑" means not selecting, so a tap switches
                // to "取消" and cancelEdit enters selection mode; the other branch leaves it through
                // Edit.
                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText("取消");
                    cancelEdit();
                } else {
                    tv_edit.setText("编辑");
                    Edit();
                }
            }
        });

        // 删除
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are collected and the delete request is sent even when nothing is selected.
                checkId(); // 验证 Id
            }
        });

        // 全选
        cb_all_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // isPressed is false for setChecked calls made from code (checkAllChoose, Edit,
                // refreshList), so only a real tap selects or clears every item.
                if(!buttonView.isPressed()){
                    return;
                }
                setSelect(isChecked);
            }
        });

        //刷新
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads from the first page, while load-more appends the next page.
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        // 重新加载
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(false);
            }
        });
    }

    /**
     * Enters selection mode despite its name: shows each item's circle, turns off load-more so the
     * list can't grow while selecting, and shows the delete bar.
     */
    public void cancelEdit() {
        setCircleVisible(true); // 显示圆圈
        xRecyclerView.setLoadingMoreEnabled(false); // 禁止 上拉刷新
        rl_bottom.setVisibility(View.VISIBLE); // 显示底部删除布局

    }


    /**
     * Leaves selection mode: hides the bar, clears every selection, turns load-more back on, hides
     * the circles and resets the select-all box and delete label.
     */
    public void Edit() {
        rl_bottom.setVisibility(View.GONE);

        // 清空选择的条目
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                newsListBean.isSelected = false;
            }
        }
        xRecyclerView.setLoadingMoreEnabled(true); // 允许 上拉刷新
        setCircleVisible(false);
        cb_all_choose.setChecked(false);
        tv_delete.setText("删除");

    }

    /*
     * 初始化数据
     */
    private void initData() {

        // The dialog is closed in refreshData, in either the offline branch or the request
        // callback.
        showLoading(getActivity(), "正在加载数据...", true);
        refreshData(false);

    }

    /*
     * 获取列表数据
     */
    private void refreshData(final boolean isMore) {

        // 没网络
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(isMore); // 关闭刷新
            dismissLoading();

            // 清空列表
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
            }

            // 显示无网布局
            ll_no_net.setVisibility(View.VISIBLE);

            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // On load-more the cursor is the last item's orderIndex1 parsed as a long when non-empty,
        // else its orderIndex; e.g. orderIndex1 "35" gives 35. Long.valueOf throws
        // NumberFormatException on non-numeric text.
        if (isMore && newsListBeans != null && !newsListBeans.isEmpty()) {
            orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1) ? newsListBeans.get(newsListBeans.size() - 1).orderIndex : Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
        } else {
            orderIndex = 0;
        }
        UserBiz.getInstance().obtainCollectList(getActivity(), type, orderIndex, new OnHttpRequestListener<ArrayList<NewsListBean>>() {
            @Override
            public void onResult(int code, String error_msg, ArrayList<NewsListBean> listNews) {
                // The dialog and the pull state are closed first, so the spinner stops whatever
                // the result.
                dismissLoading();
                refreshComplete(isMore);

                if (listNews != null && listNews.size() > 0) {
                    // A refresh replaces the list; load-more appends to it.
                    if (!isMore) {
                        newsListBeans.clear();
                    }
                    newsListBeans.addAll(listNews);
                    newsAdapter.list = newsListBeans;
                    newsAdapter.notifyDataSetChanged();

                    if (newsListBeans.size() > 0) {
                        xRecyclerView.setVisibility(View.VISIBLE);

                        if (type == 2) {
                            ll_no_history.setVisibility(View.GONE);
                        } else {
                            ll_no_collection.setVisibility(View.GONE);
                        }

                    } else {

                        if (type == 2) {
                            ll_no_history.setVisibility(View.VISIBLE); // 观看历史 --- 无消息
                        } else {
                            ll_no_collection.setVisibility(View.VISIBLE); // 收藏 --- 无消息
                        }
                    }

                } else {

                    // An empty or null page during load-more leaves the shown list as it is; only
                    // a refresh switches to the empty layout.
                    if (!isMore) {

                        if (type == 2) {
                            ll_no_history.setVisibility(View.VISIBLE); // 观看历史 --- 无消息
                        } else {
                            ll_no_collection.setVisibility(View.VISIBLE); // 收藏 --- 无消息
                        }

                        xRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /*
     * 完成上拉刷新 Or 完成下拉刷新
     */
    private void refreshComplete(boolean isMore){
        // XRecyclerView tracks header refresh and footer load-more separately, so the one that was
        // started must be the one closed.
        if(isMore){
            xRecyclerView.loadMoreComplete();
        } else {
            xRecyclerView.refreshComplete();
        }
    }

    // 全选
    private void setSelect(boolean isSelect) {

        // 设置所有条目的选中状态
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                newsListBean.isSelected = isSelect;
            }
        }

        newsAdapter.notifyDataSetChanged();

        // 设置底部删除数量
        if (cb_all_choose.isChecked()) {
            // Every item is selected here, so the whole list size is the count, e.g. 8 items gives
            // "删除(8)".
            tv_delete.setText("删除(" + newsListBeans.size() + ")");
        } else {
            tv_delete.setText("删除");
        }
    }


    /**
     * 删除验证
     */
    private void checkId() {
        // Cleared first so ids from an earlier tap don't carry over into this request.
        deleteIds.clear();
        if (newsListBeans.size() > 0) {

            for (int i = 0; i < newsListBeans.size(); i++) {

                // 收集选中条目的 Id
                if (newsListBeans.get(i).isSelected) {
                    deleteIds.add(String.valueOf(newsListBeans.get(i).globalId));
                    // Items with showType 210 carry a second id, globalId1, which is sent along
                    // with globalId.
                    if (newsListBeans.get(i).showType == 210) {
                        deleteIds.add(String.valueOf(newsListBeans.get(i).globalId1));
                    }
                }
            }

        }

        deleteData();
    }

    /*
     *  根据 Id 进行数据的删除
     */
    private void deleteData() {

        // type tells the server which record set to delete from; any code but 200 leaves the list
        // and the selection unchanged.
        MeBiz.getInstance().deleteRecord(getActivity(), type, deleteIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String error_msg, BaseBean date) {
                if (code == 200){
                    refreshList();
                }
            }
        });
    }

    /*
     *  刷新列表
     */
    private void refreshList() {
        // Removal must happen before notifyDataSetChanged so the adapter redraws without the
        // deleted items.
        deleteLocalList(); // 删除本地数据
        newsAdapter.notifyDataSetChanged(); // 刷新列表
        tv_delete.setText("删除");

        // When nothing is left, the fragment leaves selection mode much as Edit does and shows the
        // matching empty layout.
        if (newsListBeans != null && newsListBeans.size() == 0) {

            if (type == 2) {
                ll_no_history.setVisibility(View.VISIBLE);
            } else {
                ll_no_collection.setVisibility(View.VISIBLE);
            }

            rl_bottom.setVisibility(View.GONE); // 隐藏底部删除布局
            xRecyclerView.setLoadingMoreEnabled(true); // 允许 上拉刷新
            tv_edit.setText("编辑");
            tv_delete.setText("删除");
            cb_all_choose.setChecked(false);
        }

        // 发送刷新编辑状态的广播
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", "refreshEditStatus"));

    }

    /**
     *  删除本地数据
     */
    private void deleteLocalList() {

        // After each removal a nested call scans again from index 0, so items shifted down by
        // remove are not skipped; e.g. selected items at 0 and 1: index 0 is removed and the
        // nested call finds the old item 1 at 0. Nesting depth grows with the number removed.
        if (newsListBeans.size() > 0) {

            for (int i = 0; i < newsListBeans.size(); i++) {

                // 删除选中的条目
                if (newsListBeans.get(i).isSelected) {
                    newsListBeans.remove(i);
                    deleteLocalList();
                }
            }
        }
    }

    /*
     *  修改 图标圆圈的状态
     */
    private void setCircleVisible(boolean isVisible) {

        // With an empty list nothing is set and the adapter isn't refreshed.
        if(newsListBeans.size() > 0) {

            for (int i = 0; i < newsListBeans.size(); i++) {
                newsListBeans.get(i).isVisible = isVisible;
            }

            newsAdapter.notifyDataSetChanged();
        }
    }


    /*
     * 判断是否全选
     */
    @Override
    public void checkAllChoose(boolean isSelected) {

        // Called by the adapter after one item toggles, with that item's new state.
        int selectSize = 0;
        boolean ischeck = true;

        // 1.判断列表条目是否全选
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                // ischeck stays true only if every item's flag equals isSelected; all selected
                // checks the box, while mixed or all cleared unchecks it. These setChecked calls
                // aren't pressed, so setSelect doesn't run.
                if (newsListBean.isSelected != isSelected) {
                    ischeck = false;
                }

                if (newsListBean.isSelected) {
                    selectSize++;
                }
            }
        }

        // 2.设置列表选中时全选是否被选中
        if (ischeck) {
            cb_all_choose.setChecked(isSelected);
        } else {
            cb_all_choose.setChecked(false);
        }

        // 3.设置底部删除数量
        if (selectSize != 0) {
            tv_delete.setText("删除(" + selectSize + ")");
        } else {
            tv_delete.setText("删除");
        }
    }



}
