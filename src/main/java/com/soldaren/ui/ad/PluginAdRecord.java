/*
 * Tracks how often each of the two ad kinds has been shown today and whether another may be shown
 * now, persisting its state through PrefsHelper. The constructor restores the counters when the
 * stored timestamp falls on today, and otherwise zeroes them. onPluginAdShow, the
 * AdShowPolicy.AdShowListener callback, and onPlusplShown each increment their kind's count and
 * stamp the shared last-show time. canShowPlugin and canShowPlusplAd allow a show only while that
 * kind's count is below its limit and more than its interval has passed since the last show of
 * either kind.
 */
package com.soldaren.ui.ad;

import android.content.Context;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.ConfigManager;

import app.log.Logger;

import java.util.Date;

/**
 * 插屏展示频率
 */
class PluginAdRecord implements AdShowPolicy.AdShowListener {

    private static final String TAG = "PluginAdRecord";

    /**
     * Shared by both kinds, so showing either one restarts both intervals. A value of 0 means
     * nothing has been shown since the reset, which makes any interval check pass.
     */
    private long lastShowTime;

    private int pluginCount;

    private int plusplCount;

    private final int pluginLimit;

    private final long pluginInterval;

    private final int plusplLimit;

    private final long plusplInterval;

    PluginAdRecord() {
        loadState();
        // Limits default to 5 and intervals to 300 seconds, converted here to 300000 ms. The
        // pluspl values read the same config keys, so both kinds share one limit and one interval.
        pluginLimit = ConfigManager.getInstance().getInt("plugin_ad2_limit", 5);
        pluginInterval = ConfigManager.getInstance().getInt("plugin_ad2_interval", 300) * 1000;
        plusplLimit = ConfigManager.getInstance().getInt("plugin_ad2_limit", 5);
        plusplInterval = ConfigManager.getInstance().getInt("plugin_ad2_interval", 300) * 1000;
    }

    private void loadState() {
        final Context context = RingDDApp.getAppContext();
        long lastTimestamp = PrefsHelper.getLong(context, PREF_KEY_TIMESTAMP, 0L);
        long current = System.currentTimeMillis();
        // Counters are reset only here, that is, only when the record is constructed on a new day.
        // The stored timestamp acts as both the day marker and the last-show time: after a reset
        // it holds the reset moment while lastShowTime stays 0.
        if (lastTimestamp != 0 &&
                PhoneUtils.isSameDay(new Date(current), new Date(lastTimestamp))) {
            lastShowTime = lastTimestamp;
            pluginCount = PrefsHelper.getInt(context, KEY_PLUGIN_COUNT, 0);
            plusplCount = PrefsHelper.getInt(context, KEY_PLUSPL_COUNT, 0);
        } else {
            PrefsHelper.putLong(context, PREF_KEY_TIMESTAMP, current);
            PrefsHelper.putInt(context, KEY_PLUGIN_COUNT, 0);
            PrefsHelper.putInt(context, KEY_PLUSPL_COUNT, 0);
            lastShowTime = 0;
            pluginCount = 0;
            plusplCount = 0;
        }
    }

    @Override
    public void onPluginAdShow() {
        pluginCount++;
        lastShowTime = System.currentTimeMillis();
        PrefsHelper.putInt(RingDDApp.getAppContext(), KEY_PLUGIN_COUNT, pluginCount);
        PrefsHelper.putLong(RingDDApp.getAppContext(), PREF_KEY_TIMESTAMP, lastShowTime);
    }

    void onPlusplShown() {
        plusplCount++;
        lastShowTime = System.currentTimeMillis();
        PrefsHelper.putInt(RingDDApp.getAppContext(), KEY_PLUSPL_COUNT, plusplCount);
        PrefsHelper.putLong(RingDDApp.getAppContext(), PREF_KEY_TIMESTAMP, lastShowTime);
    }

    boolean canShowPlugin() {
        // Example: with count 4, limit 5 and the last show 200 s ago, deltaTime 200000 is not
        // above 300000, so the result is false. At 301 s it becomes true. Once the count reaches
        // 5, the result stays false until the counters are reset.
        long deltaTime = System.currentTimeMillis() - lastShowTime;
        Logger.debug(TAG, "pluginAdEnable count = " + pluginCount
                + " limit = " + pluginLimit + " , time = " + deltaTime + " , interval = " + pluginInterval);
        return pluginCount < pluginLimit && deltaTime > pluginInterval;
    }

    boolean canShowPlusplAd() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastShowTime;
        Logger.debug(TAG, "plusplAdEnable: daily count = " + plusplCount
                + " , limit count = " + plusplLimit + " , interval = " + deltaTime + " , config interval = " + plusplInterval);
        // The same rule as canShowPlugin, using the pluspl count against the shared lastShowTime.
        return plusplCount < plusplLimit && deltaTime > plusplInterval;
    }

    private static final String PREF_KEY_TIMESTAMP = "pref_preshow_timestamp";

    private static final String KEY_PLUGIN_COUNT = "plugin_daily_counter";

    private static final String KEY_PLUSPL_COUNT = "pluspl_daily_counter";
}
