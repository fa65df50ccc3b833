/*
 * Posts the one-off push notification described by a PushConfig. It is shown only when three
 * checks pass: the config's version is newer than the last version posted, the config date
 * contains today's yyyyMMdd, and the current hour is near the hour in the date's last two digits.
 * After posting it records the version and sends a show log, so each version appears once.
 */
package com.soldaren.ringtone.show.notifer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PushNotifier extends BaseNotifier {
    private static final String TAG2 = "PushNotifier";
    private PushConfig config;
    private final int from;

    public PushNotifier(PushConfig config, int from) {
        this.config = config;
        this.from = from;
    }

    @Override
    protected boolean canShow(@NonNull Context context) {
        if (config == null) {
            return false;
        }
        int version = NotifierActionRecord.getPushVersion(context);
        // Equal versions are rejected, so a version already posted is not posted again.
        if (config.getVersion() <= version) {
            return false;
        }
        String date = config.getDate();
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String curDate = dateFormat.format(new Date(now));
        Log.d(TAG2, "canShowNotification: cur date format - " + curDate);

        // Matched by substring, so the date must include today's yyyyMMdd text.
        if (date.contains(curDate)) {
            try {
                // The last two digits are the hour. For example, a date ending in 20 allows hours
                // 18, 19, 20 and 21. A non-numeric or over-long date throws, and the method
                // returns false.
                long time = Long.valueOf(date) % 100;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now);

                int hour = cal.get(Calendar.HOUR_OF_DAY);
                return hour == time - 2 || hour == time - 1 || hour == time || hour == time + 1;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    protected int getType() {
        return 1;
    }

    /**
     * The overrides below read config without a null check; they run only after canShow has
     * rejected a null config.
     */
    @Override
    protected String getAction() {
        return config.getAction();
    }

    @Override
    protected String getParam() {
        return config.getParam();
    }

    @Override
    protected CharSequence getContentText() {
        return config.getDesc();
    }

    @Override
    protected int getFrom() {
        return from;
    }

    @Override
    protected int getNotificationId() {
        // Sent as the notification_id extra, because getType() here is 1.
        return config.getVersion();
    }

    @Override
    protected void onNotificationShown(@NonNull Context context) {
        super.onNotificationShown(context);
        if (config != null) {
            NotifierActionRecord.savePushVersion(context, config.getVersion());
            NotifierActionRecord.sendShowLog(from, 1, config.getVersion());
        }
    }
}
