/*
 * Adds a home-screen shortcut for an article that opens the Welcome activity with id, isShortCut,
 * moduleName and articleType extras. addShortcut sends the older launcher install broadcast and
 * gets no result back. addShortCutAboveN, annotated for API level O, asks ShortcutManagerCompat to
 * pin a shortcut and shows a notice dialog when the request is refused. The caller chooses which
 * one to use.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.jsbcmasterapp.service.ShortCutReceiver;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

public class ShortCutUtils {
    /**
     * 添加快捷图标
     * @param activity The Activity that sends the install-shortcut broadcast
     * @param id The article's id
     * @param title The article's name. It's shortcut title.
     * @param bitmap The article's thumnail.It's the shortcut thumnail
     * @param articleType The article's type
     * @param moduleName The module name passed to the shortcut's intent
     */
    public static void addShortcut(Activity activity, String id, String title, Bitmap bitmap, int articleType, String moduleName) {
        // Only launchers that handle this broadcast action create the shortcut; nothing reports
        // whether one did.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // The "duplicate" extra is false here but true on the pinned-shortcut intent.
        shortcut.putExtra("duplicate", false); //不允许重复创建

        //点击快捷方式的操作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("id", id);
        shortcutIntent.putExtra("isShortCut", true);
        shortcutIntent.putExtra("moduleName", moduleName);
        shortcutIntent.putExtra("articleType", articleType);

        // Welcome is the only entry point; it has to read the extras to route to the article.
        shortcutIntent.setClassName(activity.getPackageName(), "com.android.jsbcmasterapp.Welcome");
        // CLEAR_TOP removes any activities above an existing Welcome instance when it is reached
        // through this intent.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        //发送
        activity.sendBroadcast(shortcut);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void addShortCutAboveN(Context context, String id, String title, Bitmap bitmap, int articleType, String moduleName) {
        // When pinning is unsupported, the method returns without creating anything and shows no
        // dialog.
        boolean supported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        if (supported) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.Welcome");
            intent.putExtra("id", id);
            intent.putExtra("isShortCut", true);
            intent.putExtra("duplicate", true);
            intent.putExtra("moduleName", moduleName);
            intent.putExtra("articleType", articleType);
            intent.setAction(Intent.ACTION_VIEW);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The article id is also the shortcut id, so requests for the same article id point to
            // the same shortcut.
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                    .setIcon(IconCompat.createWithBitmap(bitmap))
                    .setShortLabel(title)
                    .setIntent(intent)
                    .build();

            // 创建快捷方式成功回调广播
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ShortCutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            // A false result means the pin request was not accepted, so the user is asked to
            // enable the shortcut permission by hand.
            boolean pinShortcutSuccess = ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, shortcutCallbackIntent.getIntentSender());
            if (!pinShortcutSuccess) {
                GeneralNoticeSingleDialog dialog = new GeneralNoticeSingleDialog(context, "创建快捷方式失败，请手动开启创建桌面快捷方式权限！");
                // The confirm callback is empty, so the dialog only informs the user.
                dialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
                    @Override
                    public void onSure() {
                    }
                };
                dialog.show();
            }
        }
    }
}
