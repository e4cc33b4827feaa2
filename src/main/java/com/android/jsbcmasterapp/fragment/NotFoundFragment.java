/*
 * A placeholder page that shows the not-found layout.
 */
package com.android.jsbcmasterapp.fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * 404 页面：找不到对应模块或栏目时显示。
 */
public class NotFoundFragment extends BaseFragment {

    public NotFoundFragment() {
    }

    /**
     * @param isNode 作为节点内的子页面时不显示返回按钮
     */
    public NotFoundFragment(boolean isNode) {
        // A page nested in a node hides its back button.
        isShowBackView = !isNode;
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_not_found");
    }
}
