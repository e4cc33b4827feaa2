/*
 * Flattens a list of items into RecyclerView rows, placing each item's children, read by
 * reflection from public fields, right after it. It also maps view-type objects chosen by the
 * subclass to the integer view types RecyclerView needs. The row list is built once in the
 * constructor, and getItemViewType(int) registers each new type object in the order it is first
 * seen. onCreateViewHolder asks the subclass for a cell for that object and stores the cell as a
 * tag on the row view; onBindViewHolder reads that tag back to update the cell with the row's
 * model.
 */
package com.android.jsbcmasterapp.view.expandablerecycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.view.expandablerecycler.viewholder.AbstractAdapterItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list whose items may carry children in a public List field
 * "topicList" (a section header and its articles). Each header is followed by its children
 * unless its public boolean "isExpanded" is false. View types are arbitrary objects from getItemViewType, and getItemView builds
 * the cell for one.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat rows, each top-level item followed by its children in the given order, fixed once the
     * constructor returns.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Distinct view-type objects in first-seen order; a type's position here is its integer view
     * type, which is how onCreateViewHolder maps back to the object.
     */
    private final List<Object> types = new ArrayList<>();

    public BaseExpandableAdapter(List data) {
        if (data == null) return;
        for (Object item : data) {
            items.add(item);
            List children = childrenOf(item);
            if (children != null) items.addAll(children);
        }
    }

    /**
     * Returns null when isExpanded is Boolean.FALSE, or when topicList is absent, unreadable or
     * not a List; a missing or null isExpanded counts as expanded.
     */
    private static List childrenOf(Object item) {
        try {
            Field expanded = item.getClass().getField("isExpanded");
            if (Boolean.FALSE.equals(expanded.get(item))) return null;
        } catch (Exception ignored) {
        }
        try {
            Field field = item.getClass().getField("topicList");
            Object value = field.get(item);
            return value instanceof List ? (List) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    public abstract Object getItemViewType(Object item);

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(items.get(position));
        // indexOf compares with equals, so type objects need a consistent equals; e.g. types A
        // then B get 0 and 1, and a later A reuses 0.
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final AbstractAdapterItem<Object> item = getItemView(types.get(viewType));
        RecyclerView.ViewHolder holder = item instanceof RecyclerView.ViewHolder
                ? (RecyclerView.ViewHolder) item : new ItemHolder(item.getLayoutResId(), item);
        item.onBindViews(holder.itemView);
        item.onSetViews();
        // The cell is kept on the row view so onBindViewHolder can reach it again when the holder
        // is recycled.
        holder.itemView.setTag(Res.getWidgetID("expandable_item"), item);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AbstractAdapterItem<Object>) holder.itemView.getTag(Res.getWidgetID("expandable_item"))).onUpdateViews(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View view, AbstractAdapterItem<Object> item) {
            super(view);
        }
    }
}
