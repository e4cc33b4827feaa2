/*
 * Turns the list of recommended NewsListBean items into list rows that use three layouts, chosen
 * by showType: 0 gives a row with no picture, 11 a left-picture row, and any other value a
 * right-picture row. getItemViewType maps each bean to its type. getView inflates the matching
 * layout when there is no recycled view, looks up the row widgets into shared fields, fills them
 * through NewsHolderUtil helpers, and sets a click listener that routes the bean. The caller sets
 * recommendArticles directly; getCount treats null as an empty list.
 */
package com.android.jsbcmasterapp.newsdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

public class RelatedRecommendAdapter extends MyBaseAdapter {

    /**
     * These widget fields are reassigned on every getView call, so they only hold the views of the
     * row being bound during that call.
     */
    private ItemGifColorFilterImageView news_image;

    private TextView tv_title,tv_source,tv_time,tv_footer,tv_readNum;
    private CheckBox cb_select;
    private View list_divider;
    private LinearLayout ll_readNum;

    public RelatedRecommendAdapter(Context context) {
        super(context);
    }
    /**
     * Must be set before the list asks for rows: getCount tolerates null, but getItemViewType and
     * getView index this list directly.
     */
    public List<NewsListBean> recommendArticles;

    @Override
    public int getViewTypeCount() {
        // Three types match the three branches of getView; ListView only hands back a convertView
        // of the same type, so a recycled view always has the layout its case expects.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        NewsListBean recommendArticlesBean = recommendArticles.get(position);
        int index;

        // Example: showType 0 gives type 0, 11 gives type 1, and 5 or any other value gives type
        // 2.
        if(recommendArticlesBean.showType == 0){
            index = 0;
        }else if(recommendArticlesBean.showType == 11){
            index = 1;
        }else {
            index = 2;
        }
        return index;
    }

    @Override
    public int getCount() {
        return recommendArticles == null ? 0 : recommendArticles.size();
    }
    /**
     * Shared across calls and overwritten for every picture row before it is used.
     */
    private String imgUrl = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsListBean recommendArticlesBean = recommendArticles.get(position);
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    // A view is inflated only when nothing is recycled; a recycled view keeps its
                    // old content until the lookups and setters below overwrite it.
                    if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_no_pic"), null);
                    tv_title = (TextView) getView(convertView,Res.getWidgetID("tv_title"));
                    cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
                    tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));
                    tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
                    tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
                    tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
                    list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
                    ll_readNum = (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));
                    tv_title.setText(recommendArticlesBean.title);
                    NewsHolderUtil.showSource(tv_source, recommendArticlesBean);
                    NewsHolderUtil.showPublishTime(tv_time, recommendArticlesBean);
                    // Rows without a picture always go through showReadCount; the footer, source
                    // and time rule used by picture rows does not apply here.
                    NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, recommendArticlesBean);
                    NewsHolderUtil.setFooter(context, recommendArticlesBean.footer, tv_footer, recommendArticlesBean.status);
                    NewsHolderUtil.setDividerHeight(context, list_divider);
                    break;
                case 1:
                    if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_leftpic"), null);
                    cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
                    news_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("news_image"));
                    tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
                    tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));
                    tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
                    tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
                    tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
                    list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
                    ll_readNum= (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));
                    tv_title.setText(recommendArticlesBean.title);
                    // Uses the first thumbnail, trimmed; a null or empty thumbnail list passes a
                    // null URL, so an image from a recycled row is not reused by accident.
                    if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size()> 0) {
                        imgUrl = recommendArticlesBean.thumbnailsJson.get(0).trim();

                    }else{
                        imgUrl = null;
                    }
                    NewsHolderUtil.showListSmallImage(context, news_image, imgUrl,true,false);

                    NewsHolderUtil.showSource(tv_source, recommendArticlesBean);
                    NewsHolderUtil.showPublishTime(tv_time, recommendArticlesBean);
                    // The read count is hidden only when footer and articleFrom are both non-empty
                    // and publishTime is non-zero. For example, a footer and a source with
                    // publishTime 0 still show it. VISIBLE is set explicitly because a recycled
                    // row may have been left GONE.
                    if(!TextUtils.isEmpty(recommendArticlesBean.footer)&&!TextUtils.isEmpty(recommendArticlesBean.articleFrom)&&recommendArticlesBean.publishTime!=0){
                        ll_readNum.setVisibility(View.GONE);
                    }else {
                        ll_readNum.setVisibility(View.VISIBLE);
                        NewsHolderUtil.showReadCount(ll_readNum,tv_readNum, recommendArticlesBean);
                    }
                    NewsHolderUtil.setFooter(context, recommendArticlesBean.footer, tv_footer,recommendArticlesBean.status);
                    NewsHolderUtil.setDividerHeight(context, list_divider);
                    break;
                case 2:
                    // Right-picture rows bind exactly like left-picture rows; only the inflated
                    // layout differs.
                    if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_rightpic"), null);
                    cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
                    news_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("news_image"));
                    tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
                    tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));
                    tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
                    tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
                    tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
                    list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
                    ll_readNum= (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));

                    tv_title.setText(recommendArticlesBean.title);
                    if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size()> 0) {
                        imgUrl = recommendArticlesBean.thumbnailsJson.get(0).trim();

                    }else{
                        imgUrl = null;
                    }
                    NewsHolderUtil.showListSmallImage(context, news_image, imgUrl,true,false);
                    NewsHolderUtil.showSource(tv_source, recommendArticlesBean);
                    NewsHolderUtil.showPublishTime(tv_time, recommendArticlesBean);
                    if(!TextUtils.isEmpty(recommendArticlesBean.footer)&&!TextUtils.isEmpty(recommendArticlesBean.articleFrom)&&recommendArticlesBean.publishTime!=0){
                        ll_readNum.setVisibility(View.GONE);
                    }else {
                        ll_readNum.setVisibility(View.VISIBLE);
                        NewsHolderUtil.showReadCount(ll_readNum,tv_readNum, recommendArticlesBean);
                    }
                    NewsHolderUtil.setFooter(context, recommendArticlesBean.footer, tv_footer,recommendArticlesBean.status);
                    NewsHolderUtil.setDividerHeight(context, list_divider);
                    break;
            }
        // The listener is replaced on every bind, so a recycled row routes the bean now at this
        // position (captured through the final local) and not the bean it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendArticlesBean.Route(context, recommendArticlesBean);
            }
        });

        return convertView;
    }



}
