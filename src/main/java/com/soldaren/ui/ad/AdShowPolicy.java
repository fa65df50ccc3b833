/*
 * Decides whether plugin ads may appear, and launches them. Requests enter through showPluginAd,
 * showVideoPluginAd or showPlusPluginAd, which post their work to the main handler. There the
 * timing tag is checked against a '|'-separated config list, against whether either ad activity is
 * already launched, and against a lazily created PluginAdRecord. When a plugin ad is shown,
 * listeners are notified so counters such as the record and AdManager can reset. Both timing sets
 * are parsed once and then cached.
 */
package com.soldaren.ui.ad;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.log.Logger;

/**
 * 广告调度策略。<p>统一管理广告优先级问题</p>
 *
 */

public class AdShowPolicy {
    private static final String  TAG = "PluginAdUtils";
    public interface AdShowListener{
        void onPluginAdShow();
    }

    private AdShowPolicy() {}

    /**
     * Listeners are kept in the order added; addListener skips duplicates, so each one is notified
     * once per shown ad.
     */
    private static final List<AdShowListener> listeners = new ArrayList<>();

    private static PluginAdPreLoader pluginAdHelper;
    private static PluginAdRecord videoAdControl;
    private static Set<String> timingSet;
    private static Set<String> timingSetCache;

    public static void addListener(AdShowListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public static void removeListener(AdShowListener l) {
        listeners.remove(l);
    }

    private static void dispatchPluginAdShow() {
        for (AdShowListener l : listeners) {
            l.onPluginAdShow();
        }
    }

    /**
     * Entry point within the package for reporting that a plugin ad was shown; it notifies every
     * registered listener.
     */
    static void onPluginAdShown() {
        dispatchPluginAdShow();
    }

    /**
     * Requires plugin ad 2 to be enabled, no ad activity launched, the tag in the timing list, and
     * the record's approval. For example, the config "3|12" passes tag "12" on to the record check
     * and rejects "5".
     */
    private static boolean canShowByTiming(String t) {
        if (AdUtils.isPluginAd2Enabled() && !isPluginActivityShowing()) {
            // Parsed only on the first call; later changes to the config value are not picked up
            // by this set.
            if (timingSet == null) {
                timingSet = new HashSet<>();
                String timing = ConfigManager.getInstance().getString("plugin_ad2_timing");
                Logger.debug(TAG, "canShowPluginAd timing = " + timing);
                String[] strings = timing.split("\\|");
                if (strings != null) {
                    timingSet.addAll(Arrays.asList(strings));
                }
            }

            if (timingSet.contains(t)) {
                Logger.debug(TAG, "canShowPluginAd timing able");
                return getVideoAdControl().canShowPlugin();
            }
        }
        return false;
    }

    /**
     * Checks the active flag rather than the enabled flag, uses the separate cached set, then asks
     * the record about the plus ad.
     */
    private static boolean canShowDelayedAd(String t) {
        if (AdUtils.isPluginAd2Active() && !isPluginActivityShowing()) {
            if (!inTimingCache(t)) { return false; }
            return getVideoAdControl().canShowPlusplAd();
        }
        return false;
    }

    static void resetVideoAdControl() {
        getVideoAdControl().onPlusplShown();
    }

    @NonNull
    private static PluginAdRecord getVideoAdControl() {
        if (videoAdControl == null) {
            videoAdControl = new PluginAdRecord();
            addListener(videoAdControl);
        }
        return videoAdControl;
    }

    public static boolean isPluginActivityShowing() {
        return PluginAdActivity.isLaunched() || PlusplAdActivity.isLaunched();
    }

    public static void showPluginAd(final Activity ac_, final String t) {
        // The checks run later on the main thread, so the activity can be destroyed between
        // posting and running.
        RingDDApp.getMainHandler().post(() -> {
            if (ac_ == null) { return; }
            if (ac_.isDestroyed()) { return; }
            if (StringUtils.isEmpty(t)) { return; }
            if (canShowByTiming(t)) {
                if (pluginAdHelper == null) {
                    pluginAdHelper = new PluginAdPreLoader();
                }
                // Passing the checks starts a preload for the activity rather than launching an ad
                // screen directly.
                pluginAdHelper.preload(ac_);
            }
        });
    }

    public static void showVideoPluginAd(final String t) {
        // Waits 300 ms before checking, and starts the activity with the application context
        // because no activity is passed in.
        RingDDApp.getMainHandler().postDelayed(() -> {
            if (StringUtils.isEmpty(t)) { return; }
            boolean can = canShowByTiming(t);
            Logger.debug("VideoPluginAdControl", "showPluginAdIfAllow can ？ " + can);
            if (can) {
                PluginAdActivity.start(RingDDApp.getAppContext());
            }
        }, 300);
    }

    public static void showPlusPluginAd(final String t) {
        RingDDApp.getMainHandler().postDelayed(() -> {
            if (canShowDelayedAd(t)) {
                PlusplAdActivity.start(RingDDApp.getAppContext());
            }
        }, 300);
    }

    /**
     * Parses the same config key as canShowByTiming but into its own set, and does no enabled or
     * activity check.
     */
    private static boolean inTimingCache(String t) {
        if (timingSetCache == null) {
            timingSetCache = new HashSet<>();
            String timing = ConfigManager.getInstance().getString("plugin_ad2_timing");
            String[]strings = timing.split("\\|");
            if (strings != null) {
                timingSetCache.addAll(Arrays.asList(strings));
            }
        }
        return timingSetCache.contains(t);
    }

    public static boolean isInTiming(String t) {
        if (!AdUtils.isPluginAd2Active()) {
            return false;
        }
        return inTimingCache(t);
    }

    /**
     * The config is read and split on every call; a null tag never matches.
     */
    public static boolean isMutexPlugin(String t) {
        final String[] strings = ConfigManager.getInstance().getString("plugin_ad2_mutex").split("\\|");
        if (strings != null) {
            for (String s : strings) {
                if (t != null && t.equals(s)) { return true; }
            }
        }
        return false;
    }

    /**
     * Tag values that are compared against the '|'-separated timing and mutex config lists.
     */
    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_4 = "4";
    public static final String AD_TYPE_5 = "5";
    public static final String AD_TYPE_6 = "6";
    public static final String AD_TYPE_7 = "7";
    public static final String AD_TYPE_8 = "8";
    public static final String AD_TYPE_9 = "9";
    public static final String AD_TYPE_10 = "10";
    public static final String AD_TYPE_11 = "11";
    public static final String AD_TYPE_12 = "12";
    public static final String AD_TYPE_13 = "13";
    public static final String AD_TYPE_14 = "14";
    public static final String AD_TYPE_15 = "15";
    public static final String AD_TYPE_16 = "16";

}
