/*
 * Posts one notification for a subclass through a fixed sequence in showNotification: ask canShow,
 * register the channel and its group on Android O and later, build the notification, post it, then
 * call the onNotificationShown hook. Subclasses supply the gate, text, type and source. They may
 * also override the action, parameter and notification id, which decide where a tap leads and
 * which extras travel with it. The type doubles as the system notification id, so a new post of
 * the same type replaces the previous one.
 */
package com.soldaren.ringtone.show.notifer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.soldaren.ringtone.config.ResourceIds;
import com.soldaren.ringtone.util.AppLog;

public abstract class BaseNotifier {

    private static final String TAG = "BaseNotifier";

    private final String channelId = "duoshow_push_channel_id";
    private final String groupId = "duoshow_push_group_id";
    public void showNotification(@NonNull Context context) {
        if (canShow(context)) {
            AppLog.logDebug(TAG, "sendNotification : start");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without the system service nothing is posted and the hook is not called.
            if (notificationManager == null) {
                return;
            }
            // 1.create channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup group = new NotificationChannelGroup(groupId, "推送通知");
                notificationManager.createNotificationChannelGroup(group);
                NotificationChannel channel = new NotificationChannel(channelId, "视频更新通知", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setGroup(groupId);
                notificationManager.createNotificationChannel(channel);
            }
            // 2.build notification
            Notification notification = buildNotification(context);
            // 3.notify
            notificationManager.notify(getType(), notification);
            // Runs only after notify, so subclasses can record the post; PushNotifier stores its
            // version and sends a log here.
            onNotificationShown(context);
        } else {
            AppLog.logDebug(TAG, "sendNotification : can`t show");
        }
    }

    /**
     * Maps getAction() to a tap target. "webview" and "search" launch a two-activity stack with
     * the main activity underneath, so Back from the target returns into the app. Any other value,
     * including the default "list", opens the welcome activity like a launcher start. Every intent
     * carries param, type, from and the open-from-notification flag, and notification_id is added
     * only for type 1.
     */
    private PendingIntent createContentIntent(@NonNull Context context) {
        String action = getAction();
        String param = getParam();
        int type = getType();
        int from = getFrom();
        int notificationId = getNotificationId();
        if ("webview".equals(action)) {
            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.activity.RingToneMelnodexActivity"));
            Intent webIntent = new Intent();
            webIntent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.activity.CommonWebActivity"));
            // For webview the param is the page address, sent as the url extra.
            webIntent.putExtra("url", param);
            webIntent.putExtra("type", type);
            if (type == 1) {
                webIntent.putExtra("notification_id", notificationId);
            }
            webIntent.putExtra("from", from);
            webIntent.putExtra("open_from_notification", true);
            // The type as request code with FLAG_UPDATE_CURRENT means a PendingIntent left from an
            // earlier post of the same type is reused, and its extras are replaced by this call's.
            return PendingIntent.getActivities(context, type, new Intent[]{appIntent, webIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("search".equals(action)) {
            Intent appIntent = new Intent();
            appIntent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.activity.RingToneMelnodexActivity"));
            Intent searchIntent = new Intent();
            searchIntent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ui.search.SearchActivity"));
            searchIntent.putExtra("notify_param", param);
            searchIntent.putExtra("open_from_notification", true);
            searchIntent.putExtra("type", type);
            if (type == 1) {
                searchIntent.putExtra("notification_id", notificationId);
            }
            searchIntent.putExtra("from", from);
            return PendingIntent.getActivities(context, type, new Intent[]{appIntent, searchIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.activity.WelcomeActivity"));
            intent.putExtra("open_from_notification", true);
            intent.putExtra("notify_param", param);
            intent.putExtra("type", type);
            if (type == 1) {
                intent.putExtra("notification_id", notificationId);
            }
            intent.putExtra("from", from);
            return PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * The title is fixed, and auto-cancel dismisses the notification when tapped. The builder's
     * channel id must match the one registered in showNotification.
     */
    private Notification buildNotification(@NonNull Context context) {
        CharSequence contentText = getContentText();
        PendingIntent contentIntent = createContentIntent(context);
        return new NotificationCompat.Builder(context, channelId)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setSmallIcon(ResourceIds.DrawableRes.notification_icon)
                .setContentIntent(contentIntent)
                .setContentTitle("多来电")
                .build();
    }

    /**
     * Empty hook, called once after each successful post.
     */
    protected void onNotificationShown(@NonNull Context context) {

    }

    protected abstract boolean canShow(@NonNull Context context);

    protected abstract CharSequence getContentText();

    /**
     * The default action falls to the welcome-activity branch of createContentIntent.
     */
    protected String getAction() {
        return "list";
    }

    protected String getParam() {
        return "call_show";
    }

    /**
     * Only sent as an extra when getType() returns 1.
     */
    protected int getNotificationId() {
        return 0;
    }

    protected abstract int getType();

    protected abstract int getFrom();
}
