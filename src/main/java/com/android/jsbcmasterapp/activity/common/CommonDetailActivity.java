/*
 * Opens the detail page for one NewsListBean passed in the intent extras. The bean picks the
 * detail fragment, and the same extras bundle, extended with display flags, becomes that
 * fragment's arguments before it is added to the "content" container. The fragment is also stored
 * as baseFragment, so Back presses and activity results reach it.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.audio.RadioDetailFragment;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.TopicDetailFragment;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.videodetail.VideoDetailFragment;

public class CommonDetailActivity extends BaseCompatActivity {
    Fragment fragment;
    public NewsListBean bean;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must hold a "bean" NewsListBean. articleType 40 always uses a non-translucent
        // theme; other types take "isImageTranslucentTheme" from the extras, which is false when
        // absent.
        bundle = getIntent().getExtras();
        bean = (NewsListBean) bundle.getSerializable("bean");
        if (bean.articleType  == 40){
            isImageTranslucentTheme = false;
        }else{
            isImageTranslucentTheme = bundle.getBoolean("isImageTranslucentTheme");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // The fragment class is decided by the bean's redirectDetailByArticle; the rest of this
        // class only checks the result's type, in onBackPressed.
        fragment = bean.redirectDetailByArticle(bean);
        if(bundle == null){
            bundle = new Bundle();
        }
        // The fragment receives the original extras, including "bean", plus these keys; the global
        // ID goes in under both "id" and "globalId_string".
        bundle.putString("id", bean.getGlobalId());
        bundle.putString("globalId_string", bean.getGlobalId());
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isShowTop",true);
        bundle.putBoolean("from_list", true);
        bundle.putBoolean("isShow",true);
        if(!TextUtils.isEmpty(bean.title)){
            bundle.putString("title", bean.title);
        }
        bundle.putBoolean("isHideSearch",true);
        // articleType 51 gives type 1 and any other value gives 0, e.g. 40 → 0.
        int type = bean.articleType == 51 ? 1 : 0;
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        // The cast throws ClassCastException unless the chosen fragment extends BaseFragment.
        baseFragment = (BaseFragment) fragment;
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment is told first, then the default back handling still runs. The video and live
        // pages handle Back themselves: in full screen it only leaves full screen, otherwise it closes
        // the page. A Back that closes the radio hint or leaves the topic's landscape keeps the page.
        if (baseFragment != null) {
            if (baseFragment instanceof RadioDetailFragment && RadioViewUtils.getInstance().hideGuide(this)) return;
            // Read before onBackPress, so the topic check uses the orientation at the moment Back
            // was pressed.
            boolean landscape = !ViewTool.isPortraitScreen(this);
            baseFragment.onBackPress();
            // && binds tighter than ||, so landscape matters only for TopicDetailFragment; video
            // and live pages always keep the activity.
            if (baseFragment instanceof VideoDetailFragment || baseFragment instanceof LiveVideoDetailFragment
                    || baseFragment instanceof TopicDetailFragment && landscape) return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (baseFragment != null) {
            // The fragment sees the result before the base class does.
            baseFragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
