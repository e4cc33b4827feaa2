/*
 * Stand-in for the JPush SDK's JPushInterface (push service, not served by Maven Central).
 * No push service is reached: calls record their state, local notifications are kept in a map.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedHashMap;
import java.util.Map;

public class JPushInterface {
    public static boolean inited;
    public static boolean statisticsEnabled = true;
    public static String alias;
    public static final Map<Long, JPushLocalNotification> localNotifications = new LinkedHashMap<>();

    public static void init(Context context) {
        inited = true;
    }

    public static void setStatisticsEnable(boolean enable) {
        statisticsEnabled = enable;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.put(notification.getNotificationId(), notification);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
    }
}
