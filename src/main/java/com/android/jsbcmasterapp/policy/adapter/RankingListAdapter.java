/*
 * Lists `RankingBean` entries, all in one row layout, with each row bound through
 * `RankingListHolder.onUpdateUi`; a null list shows as empty.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.policy.holder.RankingListHolder;

import java.util.ArrayList;

public class RankingListAdapter extends BaseViewHolderAdapter {

    private ArrayList<RankingBean> rankingList;

    public RankingListAdapter(Context context, ArrayList<RankingBean> rankingList) {
        super(context);
        this.rankingList = rankingList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row root's layout attributes are
        // resolved for the list while `RecyclerView` itself adds the row.
        return new RankingListHolder(context,LayoutInflater.from(context).inflate(Res.getLayoutID("item_ranking_list"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, rankingList.get(position));
    }

    @Override
    public int getItemCount() {
        return rankingList == null ? 0 : rankingList.size();
    }
}
