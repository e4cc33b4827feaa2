/*
 * Binds one RankingBean into a ranking row; the constructor finds five text views through Res, and
 * refreshUi writes the place, name, counts and score, taking the place from the adapter position.
 */
package com.android.jsbcmasterapp.policy.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.policy.bean.RankingBean;

/**
 * One row of the service ranking (item_ranking_list): place, department, counts and score.
 */
public class RankingListHolder extends BaseViewHolder {
    private final TextView tv_rank, tv_name, tv_received, tv_handled, tv_score;

    public RankingListHolder(Context context, View itemView) {
        super(context, itemView);
        tv_rank = getView(item, Res.getWidgetID("tv_rank"));
        tv_name = getView(item, Res.getWidgetID("tv_name"));
        tv_received = getView(item, Res.getWidgetID("tv_received"));
        tv_handled = getView(item, Res.getWidgetID("tv_handled"));
        tv_score = getView(item, Res.getWidgetID("tv_score"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        if (!(baseBean instanceof RankingBean)) return;
        RankingBean bean = (RankingBean) baseBean;
        // The place is the zero-based adapter position plus one, so the order of the list itself
        // is the ranking: position 0 shows "1".
        tv_rank.setText(String.valueOf(position + 1));
        tv_name.setText(bean.name);
        tv_received.setText("受理 " + bean.received);
        tv_handled.setText("办结 " + bean.handled);
        // String.valueOf on a float always prints at least one decimal, so a score of 5 shows
        // "5.0".
        tv_score.setText(String.valueOf(bean.score));
    }
}
