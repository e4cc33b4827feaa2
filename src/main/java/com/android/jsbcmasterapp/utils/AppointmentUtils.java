package com.android.jsbcmasterapp.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

/**
 * Programme appointments: a booked EPG entry is kept in the database and an alarm shows a
 * notification when it starts; the notification opens the radio or TV detail screen.
 */
public class AppointmentUtils {
    private static final AppointmentUtils instance = new AppointmentUtils();
    private final AppointmentDBDao dao = new AppointmentDBDao();

    public static AppointmentUtils getInstance() {
        return instance;
    }

    /** false when the programme has started or is booked already. */
    public boolean addAppointment(Context context, String date, EPGDetailBean bean, EPGInfoBean info) {
        if (bean == null || bean.ID == null || bean.timeStamp <= System.currentTimeMillis()) {
            ToastUtils.showShort(context, "节目已开始，无法预约");
            return false;
        }
        if (dao.queryNidByEpgId(bean.ID) != null) return false;
        if (info != null) {
            if (bean.channelId == null) bean.channelId = info.channelId;
            if (bean.channelName == null) bean.channelName = info.channelName;
        }
        bean.nid = String.valueOf(bean.ID.hashCode() & 0x7fffffff);
        if (dao.insert(bean, date) == -1) return false;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, bean.timeStamp, alarm(context, bean));
        ToastUtils.showShort(context, "预约成功");
        return true;
    }

    public void cancalAppointment(Context context, EPGDetailBean bean, int index) {
        if (bean == null || bean.ID == null) return;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarm(context, bean));
        dao.deleteByEpgId(bean.ID);
        bean.nid = null;
        ToastUtils.showShort(context, "已取消预约");
    }

    private static PendingIntent alarm(Context context, EPGDetailBean bean) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra("epgId", bean.ID).putExtra("name", bean.ProgramName)
                .putExtra("channelId", bean.channelId).putExtra("extraId", bean.extraId).putExtra("isRadio", bean.isRadio);
        return PendingIntent.getBroadcast(context, bean.ID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the "programme starts" notification (manifest: receiver, not exported). */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String epgId = data.getStringExtra("epgId");
            AppointmentDBDao dao = new AppointmentDBDao();
            // a booking deleted meanwhile (e.g. in my reservations) shows nothing
            if (epgId == null || dao.queryNidByEpgId(epgId) == null) return;
            dao.deleteByEpgId(epgId);
            Intent open = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("globalId_string", epgId);
            if (data.getBooleanExtra("isRadio", false)) {
                open.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity")
                        .putExtra("extraId", data.getStringExtra("extraId"));
            } else {
                open.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity")
                        .putExtra("channelId", data.getStringExtra("channelId"));
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.Notification.Builder b;
            if (Build.VERSION.SDK_INT >= 26) {
                nm.createNotificationChannel(new NotificationChannel("appointment", "节目预约", NotificationManager.IMPORTANCE_HIGH));
                b = new android.app.Notification.Builder(context, "appointment");
            } else {
                b = new android.app.Notification.Builder(context);
            }
            b.setSmallIcon(Res.getMipMapID("app_icon")).setContentTitle("您预约的节目开始了")
                    .setContentText(data.getStringExtra("name")).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, epgId.hashCode(), open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            nm.notify(epgId.hashCode(), b.build());
        }
    }
}
