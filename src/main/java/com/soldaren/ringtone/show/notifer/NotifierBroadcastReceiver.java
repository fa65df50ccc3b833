/*
 * Receives the notifier broadcasts and routes each action to the configuration, notifier or record
 * code. A config-download action asks NotifierConfiguration to refresh its file. A send action
 * offers the current wake and push configs to ReminderNotifier and PushNotifier in turn. An
 * open-app action stores the current time through NotifierActionRecord.
 */
package com.soldaren.ringtone.show.notifer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.ringtone.util.AppLog;

public class NotifierBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifierBroadcastReceiv";

    public static final String ACTION_DOWNLOAD_CONFIG = "com.soldaren.callshow.ACTION_DOWNLOAD_CONFIG";
    public static final String ACTION_SEND_NOTIFIER = "com.soldaren.callshow.ACTION_SEND_NOTIFIER";
    public static final String ACTION_OPEN_APP = "com.soldaren.callshow.ACTION_OPEN_APP";

    public static final String EXTRA_NOTIFIER_TYPE = "extra_notifier_type";
    public static final String EXTRA_NOTIFIER_FROM = "extra_notifier_from";

    public static final int NOTIFIER_TYPE_WAKE = 0;
    public static final int NOTIFIER_TYPE_PUSH = 1;

    public static final int NOTIFIER_FROM_WAKE = 0;
    public static final int NOTIFIER_FROM_PUSH = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null inputs end the call silently.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        AppLog.logDebug(TAG, "action : " + action);
        if (ACTION_DOWNLOAD_CONFIG.equals(action)) {
            NotifierConfiguration.getInstance().loadConfig(context);
        } else if (ACTION_SEND_NOTIFIER.equals(action)) {
            // Without the extra, the source defaults to NOTIFIER_FROM_WAKE (0).
            int from = intent.getIntExtra(EXTRA_NOTIFIER_FROM, NOTIFIER_FROM_WAKE);
            // Both notifiers are always built, and each decides in its own canShow whether to
            // post, so zero, one or both notifications may appear. A null config from
            // NotifierConfiguration is passed through unchanged.
            new ReminderNotifier(NotifierConfiguration.getInstance().getWakeConfig(context), from).showNotification(context);
            new PushNotifier(NotifierConfiguration.getInstance().getPushConfig(context), from).showNotification(context);
        } else if (ACTION_OPEN_APP.equals(action)) {
            NotifierActionRecord.saveEnableTime(context);
        }
    }
}
