/*
 * Builds an empty Notification. On Android O and later it first registers a high-importance
 * channel under the given id and tags the builder with it.
 */
package daemon.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 生成带通知渠道的Notification
 */
public class NotificationHelper {

    private NotificationHelper() {
    }

    public static Notification buildNotification(Context context, String channelId) {
        Notification.Builder builder = new Notification.Builder(context);
        // Below O channels do not exist, so the builder is used without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "duo show", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again with an id that already exists does not add a second channel.
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        return builder.build();
    }
}
