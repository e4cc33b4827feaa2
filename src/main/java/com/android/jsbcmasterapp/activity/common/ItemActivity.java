/*
 * Hosts the fragment that RedirectUtil picks for a ChannelItem given in the intent, adding the
 * intent's title and display flags to that fragment's own arguments. A shared PlayerUtils player
 * is released on every pause, and Back in landscape returns the player to small screen instead of
 * closing the activity.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.ViewTool;

/**
 * 一个Activity包装一个Fragment
 */
public class ItemActivity extends BaseCompatActivity {
    private Fragment fragment;
    private String title;
    private ChannelItem channelItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is in place for the base setup; it is false when
        // the extra is absent.
        isImageTranslucentTheme = getIntent().getBooleanExtra("isImageTranslucentTheme",false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("nodes_page_layout");
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        channelItem = (ChannelItem) getIntent().getSerializableExtra("channel");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerUtils.getInstance().release();//暂停销毁播放器
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only switches the player to small screen, and the activity stays
        // open.
        if (ViewTool.isPortraitScreen(ItemActivity.this)) {
            super.onBackPressed();
        } else {//横屏
            PlayerUtils.getInstance().changeSmallScreen(ItemActivity.this);
            return;
        }
    }

    @Override
    protected void initData() {
        // getArguments is called on the returned fragment, so redirectFromNode must return one for
        // this channel.
        fragment = RedirectUtil.redirectFromNode(channelItem);
        // Arguments already set by RedirectUtil are kept and extended rather than replaced.
        Bundle bundle=fragment.getArguments();
        if(bundle==null){
            bundle = new Bundle();
        }
        bundle.putString("title", title);
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isShowTop",true);
        bundle.putBoolean("isHideSearch",true);
        bundle.putBoolean("isCancelFitsSystemWindows",true);//不需要适应状态栏
        bundle.putInt("isNeedParent", 1);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded to the hosted fragment first, then to the base class.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
