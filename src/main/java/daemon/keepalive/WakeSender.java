/*
 * Sends a broadcast with a fixed action to one receiver class inside the caller's own package.
 */
package daemon.keepalive;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class WakeSender {

    private static final String WAKE_ACTION = "com.soldaren.duoshow.wakeme";
    private static final String RECEIVER_CLASS = "com.soldaren.ringtone.show.receiver.WakeReceiver";

    public static void sendWakeBroadcast(@NonNull Context context) {
        Intent intent = new Intent(WAKE_ACTION);
        // Setting the class name makes the intent explicit, so only that receiver in this package
        // receives it.
        intent.setClassName(context, RECEIVER_CLASS);
        context.sendBroadcast(intent);
    }
}
