/*
 * Decides whether a reminder notification may be shown and records each time it is. canShow
 * requires two things: more than the configured number of days since the last recorded enable
 * time, and a current hour from two hours before to one hour after either of two configured hours.
 * onNotificationShown then saves a new enable time, which restarts that wait, and sends a show
 * log. The mode picks which interval applies and is also reported as the source.
 */
package com.soldaren.ringtone.show.notifer;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Calendar;

class ReminderNotifier extends BaseNotifier {
    private final WakeConfig settings;
    /**
     * 0 selects the call interval and any other value selects the general interval; the same value
     * is returned by getFrom and logged on show.
     */
    private final int mode;

    ReminderNotifier(WakeConfig settings, int mode) {
        this.settings = settings;
        this.mode = mode;
    }


    @Override
    protected boolean canShow(@NonNull Context context) {
        if (settings == null) {
            return false;
        }

        int interval;       // 通知栏的提示时间间隔
        if (mode == 0) {
            interval = settings.getCallInterval();
        } else {
            interval = settings.getInterval();
        }

        final long enableTime = NotifierActionRecord.getEnableTime(context);
        final long ts = System.currentTimeMillis();

        // The interval counts in days. With 2 the limit is 172,800,000 ms, so exactly two days
        // after the last enable time still returns false. The long literal makes the product a
        // long, so it cannot overflow int.
        if (ts - enableTime <= interval * 86400000L) {
            //时间间隔不够，不显示
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ts);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            // Four hours pass per configured time: with time0 = 20, hours 18, 19, 20 and 21 return
            // true. Hours are compared as plain numbers with no wrap past midnight.
            if (h == settings.getTime0() - 2
                    || h == settings.getTime0() - 1
                    || h == settings.getTime0()
                    || h == settings.getTime0() + 1
                    || h == settings.getTime1() - 2
                    || h == settings.getTime1() - 1
                    || h == settings.getTime1()
                    || h == settings.getTime1() + 1) {

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected String getAction() {
        return settings.getAction();
    }

    @Override
    protected CharSequence getContentText() {
        return settings.getDesc();
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    protected int getFrom() {
        return mode;
    }

    @Override
    protected void onNotificationShown(@NonNull Context context) {
        super.onNotificationShown(context);
        NotifierActionRecord.saveEnableTime(context);
        NotifierActionRecord.sendShowLog(mode, 0, 0);
    }
}
