/*
 * Supplies the rows of a detail-page RecyclerView of NewsListBean items. getItemViewType turns
 * each item into an integer type through getType, onCreateViewHolder asks ViewHolderDetailUtils
 * for a holder of that type, and onBindViewHolder passes the item at the position to the holder's
 * onUpdateUi. The listener and isGridView are copied into a holder only when it is created, so
 * they must be set before the first layout. setRefreshData is a separate list step that merges
 * adjacent show-type-210 items into one row and carries an unpaired trailing 210 into the next
 * page.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderDetailUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class NewDetailRecommdAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Assigned by the caller; while it is null, getItemCount reports zero, so nothing is bound.
     */
    public ArrayList<NewsListBean> list;
    private ViewHolderDetailUtils holderUtils;
    CheckAllChooseListener checkAllChooseListener;
    public boolean isGridView;//判断列表是否用gridview显示:true-gridview;false-listview

    public NewDetailRecommdAdapter(Context context) {
        this.context = context;
        holderUtils = new ViewHolderDetailUtils();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        BaseViewHolder baseViewHolder = holderUtils.getViewHolderByViewType(context, type);
        // The field is read here once per new holder, so a listener set later does not reach
        // holders that already exist.
        baseViewHolder.setCheckAllChooseListener(checkAllChooseListener);
        baseViewHolder.isGridView = isGridView;
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        viewHolder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getType(list.get(position));
    }

    /**
     * 根据不同的数据类型返回对应的viewtype
     */
    public int getType(NewsListBean newsListBean) {
        int viewtype = 0;
        // Service type 91 picks a layout from the child count: no children or one child gives
        // 90002, an odd count above one gives 90003, and an even count gives 90002. For example, 3
        // children give 90003 and 4 give 90002.
        if (newsListBean.serviceType == 91) {
            if (null != newsListBean.childList && newsListBean.childList.size() != 0) {
                if (newsListBean.childList.size() == 1) {//单条数据,显示新闻或者直播model
                    viewtype = 90002;
                } else {
                    if (newsListBean.childList.size() % 2 != 0) {//大于一条数据,奇数显示三个字模版
                        viewtype = 90003;
                    } else {//偶数显示直播model
                        viewtype = 90002;
                    }
                }

            } else {
                viewtype = 90002;
            }
        } else {
            // Every other item uses its own showType unchanged as the view type.
            viewtype = newsListBean.showType;
        }

        return viewtype;
    }

    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        this.checkAllChooseListener = checkAllChooseListener;
    }


    public ArrayList<NewsListBean> setRefreshData(Boolean ifClean, ArrayList<NewsListBean> list, ArrayList<NewsListBean> data) {
        // When ifClean is true, the existing list ends with an item marked 999, and the new page
        // starts with a 210, that item is set back to 210 and moved from the end of list to the
        // front of data so it can pair with the new first item. Both lists passed in are changed
        // in place.
        if (ifClean && null != list && !list.isEmpty() && (list.get(list.size() - 1).showType == 999) && (data.get(0).showType == 210)) {
            list.get(list.size() - 1).showType = 210;
            data.add(0, list.get(list.size() - 1));
            list.remove(list.size() - 1);
        }
        ArrayList<NewsListBean> beanArrayList = new ArrayList<>();
        // A single pass over data. Each 210 followed directly by another 210 takes the second
        // item's fields into its own "1"-suffixed fields, and the extra j++ skips the second item.
        // Example: show types [210, 210, 210, 5] become [merged 210, 999, 5].
        for (int j = 0; j < data.size(); j++) {
            NewsListBean newsListBean = data.get(j);
            if (newsListBean.showType == 210 && (j + 1 < data.size() && data.get(j + 1).showType == 210)) {//第一条数据为两侧文章时判断下一条数据是否为两侧文章
                newsListBean.articleFrom1 = data.get(j + 1).articleFrom;
                newsListBean.publishTime1 = data.get(j + 1).publishTime;
                newsListBean.footer1 = data.get(j + 1).footer;
                newsListBean.title1 = data.get(j + 1).title;
                newsListBean.globalId1 = data.get(j + 1).globalId;
                newsListBean.articleType1 = data.get(j + 1).articleType;
                newsListBean.orderIndex1 = data.get(j + 1).orderIndex + "";
                newsListBean.thumbnailsJson1 = data.get(j + 1).thumbnailsJson;
                newsListBean.extraJsonBean1 = data.get(j + 1).extraJsonBean;
                beanArrayList.add(newsListBean);
                j++;
            } else {
                // A 210 with no 210 after it is relabelled 999, which lets the next call spot it
                // as a leftover to re-pair.
                if (newsListBean.showType == 210)
                    data.get(j).showType = 999;
                beanArrayList.add(data.get(j));
            }
        }
        return beanArrayList;
    }


}
