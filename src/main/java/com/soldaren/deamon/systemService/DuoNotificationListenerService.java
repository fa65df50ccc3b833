/*
 * Registers as an Android notification listener but ignores every event: both the posted and
 * removed callbacks are empty, so no notification data is read.
 */
package com.soldaren.deamon.systemService;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@SuppressLint("OverrideAbstract")
public class DuoNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }


}
