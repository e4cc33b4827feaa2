/*
 * Binds the articles of a horizontal strip into cards, each with a title and a picture. The
 * picture is the first thumbnail, or the article cover when there is none. A tap routes through
 * the bean's own Route, so subclasses such as PubLishBean open their own screens.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/**
 * Horizontal strip of articles (showType 62): picture with title below; a tap opens the article.
 */
public class LateralSlidingAdapter extends RecyclerView.Adapter<LateralSlidingAdapter.Holder> {
    private Context context;
    private List<NewsListBean> list;

    public LateralSlidingAdapter(Context context, List<NewsListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_lateral_sliding_child"), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NewsListBean bean = list.get(position);
        holder.tv_title.setText(bean.title);
        // With no thumbnails the article cover is used, and that may also be null.
        String url = bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() ? bean.thumbnailsJson.get(0) : bean.articleCover;
        NewsHolderUtil.showListSmallImage(context, holder.news_image, url, true, false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean passes itself as requestBean, which subclass Route methods read for
                // their ids.
                bean.Route(context, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ItemGifColorFilterImageView news_image;

        Holder(View view) {
            super(view);
            tv_title = view.findViewById(Res.getWidgetID("tv_title"));
            news_image = view.findViewById(Res.getWidgetID("news_image"));
        }
    }
}
