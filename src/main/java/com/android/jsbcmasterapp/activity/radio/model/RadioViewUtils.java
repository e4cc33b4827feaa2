/*
 * Singleton with no per-activity fields. Each call finds its views in the given activity's content
 * frame by tag, so every activity gets its own mini player and hint. addPlayView builds the player
 * at most once per content frame, adds the hint once per preference, then shows the player and
 * refreshes it. refreshData copies the service's item and pause state into the player, and
 * removePlayView and hideGuide take the views out again.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Floating mini player (layout radio_play_view) laid over an activity's content while radio
 * plays: cover, title, play/pause; a tap opens the player screen. The first time it appears a
 * hint is shown (pref radio_play_guide) until the user taps it or presses Back.
 */
public class RadioViewUtils {
    private static final RadioViewUtils INSTANCE = new RadioViewUtils();
    /**
     * These tags are the keys for findViewWithTag. TAG_GUIDE is also the preference key that
     * records that the hint was shown.
     */
    private static final String TAG_VIEW = "radio_play_view", TAG_GUIDE = "radio_play_guide";

    public static RadioViewUtils getInstance() {
        return INSTANCE;
    }

    private ViewGroup content(Activity activity) {
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void addPlayView(final Activity activity) {
        ViewGroup content = content(activity);
        if (content == null) return;
        // Read once here for the refresh at the end of this call; the click handlers read it again
        // when tapped.
        RadioPlayService service = ((MyApplication) activity.getApplication()).playService;
        View view = content.findViewWithTag(TAG_VIEW);
        // The player is built only when this content frame lacks one, so repeated calls just show
        // it again and refresh it instead of stacking overlays.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(Res.getLayoutID("radio_play_view"), content, false);
            view.setTag(TAG_VIEW);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END);
            // Sits 12dp from the end edge and 70dp above the bottom. The hint uses 130dp so it
            // appears above the player.
            lp.setMargins(0, 0, Utils.dip2px(activity, 12), Utils.dip2px(activity, 70));
            content.addView(view, lp);
            // The hint is removed before the player screen opens.
            view.setOnClickListener(v -> {
                hideGuide(activity);
                activity.startActivity(new Intent().setClassName(activity.getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity"));
            });
            view.findViewById(Res.getWidgetID("radio_play_btn")).setOnClickListener(v -> {
                // The service is looked up again at tap time, since it may have started or stopped
                // after the view was built.
                RadioPlayService s = ((MyApplication) activity.getApplication()).playService;
                if (s != null) s.setStartOrPausePlay();
                // Refreshes so the icon follows the new isPause state; a null service makes
                // refreshData return early.
                refreshData(activity, s);
            });
            // The preference is saved before the hint is added, so the hint is shown only once
            // even if the user never dismisses it.
            if (!Utils.obtainBooleanData(activity, TAG_GUIDE, false)) {
                Utils.saveBooleanData(activity, TAG_GUIDE, true);
                TextView guide = new TextView(activity);
                guide.setTag(TAG_GUIDE);
                guide.setText("点击可进入播放页面");
                guide.setBackgroundColor(0xCC000000);
                guide.setTextColor(0xFFFFFFFF);
                guide.setPadding(20, 10, 20, 10);
                FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.END);
                glp.setMargins(0, 0, Utils.dip2px(activity, 12), Utils.dip2px(activity, 130));
                guide.setOnClickListener(v -> hideGuide(activity));
                content.addView(guide, glp);
            }
        }
        // Visibility is set on every call, including when the view already existed.
        view.setVisibility(View.VISIBLE);
        refreshData(activity, service);
    }

    public void removePlayView(Activity activity) {
        ViewGroup content = content(activity);
        if (content == null) return;
        hideGuide(activity);
        View view = content.findViewWithTag(TAG_VIEW);
        // The hint goes first, so no hint is left behind without a player.
        if (view != null) content.removeView(view);
    }

    /** Removes the first-time hint; true when one was showing (Back is then consumed). */
    public boolean hideGuide(Activity activity) {
        ViewGroup content = content(activity);
        View guide = content == null ? null : content.findViewWithTag(TAG_GUIDE);
        // Returns false when there is no hint, so a caller handling Back lets Back go on.
        if (guide == null) return false;
        content.removeView(guide);
        return true;
    }

    /** Shows the service's current item and play state in the mini player, if present. */
    public void refreshData(Activity activity, RadioPlayService service) {
        ViewGroup content = content(activity);
        View view = content == null ? null : content.findViewWithTag(TAG_VIEW);
        // Does nothing when this activity has no player or there is no service.
        if (view == null || service == null) return;
        AudioBean bean = service.getNowPlay();
        ((ImageView) view.findViewById(Res.getWidgetID("radio_play_btn")))
                .setImageResource(Res.getDrawableID(service.isPause ? "icon_radio_play" : "icon_radio_pause"));
        ((TextView) view.findViewById(Res.getWidgetID("radio_play_title"))).setText(bean == null ? "" : bean.getEpgTitle());
        ImageView cover = view.findViewById(Res.getWidgetID("radio_play_img"));
        // The cover's tag holds the last URL loaded. Refreshes with the same URL, such as after
        // each play/pause toggle, skip reloading, and a null imageUrl keeps the old cover.
        if (bean != null && bean.imageUrl != null && !bean.imageUrl.equals(cover.getTag())) {
            cover.setTag(bean.imageUrl);
            ImageLoader.getInstance().displayImage(bean.imageUrl, cover);
        }
    }
}
