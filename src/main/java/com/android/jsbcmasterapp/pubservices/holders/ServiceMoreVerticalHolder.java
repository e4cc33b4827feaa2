/*
 * Binds one service entry in a vertical list. The constructor looks up the image, title and arrow
 * views by resource name. setItemData fills them from a NewsListBean and wires a row click that
 * opens the entry; beans of any other type leave the row untouched.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CTextView;

public class ServiceMoreVerticalHolder extends ServiceBaseHolder {

    private ItemColorFilterImageView imageView;
    private CTextView ctvTitle;
    private ImageView icComing;

    public ServiceMoreVerticalHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        imageView = itemView.findViewById(Res.getWidgetID("icfiv_item_image"));
        ctvTitle = itemView.findViewById(Res.getWidgetID("ctv_item_title"));
        icComing=itemView.findViewById(Res.getWidgetID("iv_go"));
    }

    @Override
    public void setItemData(final BaseBean baseBean, int position) {
        if (baseBean instanceof NewsListBean) {
            final NewsListBean newsListBean = (NewsListBean) baseBean;
            NewsHolderUtil.showImage(mContext, imageView, newsListBean, true);
            ctvTitle.setText(newsListBean.title);
            // The arrow shows only while isEdit is set, so the flag has to be assigned before this
            // bind call to take effect.
            if(isEdit){
                icComing.setVisibility(View.VISIBLE);
            }else{
                icComing.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind; otherwise a recycled holder would still open
            // the bean it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // WebBean entries go through their own three-argument Route, with false as the
                    // extra flag; every other NewsListBean uses the two-argument Route.
                    if(newsListBean instanceof WebBean){
                        ((WebBean) newsListBean).Route(mContext,newsListBean,false);
                    }else {
                        newsListBean.Route(mContext, newsListBean);
                    }
                }
            });

        }
    }

    @Override
    public void setItemData(BaseBean baseBean, int width, int position) {

    }

}
