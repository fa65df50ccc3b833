/*
 * Process-wide holder filled by setup. setup stores the application context in a static field and
 * the analytics backend on the lazily created singleton. Both getters return null until setup has
 * run.
 */
package com.soldaren.ringtone.config;

import android.content.Context;

import com.soldaren.ringtone.config.analytics.AnalyticsService;

// 通过 AppConfigHolder.getInstance() 可以获取本次配置的一些信息。
public class AppConfigHolder {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static AppConfigHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AnalyticsService analytics;

    /**
     * The nested holder class delays creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static AppConfigHolder INSTANCE = new AppConfigHolder();
    }

    public AnalyticsService getAnalyticsService() {
        return analytics;
    }

    public void setup(Context context, AnalyticsService analyticsService) {
        appContext = context;
        analytics = analyticsService;
    }
}
