/*
 * Audio news item that holds playback details (url, duration, file size) plus the current channel
 * and programme guide, and opens the radio player when tapped. getEpgTitle picks the label for
 * what is playing. Route starts the player with the item's global id and first cover image.
 * setParams marks a bundle as coming from a list before the parent fills in the rest.
 */
package com.android.jsbcmasterapp.model.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;

public class AudioBean extends NewsListBean {
    // 链接地址
    public String url;
    // 音频时长
    public int duration;
    //频道Name
    public String channelName;
    //文件大小
    public long fileSize;
    //当前节目单
    public EPGDetailBean epg;
    //节目单列表
    public EPGBean epgBean;
    //当前频道
    public ChannelDetailBean channelDetailBean;

    //获取当前播放的节目名称
    public String getEpgTitle() {
        // With no current programme entry, the label comes from the item: title when the JsonUtils
        // check on it passes, otherwise the channel name.
        if (epg == null)
            return JsonUtils.checkStringIsNull(title) ? title : channelName;
        else
            return epg.ProgramName;
    }

    @Override
    public void Route(Context context, NewsListBean bean) {
        // The player is addressed by class-name string inside this app's package rather than by a
        // class reference.
        Intent intent = new Intent().setClassName(context.getPackageName(),
                "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
        intent.putExtra("globalId_string", bean.getGlobalId());
        intent.putExtra("from_list", true);
        // Only the first thumbnail is passed as the cover; a null or empty list sends none.
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() != 0)
            intent.putExtra("list_cover", bean.thumbnailsJson.get(0));
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Only an Activity can apply the slide-in transition, so other contexts get the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        // These two flags are set before the parent adds its own parameters to the same bundle.
        bundle.putBoolean("from_list", true);
        bundle.putBoolean("isImageTranslucentTheme", true);
        super.setParams(bundle, bean);
    }
}
