/*
 * Builds the view holder for each news-list view type. getViewHolderByViewType maps the integer
 * from NewsAdapter.getType to a holder class name and a layout name, and initViewHolder loads that
 * class by reflection and constructs it with the context and the inflated layout. Types without
 * their own case use a normal image layout whose side follows AppSettingConfig.imagePos. Each
 * holder returned is marked to draw a divider line.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.utils.AppSettingConfig;

import java.lang.reflect.Constructor;

public class ViewHolderUtils {

    public ViewHolderUtils() {

    }

    /**
     * 判断是否是哪种样式图片展示样式
     */
    public BaseViewHolder getViewHolderByViewType(Context context, int type) {
        BaseViewHolder holder;
        // Types 40 and 50 share one holder and layout.
        switch (type) {
            case 0:
                holder = initViewHolder(context, "NormalNoImageHolder", "item_normal_no_pic");
                break;
            case 11:
                holder = initViewHolder(context, "NormalImageHolder", "item_normal_leftpic");
                break;
            case 12:
                holder = initViewHolder(context, "NormalImageHolder", "item_normal_rightpic");
                break;
            case 40://单图中间显示无标题
            case 50://单图中间显示有标题
                holder = initViewHolder(context, "ImageMiddleHolder", "item_image_middle");
                break;
            case 80:
                holder = initViewHolder(context, "ImagesHolder", "item_average_images");
                break;
            case 90:
                holder = initViewHolder(context, "MixImagesHolder", "item_mix_images");
                break;
            case 62://横向滑动单列显示或者横向滑动左右显示
                holder = initViewHolder(context, "LateralSlidingHolder", "item_lateral_sliding");
                break;
            case 110:
                holder = initViewHolder(context, "VideoImageHolder", "item_video_image");
                break;
            case 120:
                holder = initViewHolder(context, "VideoHolder", "item_video");
                break;
            // 210 rows are the pairs merged by setRefreshData; the leftover 999 items have no case
            // and fall to the default.
            case 210:
                holder = initViewHolder(context, "TwoSideNewsHolder", "item_two_side_content");
                break;
            case 90001:
                holder = initViewHolder(context, "TopicNewsMoreHolder", "item_topic_more_news");
                break;
            // 90002 to 90004 are the types that NewsAdapter.getType derives for service type 91
            // and for ChildListBean sections, not raw showType values.
            case 90002:
                holder = initViewHolder(context, "PublicServiceEvenHolder", "item_even_public_service");
                break;
            case 90003:
                holder = initViewHolder(context, "PublicServiceThreeHolder", "item_odd_public_service");
                break;
            case 90004:
                holder = initViewHolder(context, "SectionHolder", "item_section");
                break;
            case 130:                   // 交互式直播
                holder = initViewHolder(context, "InteractiveLiveHolder", "item_interactive_live_broadcast");
                break;
            case 200:                   // 电视直播
                holder = initViewHolder(context, "TVLiveHolder", "item_tv_live_broadcast");
                break;

            default:
                // An imagePos of 1 puts the image on the left; any other value puts it on the
                // right.
                if (AppSettingConfig.imagePos == 1) {
                    holder = initViewHolder(context, "NormalImageHolder", "item_normal_leftpic");
                } else {
                    holder = initViewHolder(context, "NormalImageHolder", "item_normal_rightpic");
                }
                break;
        }
        // Set on every holder from this method, whichever branch built it.
        holder.isHaveLine = true;//是否有分割线:true-有;false-无
        return holder;
    }


    /**
     * 动态创建ViewHolder
     */
    public BaseViewHolder initViewHolder(Context context, String holderName, String layoutName) {
        try {
            // A holder name without a dot is looked up in com.android.jsbcmasterapp.core.holder,
            // and a dotted name is taken as a full class name. The class must have a public
            // (Context, View) constructor, and the layout is inflated with no parent.
            Class<?> cls = Class.forName(holderName.indexOf(".") == -1 ? "com.android.jsbcmasterapp.core.holder." + holderName : holderName);
            Constructor<?> cons = cls.getConstructor(Context.class, View.class);
            return (BaseViewHolder)
                    cons.newInstance(context, View.inflate(context, Res.getLayoutID(layoutName), null));
        } catch (Exception e) {
            // Errors are printed, and the method then returns null instead of a holder.
            e.printStackTrace();
        }
        return null;
    }

}
