/*
 * Stand-in for the JPush SDK's JPushLocalNotification (not served by Maven Central): a plain
 * holder of a local notification's fields.
 */
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {
    private int builderId;
    private String title;
    private String content;
    private String extras;
    private long notificationId;
    private long broadcastTime;

    public void setBuilderId(int builderId) { this.builderId = builderId; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setExtras(String extras) { this.extras = extras; }
    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
    public long getNotificationId() { return notificationId; }
    public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }
    public void setBroadcastTime(Date date) { this.broadcastTime = date.getTime(); }
}
