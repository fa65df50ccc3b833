/*
 * Sends explicit broadcasts with the same wake action to WakeReceiver in the app's own package.
 * One variant sends the broadcast bare; the other adds the caller's number under the
 * "incoming_number" extra.
 */
package com.soldaren.ringtone.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.show.receiver.WakeReceiver;

public class CallShowWaker {
    private static final String TAG = "WakeUtil";
    private static final String ACTION_WAKE_ME = "com.soldaren.duoshow.wakeme";

    public static void wakeUpCallShowService(@NonNull Context context) {
        AppLog.logDebug(TAG, "wakeupCallShowService 1");
        Intent intent = new Intent(ACTION_WAKE_ME);
        // Setting the component makes the broadcast explicit, so only WakeReceiver in this app's
        // package receives it.
        intent.setComponent(new ComponentName(context.getPackageName(),
                WakeReceiver.class.getName()));
        context.sendBroadcast(intent);
    }

    public static void wakeUpCallShowServiceWithNumber(@NonNull Context context, String incoming_number) {
        AppLog.logDebug(TAG, "wakeupCallShowService 2");
        Intent intent = new Intent(ACTION_WAKE_ME);
        intent.putExtra("incoming_number", incoming_number);
        intent.setComponent(new ComponentName(context.getPackageName(),
                WakeReceiver.class.getName()));
        context.sendBroadcast(intent);
    }
}
