/*
 * Shows a service directory with a "我的应用" grid in the list header and, below it, one
 * ServiceItemView per category of a catalog loaded by the "id" argument. initData fetches the
 * catalog, initServiceData builds the category views, and initMyAppData rebuilds the personal list
 * from comma-separated globalIds saved under MY_APP_KEY. Adding or removing items, or a long
 * press, calls startEdit: the grid shows every entry, drag reordering is attached, and the title
 * bar's right button becomes a finish button. Finishing restores the capped grid with its add cell
 * and saves the ids and a Gson JSON copy. fragmentReShow rebuilds only when the saved id string
 * differs from the one last loaded.
 */
package com.android.jsbcmasterapp.pubservices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceAdapter;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceItemAdapter;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;
import com.android.jsbcmasterapp.pubservices.views.ServiceItemView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * 公众号服务 排版
 */
@SuppressLint("ValidFragment")
public class PublicServiceFragment extends BaseFragment {

    private XRecyclerView recyclerView;


    private NavChildBean navChildBean;
    /**
     * Every second-level service from all non-empty categories, each tagged with its category's
     * nodeName; it is rebuilt on each initServiceData call and handed by reference to
     * PublicSearchServiceActivity.allDatas.
     */
    private ArrayList<NewsListBean> allServiceList = new ArrayList<>();

    private LinearLayout ll_no_net, ll_no_data;
    private TextView tv_reload;

    private String id;   //目录id
    private boolean isShowTop; //是否展示顶部
    private String title; //顶部title
    private View topline;
    private View topbar;
    private CTextView ctvFinish;
    private ImageView bIvServiceAll;
    /**
     * Used both as the span count of the "我的应用" grid and for the divider decoration, so the two
     * always agree.
     */
    private final int number_columns = 5;     //列数


