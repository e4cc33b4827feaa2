/*
 * A bottom-bar page for a server node: it shows the node's title and places that node's channel
 * content in the "container" view.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.RedirectUtil;

/**
 * 服务端节点（nodeType > 0）的底部栏页面：标题加该节点的频道内容。
 */
public class CommonTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_common_tab");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are required here. They must hold "title", an int "nodeType" and an int
        // "globalId".
        Bundle args = getArguments();
        if (baseToolBar != null) {
            baseToolBar.setTitle(args.getString("title"));
        }
        ChannelItem item = new ChannelItem(args.getInt("nodeType"), args.getInt("globalId"));
        item.setArticleType(-1);
        // When the node resolves to no fragment, the container stays empty.
        Fragment content = RedirectUtil.redirectFromNode(item);
        if (content != null) {
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved.
            getChildFragmentManager().beginTransaction().replace(Res.getWidgetID("container"), content).commitAllowingStateLoss();
        }
    }
}
