/*
 * Waits a random one to three hours on a Handler and, on each tick, sends a download-config
 * broadcast to NotifierBroadcastReceiver if the local hour is 7, 8, 14 or 15. Each tick schedules
 * the next, so the chain runs until stop() clears the handler. sendNotificationBroadcast sends a
 * separate notify broadcast on demand.
 */
package com.soldaren.ringtone.show;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soldaren.ringtone.show.notifer.NotifierBroadcastReceiver;
import com.soldaren.ringtone.util.AppLog;

import java.util.Calendar;
import java.util.Random;

/**
 * 基于Handler实现每隔一定时间发送广播
 */
class TimeLooper {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendDownloadConfigBroadcast();
            scheduleNext();
        }
    };
    private Context context;

    private static final String TAG = "TimeLooper";

    TimeLooper(Context context) {
        this.context = context;
        scheduleNext();
    }

    /**
     * nextInt yields 0 to 10799999, the modulo by 7200001 folds that into 0 to 7200000, and adding
     * 3600000 gives one to three hours. For example, 9000000 becomes 1799999 and then 5399999 ms;
     * draws above 7200000 wrap round, so shorter delays come up more often.
     */
    private long randomDelay() {
        Random random = new Random();
        return random.nextInt(3 * 3600 * 1000) % (2 * 3600 * 1000 + 1) + 3600 * 1000;
    }

    private void sendDownloadConfigBroadcast() {
        if (context == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        AppLog.logDebug(TAG, "sendDownloadConfigBroadcast : current hour - "
                + currentHour + " , cur obj - " + this);
        // Outside these hours the tick only reschedules.
        if (currentHour == 7 || currentHour == 8 || currentHour == 14 || currentHour == 15) {
            Intent intent = new Intent("com.soldaren.callshow.ACTION_DOWNLOAD_CONFIG");
            intent.putExtra("extra_notifier_from", 0);
            intent.setComponent(new ComponentName(context.getPackageName(), NotifierBroadcastReceiver.class.getName()));
            context.sendBroadcast(intent);
        }
    }

    private void scheduleNext() {
        // After stop() the handler is null, so no further ticks are scheduled.
        if (handler != null) {
            long millionDelay = randomDelay();

            AppLog.logDebug(TAG, "startLooper : delay million - " + millionDelay);

            handler.sendEmptyMessageDelayed(0, millionDelay);
        }
    }

    void sendNotificationBroadcast() {
        if (context == null) {
            return;
        }
        AppLog.logDebug(TAG,"sendNotificationBroadcast");
        Intent intent = new Intent("com.soldaren.callshow.ACTION_SEND_NOTIFIER");
        intent.putExtra("extra_notifier_from", 0);
        intent.setComponent(new ComponentName(context.getPackageName(), NotifierBroadcastReceiver.class.getName()));
        context.sendBroadcast(intent);
    }

    /**
     * Removes the queued tick and nulls the context, so later calls to either broadcast method
     * return at once.
     */
    void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
    }


}
