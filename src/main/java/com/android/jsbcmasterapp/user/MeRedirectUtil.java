/*
 * Maps a numeric menu position to one navigation action from the given Context: a toast, an in-app
 * screen, a web page under the "javascript" server base URL, or the login screen. Most branches
 * first pass Utils.isNotFastClick() to drop rapid repeat taps, and several also require
 * Configs.isLogin. When the user is not logged in, LoginActivity is started by class name for a
 * result with request code 0. That call casts the context to Activity, so callers on those paths
 * must pass an Activity. Positions 5 and 14 go through startDuiBa, which wraps a URL in a
 * ChannelItem and opens ItemActivity.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.user.activity.CollectActivity;
import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

public class MeRedirectUtil {
    public static void redirectByPosition(Context context, int position) {
        switch (position) {
            // Positions 12 and 6 only show a toast and skip the fast-click check, so repeated taps
            // show repeated toasts.
            case 12: {
                ToastUtils.showLong(context, "敬请期待！");
                break;
            }
            case 6: {
                ToastUtils.showLong(context, "敬请期待！");
                break;
            }
            // A logged-in user gets the score page, built by appending the path to the
            // "javascript" server base, with sharing turned off. Otherwise the login screen opens,
            // and a non-Activity context would throw ClassCastException at the cast.
            case 1: {
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url",
                                Urls.serverMap.get("javascript") + "hd/score/index.html").putExtra("showShare", false));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            }
            case 2:
                if (Utils.isNotFastClick()) {
                    if(Configs.isLogin(context)){
                        context.startActivity(new Intent(context, CollectActivity.class).putExtra("type", 2));
                    }else{
                        ((Activity)context).startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            // Position 3 opens NewCollectActivity when ModuleConfig.checkCommunity() is true and
            // CollectActivity otherwise. Both receive type 3, while position 2 always sends type 2
            // to CollectActivity.
            case 3:
                if (Utils.isNotFastClick()) {
                    if(Configs.isLogin(context)){
                        if (ModuleConfig.checkCommunity()){
                            context.startActivity(new Intent(context, NewCollectActivity.class).putExtra("type", 3));
                        }else {
                            context.startActivity(new Intent(context, CollectActivity.class).putExtra("type", 3));
                        }
                    }else{
                        ((Activity)context).startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 4:
                if (Utils.isNotFastClick()) {
                    if(Configs.isLogin(context)){
                        context.startActivity(new Intent(context, MyMessageActivity.class));
                    }else{
                        ((Activity)context).startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            // Positions 5 and 14 share the same launch path. The position becomes the channel id,
            // and only the URL differs between them.
            case 5:
                startDuiBa(context, position, AppSettingConfig.duibaUrl);
                break;
            case 14:
                startDuiBa(context, position, AppSettingConfig.duibaSignUrl);
                break;
            case 7:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url",
                                Urls.serverMap.get("javascript") + "hd/code/"));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            // Positions 8 through 11 are only debounced and open their screens without any login
            // check.
            case 8:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, MyOrderActivity.class));
                }
                break;
            case 9:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, FeedBackActivity.class));
                }
                break;
            case 10:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url",
                            Urls.serverMap.get("javascript") + "info/about/index.html"));
                }
                break;
            case 11:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, SettingActivity.class));
                }
                break;
            // Position 13 has neither a fast-click nor a login check. It starts an activity from
            // another package by class name and passes MyApplication.getUid("") as "uid".
            case 13:
                Intent intent = new Intent().setClassName(context, "com.example.community.activity.UserDetailsActivity");
                intent.putExtra("uid", MyApplication.getUid(""));
                context.startActivity(intent);
                break;
            // Any position not listed above, including 0 and negatives, does nothing.
            default:
                break;
        }
    }
    /**
     * Builds the channel that ItemActivity receives as the "channel" serializable extra. The
     * method returns before building anything when the tap comes too soon after the previous one.
     */
    private static void startDuiBa(Context context, int position, String url) {
        if (!Utils.isNotFastClick()) {
            return;
        }
        ChannelItem channelItem = new ChannelItem();
        // For example, position 14 yields a channel with id 14 and extraId set to
        // AppSettingConfig.duibaSignUrl.
        channelItem.id = position;
        channelItem.extraId = url;
        channelItem.setArticleType(170);
        channelItem.setName("兑吧");
        Intent intent = new Intent();
        intent.putExtra("title", "兑吧");
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channelItem);
        intent.putExtras(bundle);
        intent.putExtra("isImageTranslucentTheme", true);
        // The package name is taken from the context, so the class name resolves inside the
        // running app.
        intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.ItemActivity");
        context.startActivity(intent);
    }
}
