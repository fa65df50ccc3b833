/*
 * Periodically sends two explicit broadcasts to a receiver class in the same package, using a
 * Handler as the timer. The constructor queues the first tick and sends one notification broadcast
 * right away. Each tick sends a config-download broadcast (only in certain hours) and a
 * notification broadcast, then queues the next tick. stop() clears pending messages and nulls both
 * the handler and the context, which makes any later send or reschedule a no-op.
 */
package com.soldaren.wallpaper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soldaren.wallpaper.parser.WallpaperLog;

import java.util.Calendar;
import java.util.Random;

class TimedBroadcastScheduler {
    private static final String logTag = "TimeLooper";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendDownloadConfigBroadcast();
            sendNotificationBroadcast();
            scheduleNextTick();
        }
    };
    private Context context;

    TimedBroadcastScheduler(Context context) {
        this.context = context;
        scheduleNextTick();
        sendNotificationBroadcast();
    }

    private long randomDelay() {
        Random r = new Random();
        long base = r.nextInt(3 * 60 * 60 * 1000); // 0-3h
        // nextInt gives 0 to 10,799,999 ms. Taking it modulo 7,200,001 folds that into 0 to
        // 7,200,000, and adding 3,600,000 yields 1h to 3h. Example: 9,000,000 % 7,200,001 =
        // 1,799,999, plus 3,600,000 = 5,399,999 ms, about 1.5h.
        base = base % (2 * 60 * 60 * 1000 + 1) + 60 * 60 * 1000; // 1-3h
        return base;
    }

    private void sendDownloadConfigBroadcast() {
        if (context == null) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        WallpaperLog.d2(logTag, "sendDownloadConfigBroadcast: current time - " + hour);
        // HOUR_OF_DAY is local 0–23, so the download broadcast only goes out when a tick lands
        // between 07:00–08:59 or 14:00–15:59.
        if (hour == 7 || hour == 8 || hour == 14 || hour == 15) {
            Intent intent = new Intent("com.soldaren.callshow.ACTION_DOWNLOAD_CONFIG");
            intent.putExtra("extra_notifier_from", 1);
            intent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.show.notifer.NotifierBroadcastReceiver"));
            context.sendBroadcast(intent);
        }
    }

    private void sendNotificationBroadcast() {
        if (context == null) {
            return;
        }
        WallpaperLog.d2(logTag, "sendNotificationBroadcast: ");
        Intent intent = new Intent("com.soldaren.callshow.ACTION_SEND_NOTIFIER");
        intent.putExtra("extra_notifier_from", 1);
        intent.setComponent(new ComponentName(context.getPackageName(), "com.soldaren.ringtone.show.notifer.NotifierBroadcastReceiver"));
        context.sendBroadcast(intent);
    }

    private void scheduleNextTick() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, randomDelay());
        }
    }

    /**
     * Calling stop again is harmless, because both null checks turn it into a no-op.
     */
    void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }
}