    /**
     * One view per category that has children; their order matches the catalog's childrenNav, and
     * it stays empty until data arrives, which blocks startEdit from the header grid.
     */
    private ArrayList<ServiceItemView> itemViews = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        // Runs before the layout is returned, so it also sets up the toolbar: a centered title
        // view, the "all services" button added through addBarRight (later swaps use
        // repleaceBarRight), and a visible divider line.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        initRightAll(true);
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        return Res.getLayoutID("fragment_new_public_service");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is read without a null check, so the fragment must always be created with
        // a bundle holding these keys.
        id = bundle.getString("id");//目录id
        isShowTop = bundle.getBoolean("isShowTop");//是否展示顶部
        title = bundle.getString("title");//顶部title
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        // The bar is hidden first and shown again further down only when isShowTop is set.
        linear_bar.setVisibility(View.GONE);
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));


        topSearch = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("layout_new_service_top"), null);
        initTopView();

        recyclerView.addHeaderView(topSearch);
        // Built here but attached to xrMyApp only while editing (startEdit adds it, the title-bar
        // finish handler removes it).
        itemDecoration = new GridDividerItemDecoration(getContext(), number_columns);

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);

        }
        topline = view.findViewById(Res.getWidgetID("topline"));
        if (isShowTop) {
            topline.setVisibility(View.VISIBLE);
        } else {
            topline.setVisibility(View.GONE);
        }

        topbar = getView(view, Res.getWidgetID("topbar"));
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }


        bIvServiceAll = view.findViewById(Res.getWidgetID("image_user"));
        ctvFinish = view.findViewById(Res.getWidgetID("ctv_finish"));
        bIvServiceAll.setVisibility(View.VISIBLE);

        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));

        // Must run after the header is added and before initData, because initServiceData hands
        // its views to serviceAdapter.
        setRecyclerViewType();
    }


    private View topSearch;
    private CTextView myAppTitle, myAppPrompt;
    private RecyclerView xrMyApp;
    private LinearLayout linear_search, linear_top;
    private ServiceAdapter myAppAdapter;//用来展示我的应用

    private void initTopView() {
        //搜索栏
        linear_top = (LinearLayout) getView(topSearch, Res.getWidgetID("linear_top"));//搜索栏容器

        //我的应用
        myAppTitle = (CTextView) getView(topSearch, Res.getWidgetID("tv_title"));
        myAppPrompt = (CTextView) getView(topSearch, Res.getWidgetID("tv_prompt"));
        xrMyApp = (RecyclerView) getView(topSearch, Res.getWidgetID("xrlv_items"));  //展示我的应用的View
        linear_search = (LinearLayout) getView(topSearch, Res.getWidgetID("linear_search"));//搜索栏容器
        // Not editing: at most 20 cells, the last being the add item (see setMyAppAdapterData);
        // startEdit lifts the cap to Integer.MAX_VALUE.
        myAppAdapter = new ServiceAdapter(getContext(), false);
        myAppAdapter.isMyApp = true;
        myAppAdapter.maxSize = 20;
        myAppTitle.setText("我的应用");
        myAppPrompt.setText("(按住拖动调整排序)");

        GridLayoutManager mRecyclerLayoutManager = new GridLayoutManager(getContext(), number_columns);

        xrMyApp.setLayoutManager(mRecyclerLayoutManager);
        xrMyApp.setAdapter(myAppAdapter);
        myAppAdapter.addItemEdit();

        // Removal here also clears the matching mark in the category views; an edit request is
        // ignored until the catalog has loaded.
        myAppAdapter.setListener(new OnItemAddOrRemoveListener() {
            @Override
            public void onItemAdd(BaseBean obj, int position, int ViewCategory) {

            }

            @Override
            public void onItemRemove(BaseBean obj, int position, int ViewCategory) {
                removeOnMyApp(obj);
            }

            @Override
            public void onItemEditChanged() {
                if (!itemViews.isEmpty()) {
                    startEdit();
                }
            }
        });

    }


    private void setRecyclerViewType() {
        final LinearLayoutManager mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mRecyclerLayoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        // The outer list holds whole ServiceItemView instances, not beans, and never caps its
        // size.
        serviceAdapter = new ServiceItemAdapter(getContext(), true);
        serviceAdapter.isMyApp = false;
        serviceAdapter.mainBody = true;
        serviceAdapter.maxSize = Integer.MAX_VALUE;
        recyclerView.setAdapter(serviceAdapter);
    }


    /**
     * Pushes the edit flag to every category view so their per-item add or remove controls follow
     * the same mode as the header grid.
     */
    private void changeServiceEdit(boolean isEedit) {
        for (ServiceItemView itemView : itemViews) {
            itemView.setOnEditChange(isEedit);
        }
    }

    /**
     * Can be rerun on the cached bean from fragmentReShow; both lists are cleared first so
     * categories are not duplicated.
     */
    private void initServiceData(NavChildBean navChildBean) {
        this.navChildBean = navChildBean;
        allServiceList.clear();
        itemViews.clear();
        // Categories with a null or empty childList are skipped completely: no view, and none of
        // their services in allServiceList.
        for (NewsListBean bean : navChildBean.childrenNav) {
            if (bean.childList != null && !bean.childList.isEmpty()) {
                ServiceItemView itemView = new ServiceItemView(getContext());
                itemView.initItemData(bean);
                itemViews.add(itemView);
                if (bean.childList != null && !bean.childList.isEmpty()) {
                    for (int i = 0; i < bean.childList.size(); i++) {
                        //给二级菜单添加一级菜单的名称
                        bean.childList.get(i).nodeName = bean.nodeName;
                    }
                }
                // Added after nodeName is copied, so search results keep the category name of each
                // service.
                allServiceList.addAll(bean.childList);
                itemView.setOnItemActionListener(new OnItemAddOrRemoveListener() {
                    @Override
                    public void onItemAdd(BaseBean obj, int position, int ViewCategory) {
                        // The add cell is dropped before appending so the new app is not placed
                        // after it; setMyAppAdapterData then re-adds the cell when not editing.
                        myAppAdapter.removeAddItem();
                        myAppDatas.add((NewsListBean) obj);
                        setMyAppAdapterData();
                    }

                    @Override
                    public void onItemRemove(BaseBean obj, int position, int ViewCategory) {

                    }

                    @Override
                    public void onItemEditChanged() {
                        startEdit();
                    }
                });
            }
        }
        serviceAdapter.setDatas(itemViews);

        // Must follow the loop, since it matches saved ids against the allServiceList just filled
        // and marks the itemViews just built.
        initMyAppData();
    }


    private ServiceItemAdapter serviceAdapter;


    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //搜索栏
        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PublicSearchServiceActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Tapping the header area opens the full "我的应用" page, which showMoreService refuses while
        // editing.
        linear_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreService(null);
            }
        });


        ctvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before leaving edit mode, then detaches drag by attaching the helper to
                // null.
                saveMyApp();
                changeServiceEdit(false);
                serviceAdapter.setEdit(false);


                itemTouchHelper.attachToRecyclerView(null);


                bIvServiceAll.setVisibility(View.VISIBLE);
                ctvFinish.setVisibility(View.GONE);
                initRightAll(false);

                myAppAdapter.addItemEdit();
                myAppAdapter.setEdit(false);
            }
        });


    }


    /**
     * Drag reordering for the "我的应用" grid, attached only between startEdit and a finish click;
     * swipe is never enabled (swipe flags 0, empty onSwiped).
     */
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
            // Grid layouts may drag in all four directions; a vertical list only up and down; any
            // other manager gets no drag.
            int dragFlags = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder
                viewHolder, @NotNull RecyclerView.ViewHolder target) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = target.getAdapterPosition();
            // Moves one item by swapping neighbours: from 1 to 3 swaps (1,2) then (2,3), so the
            // dragged item lands at 3 and items 2 and 3 move up by one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(myAppAdapter.datas, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(myAppAdapter.datas, i, i - 1);
                }
            }
            myAppAdapter.notifyItemMoved(fromPosition, toPosition);
            // myAppDatas now points at the adapter's own list, so the order is saved at once on
            // every step of a drag.
            myAppDatas = (ArrayList<NewsListBean>) myAppAdapter.datas;
            saveMyApp();
            return true;
        }

        @Override
        public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        // Highlights the lifted item grey; the null check covers the idle callback, where no
        // holder is passed.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            //改变选中的item背景色
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e8e8e8"));
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Clears the highlight once the drag ends by setting a fully transparent background.
            super.clearView(recyclerView, viewHolder);
            //改变之后恢复item的背景
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
        }


        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

    });

    /**
     * Asynchronous; the result replaces everything built so far only if it has at least one
     * category.
     */
    private void initData() {
        HomBiz.getInstance().obtainPublicServiceNews(getActivity(), id, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int type, String errCode, NavChildBean nav) {
                if (nav != null && nav.childrenNav != null && !nav.childrenNav.isEmpty()) {

                    initServiceData(nav);
                } else {
                    // An empty or failed response shows the no-data view only when nothing was
                    // loaded before, so earlier content stays visible.
                    if (itemViews.isEmpty()) {
                        ll_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_data.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Inflates a fresh right-hand button each time; isAdd true adds it once from getLayoutId,
     * false replaces the finish button when leaving edit mode.
     */
    private void initRightAll(boolean isAdd) {
        View layout_right_all = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_service_title_right_all"), null);
        if (isAdd) {
            addBarRight(layout_right_all);
        } else {
            repleaceBarRight(layout_right_all);
        }

        layout_right_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: lastClickTime updates on every tap, even blocked ones, so taps at 0,
                // 200 and 450 ms open the page only once (200 and 250 ms gaps are under 300).
                if (System.currentTimeMillis() - lastClickTime > 300) {
                    Intent intent = new Intent(getContext(), PublicAllServiceActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * Replaces the title-bar button with a finish button and rebinds ctvFinish to it, so later
     * visibility changes act on this new view.
     */
    private void initEditFinish() {
        View layout_right_finish = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_service_title_right_finish"), null);
        repleaceBarRight(layout_right_finish);
        ctvFinish = (CTextView) getView(layout_right_finish, Res.getWidgetID("ctv_finish_edit"));

        ctvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeServiceEdit(false);
                // Undoes startEdit in reverse: cap back to 20, edit off on both adapters, drag and
                // divider removed, list recut with the add cell.
                myAppAdapter.setMaxSize(20);
                myAppAdapter.setEdit(false);
                serviceAdapter.setEdit(false);
                itemTouchHelper.attachToRecyclerView(null);


                bIvServiceAll.setVisibility(View.VISIBLE);
                ctvFinish.setVisibility(View.GONE);
                initRightAll(false);

                xrMyApp.removeItemDecoration(itemDecoration);
                setMyAppAdapterData();
                // The add cell is appended on the next message-loop pass, after
                // setMyAppAdapterData has run.
                xrMyApp.post(new Runnable() {
                    @Override
                    public void run() {
                        myAppAdapter.addItemEdit();
                    }
                });

                saveMyApp();
            }
        });
    }


    /**
     * Shared by every "all services" button that initRightAll inflates, so the debounce holds
     * across button swaps.
     */
    private long lastClickTime = 0;

    /**
     * 开始进入编辑模式
     */
    private void startEdit() {
        // A no-op when already editing, so repeated requests from several category views enter
        // edit mode once.
        if (!myAppAdapter.isEdit()) {
            myAppAdapter.setMaxSize(Integer.MAX_VALUE);
            myAppAdapter.setEdit(!myAppAdapter.isEdit());
            myAppAdapter.removeAddItem();
            // Toggling works because the guard above ensures both adapters were in view mode.
            serviceAdapter.setEdit(!serviceAdapter.isEdit());

            initEditFinish();

            changeServiceEdit(true);


            // The helper is attached at once and again after the grid is refreshed and laid out.
            itemTouchHelper.attachToRecyclerView(xrMyApp);

            bIvServiceAll.setVisibility(View.GONE);
            ctvFinish.setVisibility(View.VISIBLE);
            xrMyApp.addItemDecoration(itemDecoration);
            setMyAppAdapterData();
            xrMyApp.post(new Runnable() {
                @Override
                public void run() {
                    itemTouchHelper.attachToRecyclerView(xrMyApp);
                }
            });
        }
    }

    private GridDividerItemDecoration itemDecoration;

    /**
     * Preference keys: the first holds ids such as "12,7," in display order, the second the Gson
     * JSON of the whole list.
     */
    private final String MY_APP_KEY = "my_app_key";
    private final String MY_APPJSON_KEY = "my_appjson_key";
    /**
     * Ids as read by the last initMyAppData; fragmentReShow compares saved data to it, and
     * saveMyApp does not update it.
     */
    private String myAppIds = "";
    private ArrayList<NewsListBean> myAppDatas = new ArrayList<>();//用来展示我的应用

    //移除我的应用的
    private void removeOnMyApp(BaseBean obj) {
        // Removes by equals from the list, then clears the mark in the first category view that
        // reports owning the item.
        myAppDatas.remove((NewsListBean) obj);
        myAppAdapter.setDatas(myAppDatas);
        for (ServiceItemView itemView : itemViews) {
            if (itemView.setMyAppRemoveItem((NewsListBean) obj)) {
                break;
            }
        }
    }

    /**
     * 展示更多服务
     */
    private void showMoreService(NewsListBean bean) {
        // Blocked while editing so the page cannot open while drag is active.
        if (myAppAdapter.isEdit()) {
            return;
        }

        // Sends a copy of the current list as a Serializable wrapper named "我的应用", so the page
        // cannot change myAppDatas.
        NewsListBean newsListBean = new NewsListBean();
        newsListBean.nodeName = "我的应用";
        ArrayList<NewsListBean> arrayList = new ArrayList<>();
        arrayList.addAll(myAppDatas);
        newsListBean.childList = arrayList;

        Intent intentNews = new Intent(getActivity(), PublicMoreServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", newsListBean);
        intentNews.putExtras(bundle);
        startActivity(intentNews);
        getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
    }

    /**
     * Both keys are cleared first; with an empty list they stay empty strings, so no stale ids
     * remain.
     */
    private void saveMyApp() {
        Utils.saveData(getActivity(), MY_APP_KEY, "");
        Utils.saveData(getActivity(), MY_APPJSON_KEY, "");
        if (myAppDatas != null && !myAppDatas.isEmpty()) {
            String ids = "";
            for (NewsListBean bean : myAppDatas) {
                // Items with articleType -1 are left out of the id string but kept in the JSON
                // copy.
                if (bean.articleType != -1) {
                    ids = ids + bean.globalId + ",";
                }
            }
            Utils.saveData(getActivity(), MY_APP_KEY, ids);
            String json = new Gson().toJson(myAppDatas);
            Utils.saveData(getActivity(), MY_APPJSON_KEY, json);
        }
    }


    /**
     * Rebuilds myAppDatas from saved ids in two passes: a substring filter over allServiceList,
     * then a pass that keeps only exact id matches in saved order.
     */
    private void initMyAppData() {
        // Shares the live list by reference with the search screen, so it sees later clears and
        // refills.
        PublicSearchServiceActivity.allDatas = allServiceList;
        myAppIds = Utils.obtainData(getContext(), MY_APP_KEY, "");
        myAppDatas.clear();
        if (!TextUtils.isEmpty(myAppIds)) {
            checkItemViewEditData(myAppIds);
            // Catalog order here; the next pass fixes the order.
            for (NewsListBean bean : allServiceList) {
                if (myAppIds.contains("" + bean.globalId)) {
                    myAppDatas.add(bean);
                }
            }

            // 按保存的id顺序重新排列
            ArrayList<NewsListBean> arrayList = new ArrayList<>();
            // Splitting "12,7," gives ["12","7"], since split drops trailing empty strings, so an
            // entry equal to "12" is placed before one equal to "7".
            String[] ids = myAppIds.split(",");

            for (int i = 0; i < ids.length; i++) {
                for (int j = 0; j < myAppDatas.size(); j++) {
                    if (ids[i].equals(myAppDatas.get(j).globalId)) {
                        arrayList.add(myAppDatas.get(j));
                    }
                }
            }

            // Replaces the list object, which drops any reference the drag code kept to the old
            // one.
            myAppDatas = arrayList;

        }
        // Rewrites the JSON copy even when no ids were saved, so it always reflects the list just
        // built.
        String json = new Gson().toJson(myAppDatas);
        Utils.saveData(getActivity(), MY_APPJSON_KEY, json);

        setMyAppAdapterData();
    }

    private void checkItemViewEditData(String myAppIds) {
        if (TextUtils.isEmpty(myAppIds)) {
            return;
        }
        for (ServiceItemView itemView : itemViews) {
            itemView.checkItemEditData(myAppIds);
        }
    }

    /**
     * Always passes a copy, so trimming or adapter changes never touch myAppDatas.
     */
    private void setMyAppAdapterData() {
        //用来展示我的应用
        ArrayList<NewsListBean> data = new ArrayList<>(myAppDatas);
        if (!myAppAdapter.isEdit()) {
            // With 20 or more apps only the first 19 are shown, leaving the 20th cell for the add
            // item: 25 apps show 19 plus add.
            if (data.size() >= 20) {
                myAppAdapter.setDatas(data.subList(0, 19));//超过20个要减一个 给增加按钮使用
            } else {
                myAppAdapter.setDatas(data);
            }
            myAppAdapter.addItemEdit();
        } else {
            myAppAdapter.setDatas(data);
        }
    }

    /**
     * Called when the fragment is shown again; it rebuilds only if the saved id string differs
     * from myAppIds, reusing the cached catalog if present.
     */
    @Override
    public void fragmentReShow() {
        super.fragmentReShow();
        String s = Utils.obtainData(getContext(), MY_APP_KEY, "");
        // Any save since the last load, here or on another screen, changes the stored string and
        // triggers a full rebuild.
        if (!myAppIds.equals(s)) {
            if (navChildBean != null) {
                initServiceData(navChildBean);
            } else {
                initData();
            }
        }
    }


}
