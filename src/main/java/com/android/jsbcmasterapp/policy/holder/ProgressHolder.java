/*
 * Binds one ProgressBean into a handling-step row: the constructor looks up four text views by
 * resource name through Res, and refreshUi fills them, hiding the department and reply lines when
 * they have no text.
 */
package com.android.jsbcmasterapp.policy.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;

/**
 * One handling step of a question (rows progress_start / progress_center / progress_end).
 */
public class ProgressHolder extends BaseViewHolder {
    private final TextView tv_progress_title, tv_progress_dept, tv_progress_content, tv_progress_time;

    public ProgressHolder(Context context, View itemView) {
        super(context, itemView);
        tv_progress_title = getView(item, Res.getWidgetID("tv_progress_title"));
        tv_progress_dept = getView(item, Res.getWidgetID("tv_progress_dept"));
        tv_progress_content = getView(item, Res.getWidgetID("tv_progress_content"));
        tv_progress_time = getView(item, Res.getWidgetID("tv_progress_time"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        // The instanceof check also rejects null, so a wrong or missing bean leaves the row
        // showing whatever it was last bound with.
        if (!(baseBean instanceof ProgressBean)) return;
        ProgressBean bean = (ProgressBean) baseBean;
        tv_progress_title.setText(bean.title);
        tv_progress_dept.setText(bean.deptName);
        // Visibility is set on every bind, not only when hiding, because a recycled holder keeps
        // the state of its previous row.
        tv_progress_dept.setVisibility(bean.deptName == null || bean.deptName.isEmpty() ? View.GONE : View.VISIBLE);
        tv_progress_content.setText(bean.content);
        tv_progress_content.setVisibility(bean.content == null || bean.content.isEmpty() ? View.GONE : View.VISIBLE);
        tv_progress_time.setText(bean.createTime);
    }
}
