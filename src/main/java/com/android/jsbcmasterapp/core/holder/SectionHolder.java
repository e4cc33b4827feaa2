/*
 * Binds a child section of a channel: the constructor sets up a vertical list with one NewsAdapter
 * that lives as long as the holder, and refreshUi shows the section name and the "more" link and
 * passes the section's articles to that adapter.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.sectionlist.SectionDetailActivity;

/**
 * A child section of a channel page (ChildListBean, view type 90004, item_section): its name, a
 * "more" link to the section page and its articles as normal feed cells.
 */
public class SectionHolder extends BaseViewHolder {
    private TextView tv_section_title, tv_more;
    private RecyclerView rv_section;
    private NewsAdapter adapter;

    public SectionHolder(Context context, View view) {
        super(context, view);
        tv_section_title = getView(view, Res.getWidgetID("tv_section_title"));
        tv_more = getView(view, Res.getWidgetID("tv_more"));
        rv_section = getView(view, Res.getWidgetID("rv_section"));
        // The inner list does not scroll on its own; it moves with the outer list.
        rv_section.setNestedScrollingEnabled(false);
        rv_section.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NewsAdapter(context);
        rv_section.setAdapter(adapter);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final ChildListBean bean = (ChildListBean) baseBean;
        // With navInfo, its nodeName is shown and the "more" link appears, since navInfo is what
        // the section page receives; without it, the section's own title is shown and the link is
        // hidden.
        tv_section_title.setText(bean.navInfo == null ? bean.title : bean.navInfo.nodeName);
        tv_more.setVisibility(bean.navInfo == null ? View.GONE : View.VISIBLE);
        // The listener is set even while the link is hidden, and it captures this bind's bean, so
        // a recycled row opens the section it now shows.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SectionDetailActivity.class).putExtra("bean", bean.navInfo));
            }
        });
        // The adapter's list field is replaced directly rather than filled, so
        // notifyDataSetChanged must follow for the rows to redraw.
        adapter.list = bean.articles;
        adapter.notifyDataSetChanged();
    }
}
