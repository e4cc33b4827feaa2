/*
 * Lists `ProgressBean` entries, choosing one of three row layouts by position: one for the first
 * row, one for the last and one for all rows between. Every row is a `ProgressHolder`, and binding
 * is delegated to its `onUpdateUi` with the row's bean.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.policy.holder.ProgressHolder;

import java.util.ArrayList;

public class ProgressAdapter extends BaseViewHolderAdapter {

    /**
     * View-type codes returned by `getItemViewType`, each mapped to its own row layout.
     */
    private static final int PROGRRESS_START=0;
    private static final int PROGRRESS_CENTER=1;
    private static final int PROGRRESS_END=2;

    private ArrayList<ProgressBean> progressList;

    public ProgressAdapter(Context context, ArrayList<ProgressBean> progressList) {
        super(context);
        this.progressList = progressList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case PROGRRESS_START:
                // Rows are inflated with no parent, so the row root's layout attributes are not
                // resolved against the list. Unknown types fall back to the start layout.
                return new ProgressHolder(context,LayoutInflater.from(context).inflate(Res.getLayoutID("progress_start"), null));
            case PROGRRESS_CENTER:
                return new ProgressHolder(context,LayoutInflater.from(context).inflate(Res.getLayoutID("progress_center"), null));
            case PROGRRESS_END:
                return new ProgressHolder(context,LayoutInflater.from(context).inflate(Res.getLayoutID("progress_end"), null));
            default:
                return new ProgressHolder(context,LayoutInflater.from(context).inflate(Res.getLayoutID("progress_start"), null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, progressList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so `getItemViewType` is only reached with a non-null list.
        return progressList == null ? 0 : progressList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a single item uses the start layout. Two items give start
        // then end, and four give start, center, center, end.
        return position==0?PROGRRESS_START:position==progressList.size()-1?PROGRRESS_END:PROGRRESS_CENTER;
    }
}
