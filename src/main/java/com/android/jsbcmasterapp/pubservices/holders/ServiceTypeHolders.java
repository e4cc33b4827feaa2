/*
 * Binds one tile of the service grid and turns its clicks into calls on the add-or-remove
 * listener. A NewsListBean whose articleType is -1 becomes an add tile, which only asks the
 * listener to switch on edit mode; any other bean shows its title and image. In edit mode a corner
 * badge appears, and a tap on the badge or the tile calls removeItem, which reports a removal when
 * isMyApp is set and an addition otherwise. Outside edit mode a tap opens the entry and a long
 * press asks for edit mode. The badge and the long press follow the flags at bind time, while taps
 * read them when they happen.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import ren.solid.library.utils.ViewUtils;

public class ServiceTypeHolders extends ServiceBaseHolder {

    private RelativeLayout relateBody;
    private ItemColorFilterImageView civItemImage;
    private CImageView civRemove;
    private CTextView ctvItemTitle;
    private LinearLayout linearAdd, itemInfo;

    public ServiceTypeHolders(Context context, View itemView) {
        super(context, itemView);
        relateBody = itemView.findViewById(Res.getWidgetID("relate_item"));
        civItemImage = itemView.findViewById(Res.getWidgetID("civ_item_image"));
        civRemove = itemView.findViewById(Res.getWidgetID("civ_remove"));
        ctvItemTitle = itemView.findViewById(Res.getWidgetID("ctv_item_title"));
        linearAdd = itemView.findViewById(Res.getWidgetID("linear_add"));
        itemInfo = itemView.findViewById(Res.getWidgetID("item_info"));

    }

    @Override
    public void setItemData(BaseBean baseBean, int position, int width) {
        // The tile is resized on every bind. Its width is one fifth of MyApplication.width, so
        // 1080 gives 216 px, and its height is 97 dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = relateBody.getLayoutParams();
        layoutParams.width = MyApplication.width / 5;
        layoutParams.height = ViewUtils.dp2px(mContext, 97);
        // Beans that are not NewsListBean get the new size, but none of their content or listeners
        // are updated.
        if (baseBean instanceof NewsListBean) {
            NewsListBean newsListBean = (NewsListBean) baseBean;
            if (newsListBean.articleType == -1) {
                initAddAction();
            } else {
                relateBody.setOnClickListener(null);
                initItemView(newsListBean, position, width);
            }
        }
    }


    @Override
    public void setItemData(BaseBean item, int position) {

    }

    private void initItemView(final NewsListBean newsListBean, final int position, int width) {
        linearAdd.setVisibility(View.GONE);
        itemInfo.setVisibility(View.VISIBLE);
        if (isEdit) {
            civRemove.setVisibility(View.VISIBLE);
            // The badge icon shows which way a tap moves the item: a remove icon inside the user's
            // own list, an add icon elsewhere, matching the branch removeItem takes.
            if (isMyApp) {
                civRemove.setImageResource(Res.getDrawableID("ic_remove_item"));
            } else {
                civRemove.setImageResource(Res.getDrawableID("ic_add_item"));
            }
            // Cleared so that a long press on a recycled tile does not ask for edit mode again
            // while it is already on.
            relateBody.setOnLongClickListener(null);
        } else {
            civRemove.setVisibility(View.GONE);
            relateBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemEditChanged();
                    }
                    // Returning true consumes the long press, so the click listener does not
                    // fire when the finger lifts.
                    return true;
                }
            });
        }
        // The badge listener is set even when the badge is hidden, but a GONE view gets no taps,
        // so it only fires in edit mode.
        civRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(newsListBean, position);
            }
        });
        ctvItemTitle.setText(newsListBean.title);
        NewsHolderUtil.showImage(mContext, civItemImage, newsListBean, true);
       relateBody.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
               // isEdit is read when the tap happens rather than at bind time, so the tile's
               // action follows the holder's current flag.
               if(isEdit){
                   removeItem(newsListBean, position);
               }else{
                   if(newsListBean instanceof WebBean){
                       ((WebBean) newsListBean).Route(mContext,newsListBean,false);
                   }else{
                       newsListBean.Route(mContext, newsListBean);
                   }
               }
            }
        });
    }

    private void initAddAction() {
        // The add tile's click is its only action. The content views and the badge are hidden so
        // that a recycled item tile shows none of its old content.
        linearAdd.setVisibility(View.VISIBLE);
        itemInfo.setVisibility(View.GONE);
        civRemove.setVisibility(View.GONE);
        relateBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemEditChanged();
                }
            }
        });
    }

    /**
     * The width argument is always passed as 0, and nothing happens when no listener is set.
     */
    private void removeItem(NewsListBean baseBean, int position) {
        if (listener != null) {
            if (isMyApp) {
                listener.onItemRemove(baseBean, 0, position);
            } else {
                listener.onItemAdd(baseBean, 0, position);
            }
        }
    }

    @Override
    public void setEditChange(boolean isEdit) {
        super.setEditChange(isEdit);
    }
}
