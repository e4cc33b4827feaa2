package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * BaseAdapter for list views; subclasses give getCount and getView. get/getView look up a child
 * of a row once and keep it in the row's tag (view-holder pattern).
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    public <T extends View> T getView(View view, int id) {
        return get(view, id);
    }
}
