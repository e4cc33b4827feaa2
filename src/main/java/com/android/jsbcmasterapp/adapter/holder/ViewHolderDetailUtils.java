/*
 * Builds view holders for the detail-page list by mapping a view type to a holder class name and a
 * layout name, then creating the holder by reflection with a constructor that takes (Context,
 * View).
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.utils.AppSettingConfig;

import java.lang.reflect.Constructor;

public class ViewHolderDetailUtils {

    /**
     * 判断是否是哪种样式图片展示样式
     */
    public BaseViewHolder getViewHolderByViewType(Context context, int type) {
        BaseViewHolder holder;
        // Only 0, 11 and 12 have their own cases. Any other type falls to the default, including
        // 90002 and 90003 produced by NewDetailRecommdAdapter.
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
            default:
                // An imagePos of 1 chooses the left-image layout; any other value chooses the
                // right-image layout.
                if (AppSettingConfig.imagePos == 1) {
                    holder = initViewHolder(context, "NormalImageHolder", "item_normal_leftpic");
                } else {
                    holder = initViewHolder(context, "NormalImageHolder", "item_normal_rightpic");
                }
                break;
        }
        return holder;
    }


    /**
     * 动态创建ViewHolder
     */
    private BaseViewHolder initViewHolder(Context context, String holderName, String layoutName) {
        try {
            // A name without a dot is resolved inside com.android.jsbcmasterapp.core.holder; a
            // dotted name is used as a full class name. The layout is inflated without a parent.
            Class<?> cls = Class.forName(holderName.indexOf(".") == -1 ? "com.android.jsbcmasterapp.core.holder." + holderName : holderName);
            Constructor<?> cons = cls.getConstructor(Context.class, View.class);
            return (BaseViewHolder)
                    cons.newInstance(context, View.inflate(context, Res.getLayoutID(layoutName), null));
        } catch (Exception e) {
            // Any failure in lookup, construction or inflation is printed, and the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

}
