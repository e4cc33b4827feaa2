/*
 * Adapter for one page of a paged menu grid that shares a single menu list. The page index and the
 * page size pick a window of that list. getCount, getItem and getView all use that window, and
 * icons are sized from the screen width and the column count.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page of a paged menu grid (icon over name). Page i shows menu items i*perPage up to
 * (i+1)*perPage; the caller maps clicks back with the same formula.
 */
public class GridViewAdapter extends MyBaseAdapter {
    private List<NewsListBean> menuList;
    private int page;
    private int columns;
    private int perPage;

    public GridViewAdapter(Context context, List<NewsListBean> menuList, int page, int columns, int perPage) {
        super(context);
        this.menuList = menuList;
        this.page = page;
        this.columns = columns;
        this.perPage = perPage;
    }

    @Override
    public int getCount() {
        // Example with 10 items and perPage 8: page 0 shows 8 items, page 1 shows 2, and page 2
        // gets max(0, -6) = 0. A null list gives 0.
        int left = menuList == null ? 0 : menuList.size() - page * perPage;
        return Math.max(0, Math.min(left, perPage));
    }

    @Override
    public Object getItem(int position) {
        // Adds the page's start offset to the grid position; for example page 1 with perPage 8 at
        // position 1 gives item 9.
        return menuList.get(page * perPage + position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_grid_menu"), parent, false);
        }
        NewsListBean bean = (NewsListBean) getItem(position);
        ImageView iv_icon = get(convertView, Res.getWidgetID("iv_icon"));
        TextView tv_name = get(convertView, Res.getWidgetID("tv_name"));
        tv_name.setText(bean.title);
        // Uses the first thumbnail, else extraJsonBean.icon, else null, which Glide handles by
        // showing the placeholder.
        String icon = bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() ? bean.thumbnailsJson.get(0)
                : bean.extraJsonBean != null ? bean.extraJsonBean.icon : null;
        Glide.with(context).load(icon).placeholder(Res.getMipMapID("img_default")).into(iv_icon);
        // A square icon half a column wide. For example, a 1080px screen with 4 columns gives
        // 1080/4/2 = 135px. A column count below 1 is treated as 1 to avoid dividing by zero.
        int size = context.getResources().getDisplayMetrics().widthPixels / Math.max(columns, 1) / 2;
        iv_icon.getLayoutParams().width = size;
        iv_icon.getLayoutParams().height = size;
        return convertView;
    }
}
