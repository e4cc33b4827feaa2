package com.android.jsbcmasterapp.pubservices.interfaces;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Edit-mode callbacks of the service grids: a service was added to / removed from "我的应用", or a
 * cell asks to enter edit mode. Callers pass (bean, 0, position).
 */
public interface OnItemAddOrRemoveListener {
    void onItemAdd(BaseBean baseBean, int width, int position);

    void onItemRemove(BaseBean baseBean, int width, int position);

    void onItemEditChanged();
}
