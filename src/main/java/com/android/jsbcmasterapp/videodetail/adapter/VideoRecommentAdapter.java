/*
 * Binds recommended articles to list rows, showing at most four, each with a title and the first
 * thumbnail loaded by Glide. If there is no thumbnail, the default image is shown. Clicking a row
 * passes that row's article to the public listener, if one is set. The caller must assign the
 * public list before the adapter is shown.
 */
package com.android.jsbcmasterapp.videodetail.adapter;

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

public class VideoRecommentAdapter  extends MyBaseAdapter {


    /**
     * 推荐文章列表
     */
    public List<NewsListBean> list;

    /**
     * Reassigned on every getView call, so these fields only refer to the views of the row bound
     * most recently.
     */
    private ImageView image_icon;
    private TextView tv_title;

    /**
     *构造器
     */
    public VideoRecommentAdapter(Context con) {
        super(con);
    }

    @Override
    public int getCount() {

        // Caps the number of rows at four: a list of 7 gives 4 rows, a list of 2 gives 2, and null
        // gives 0.
        return list == null ? 0 :
                list.size() > 4 ? 4 :
                        list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A recycled row is reused, and a new layout is inflated only when there is none.
            convertView = LayoutInflater.from(context).inflate(
                    Res.getLayoutID("video_recomment_adapter"), null);
        }
        // Safe to index because getView is only called for positions below getCount, which is 0
        // when the list is null.
        final NewsListBean recommendArticlesBean = list.get(position);
        image_icon = (ImageView) getView(convertView,
                Res.getWidgetID("image_icon"));
        tv_title = (TextView)  getView(convertView,
                Res.getWidgetID("tv_title"));
        tv_title.setText(recommendArticlesBean.title);
        // Only the first thumbnail is used; a null or empty list falls back to the default image.
        if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size()>0) {
            Glide.with(context)
                    .load(recommendArticlesBean.thumbnailsJson.get(0))
                    .error(Res.getMipMapID("img_default"))
                    .placeholder(Res.getMipMapID("img_default"))
                    .into(image_icon);
        } else {
            Glide.with(context)
                    .load(Res.getMipMapID("img_default"))
                    .into(image_icon);
        }
        // Setting the click handler on every bind replaces the old one, so a recycled row reports
        // its current article.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is assigned.
                if(onCLickListener!=null){
                    onCLickListener.click(recommendArticlesBean);
                }
            }
        });
        return convertView;
    }

    public onCLickListener onCLickListener;
    public interface onCLickListener {
         void click(NewsListBean recommendArticlesBean);
    }

}
