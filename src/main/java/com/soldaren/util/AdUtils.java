/*
 * Collects ad-related switches read from remote config through ConfigManager and from preferences
 * through PrefsHelper. The three feed checks use the same order: a global disabled flag, then a
 * config switch combined with a channel match, then a first-start delay window for restricted ads.
 * Several lookups are memoized in static fields, so a config refresh after the first read is not
 * seen until restart. The new-user tests compare a baseline parameter, stored by recordFirstStart
 * and checkNewVersionParam, with the current config value under the same key.
 */
package com.soldaren.util;

import android.content.Context;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

public class AdUtils {
    private static final String TAG = "AdUtils";
    /**
     * The suffix is the install source, so each source value keeps its own first-start timestamp.
     */
    private static final String FIRST_START_KEY_PREFIX = "first_start_time:";
    private static final long DELAY_WINDOW_MILLIS = 2 * 60 * 60 * 1000; // 2小时

    /**
     * Memo fields: null means not computed yet, and once set a value is kept for the process.
     */
    private static Boolean cachedAdStrict;
    private static Boolean cachedDelayPassed;
    private static Boolean cachedVideoFirst;
    private static Boolean cachedAdEnable;

    /**
     * Once set, always one of the three TYPE_ constants below.
     */
    private static String naviAdType;

    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";

    /**
     * Possible values of getCommonAdStrategy; an unset config gives 0, STRATEGY_DEFAULT.
     */
    public static final int STRATEGY_DEFAULT = 0;
    public static final int STRATEGY_STRICT = 1;
    public static final int STRATEGY_LOOSE = 2;

    private static final int INVALID_VALUE = -1;

    public static boolean isToutiaoVideoFirst() {
        if (cachedVideoFirst != null) {
            return cachedVideoFirst;
        }

        // Read once; later calls return the cached flag even if the config changes.
        cachedVideoFirst = ConfigManager.getInstance().getBoolean("toutiao_video_first");
        return cachedVideoFirst;
    }

    public static String getNaviAdType() {
        if (naviAdType != null) {
            return naviAdType;
        }

        String type = ConfigManager.getInstance().getString("navi_ad_type");
        // equals is called on the constant, so a null config value falls through to the shop
        // default. Matching is case-sensitive, so "VIDEO" also becomes shop.
        if (TYPE_VIDEO.equals(type)) {
            naviAdType = TYPE_VIDEO;
        } else if (TYPE_SHOP.equals(type)) {
            naviAdType = TYPE_SHOP;
        } else if (TYPE_NEWS.equals(type)) {
            naviAdType = TYPE_NEWS;
        } else {
            naviAdType = TYPE_SHOP;
        }

        return naviAdType;
    }

    public static int getCommonAdStrategy() {
        // Not cached, unlike the other lookups, so each call reads the config again.
        return ConfigManager.getInstance().getInt("common_ad_strategy", 0);
    }

    public static boolean isAdStrategyStrict() {
        // 固定为false，以下判断不会执行
        cachedAdStrict = false;
        if (cachedAdStrict != null) {
            return cachedAdStrict;
        }

        if ("pp".equals(PhoneUtils.getChannel()) || "pp_publish".equals(PhoneUtils.getChannel())) {
            cachedAdStrict = true;
            return cachedAdStrict;
        }

        int ad_strategy = ConfigManager.getInstance().getInt("common_ad_strategy", 0);
        Logger.debug(TAG, "isAdStrategyStrict: strategy = " + ad_strategy);
        if (ad_strategy == STRATEGY_STRICT) {
            cachedAdStrict = true;
            return cachedAdStrict;
        } else {
            cachedAdStrict = isNewUser();
            return cachedAdStrict;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls cannot each see zero and write
     * different timestamps; the other synchronized methods here share the same lock.
     */
    private synchronized static boolean isAdDelayPassed() {
        // Only a cached true short-circuits. A cached false is recomputed on every call, so the
        // gate can open once the window has passed.
        if (cachedDelayPassed != null && cachedDelayPassed) {
            return true;
        }

        final String pref_key = FIRST_START_KEY_PREFIX + PhoneUtils.getSource();
        // The first call for a source stores the current time, so the window is measured from the
        // first run of this check, not from install.
        long first_start = PrefsHelper.getLong(null, pref_key, 0);
        long now = System.currentTimeMillis();
        if (first_start == 0) {
            PrefsHelper.putLong(null, pref_key, now);
            first_start = now;
        }

        String delay_minutes = ConfigManager.getInstance().getString("ad_delay_time");
        long delay_millis;
        // "0" means no delay. Other values are minutes parsed as int, and empty or unparsable text
        // becomes 0, which also means no delay. For example, "30" gives 30 × 60 × 1000 = 1,800,000
        // ms; a first start 10 minutes ago has 600,000 ms elapsed, which is less, so the result is
        // false.
        if (delay_minutes.equals("0")) {
            delay_millis = 0;
        } else {
            delay_millis = NumberUtils.parseIntOrDefault(delay_minutes, 0) * 60 * 1000;
        }

        if (delay_millis != 0 && now - first_start < delay_millis) {
            cachedDelayPassed = false;
            return false;
        }

        // Once the elapsed time reaches the delay, true is cached and stays for the process.
        cachedDelayPassed = true;
        return true;
    }

    public static boolean isAdSupported() {
        return false;
    }

    public static boolean isNewAdUser() {
        long begin_param = PrefsHelper.getLong(RingDDApp.getContext(), AdUtils.VERSION_PARAM_KEY, 0);
        // -1 is the marker recordFirstStart stores when config had no parameter, and it always
        // means a new user. A baseline that was never recorded reads as 0, so the difference
        // equals the current config value.
        if (begin_param == -1) { // 空的参数值
            return true;
        }

        // The limit is the configured hours × 3600, 259,200 for the default 72. For example,
        // baseline 100,000 and current 300,000 give a difference of 200,000, which is under the
        // limit, so the user is new.
        long delta_time = ConfigManager.getInstance().getInt("feed_ad_list_delay_time", 72) * 60 * 60;
        long current_param = ConfigManager.getInstance().getLong(AdUtils.VERSION_PARAM_KEY, 0);
        long delta_param = current_param - begin_param;
        Logger.debug(TAG, "isNewAdUser: saved = " + begin_param + " , current = " + current_param + " , limit = " + delta_time + " , diff = " + delta_param);

        return delta_param < delta_time;
    }

    // 新版本新用户判断标准
    private static boolean isNewUser() {
        long begin_param = PrefsHelper.getLong(RingDDApp.getContext(), AdUtils.VERSION_PARAM_KEY, 0);
        if (begin_param == -1) { // 空的参数值
            return true;
        }

        // Same test as isNewAdUser with a different key; the default of 48 hours gives a limit of
        // 172,800.
        long delta_time = ConfigManager.getInstance().getInt("common_judge_time", 48) * 60 * 60;
        long current_param = ConfigManager.getInstance().getLong(AdUtils.VERSION_PARAM_KEY, 0);
        long delta_param = current_param - begin_param;
        Logger.debug(TAG, "isNewUser: saved = " + begin_param + " , current = " + current_param + " , limit = " + delta_time + " , diff = " + delta_param);

        return delta_param < delta_time;
    }

    public static boolean isFeedDownloadAdEnabled() {
        // Both the config flag and isAdSupported must be true.
        if (!ConfigManager.getInstance().getBoolean("feed_ad_v3_download_enable")) {
            return false;
        }
        return isAdSupported();
    }

    public static boolean isFeedFavoriteAdEnabled() {
        if (!ConfigManager.getInstance().getBoolean("feed_ad_v3_favorite_enable")) {
            return false;
        }

        return isAdSupported();
    }

    public synchronized static boolean isBaiduAdEnabled() {
        String baidu_duration = ConfigManager.getInstance().getString("baidu_ad_duration");
        // Enabled when the duration string is non-empty and not exactly "0"; a value such as "00"
        // still counts as enabled. The two methods below apply the same rule to their own keys.
        return !TextUtils.isEmpty(baidu_duration) && !"0".equalsIgnoreCase(baidu_duration);
    }

    public synchronized static boolean isMelnodexAdEnabled() {
        String melnodex_duration = ConfigManager.getInstance().getString("melnodex_ad_duration");
        return !TextUtils.isEmpty(melnodex_duration) && !"0".equalsIgnoreCase(melnodex_duration);
    }

    public synchronized static boolean isTencentAdEnabled() {
        String tencent_duration = ConfigManager.getInstance().getString("tencent_ad_duration");
        return !TextUtils.isEmpty(tencent_duration) && !"0".equalsIgnoreCase(tencent_duration);
    }

    public static boolean isFeedListItemAdEnabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        String feed_ad_v3_channel = ConfigManager.getInstance().getString("feed_ad_v3_channel");
        String feed_ad_v3_listitem_enable = ConfigManager.getInstance().getString("feed_ad_v3_listitem_enable");

        // A channel is enabled when the configured list contains the current channel according to
        // AdConfig.containsChannel, or when the list is literally "all".
        boolean channel_enable = AdConfig.containsChannel(feed_ad_v3_channel, PhoneUtils.getChannel()) || feed_ad_v3_channel.equals("all");
        // Compared against the literal "true", so "True" does not enable the ad.
        boolean enabled = feed_ad_v3_listitem_enable.equals("true") && channel_enable;

        if (!enabled) {
            return false;
        }

        // 受控类型的广告
        if (isAdRestrictedFlag()) {
            // Restricted ads also have to wait out the first-start delay window.
            return isAdDelayPassed();
        }

        return true;
    }

    // 当前渠道已开启v3 Feed广告时返回false
    public synchronized static boolean isFeedAdV3Enabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        String feed_ad_v3_channel = ConfigManager.getInstance().getString("feed_ad_v3_channel");
        String feed_ad_v3_enable = ConfigManager.getInstance().getString("feed_ad_v3_enable");

        boolean channel_enable = AdConfig.containsChannel(feed_ad_v3_channel, PhoneUtils.getChannel()) || feed_ad_v3_channel.equals("all");
        boolean enabled = feed_ad_v3_enable.equals("true") && channel_enable;

        if (enabled) {
            return false;
        }

        // 受控类型的广告
        if (isAdRestrictedFlag()) {
            return isAdDelayPassed();
        }

        return true;
    }

    public static boolean isFeedAdEnabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        String feed_ad_v3_channel = ConfigManager.getInstance().getString("feed_ad_v3_channel");
        String feed_ad_v3_enable = ConfigManager.getInstance().getString("feed_ad_v3_enable");

        // Same channel rule as the list-item check, but switched by "feed_ad_v3_enable" instead of
        // the list-item key.
        boolean channel_enable = AdConfig.containsChannel(feed_ad_v3_channel, PhoneUtils.getChannel()) || feed_ad_v3_channel.equals("all");
        boolean enabled = feed_ad_v3_enable.equals("true") && channel_enable;

        if (!enabled) {
            return false;
        }

        if (isAdRestrictedFlag()) {
            return isAdDelayPassed();
        }

        return true;
    }

    public static boolean isFeedPlayerAdEnabled() {
        if (isAdDisabledFlag()) {
            return false;
        }

        // A strict strategy blocks the player ad before the config switch is consulted.
        if (isAdStrategyStrict()) {
            return false;
        }

        boolean enabled = ConfigManager.getInstance().getBoolean("feed_ad_v3_player_enable");
        return enabled;
    }

    public static boolean isSplashAdEnabled(boolean noDelay) {
        boolean enabled = ConfigManager.getInstance().getBoolean("splash_ad_enable");
        if (enabled) {
            // 受控类型的广告
            if (isAdRestrictedFlag()) {
                // Callers passing noDelay use the first-start window instead of the source
                // comparison below.
                if (noDelay) {
                    return isAdDelayPassed();
                }

                String curSrc = PhoneUtils.getSource();
                // A missing preference reads as "", so it matches only an empty current source.
                String cfgSrc = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "pref_config_src", "");
                Logger.debug(TAG, "curSrc:" + curSrc);
                Logger.debug(TAG, "configSrc:" + cfgSrc);
                // A case-insensitive match means the cached config belongs to this source; then
                // only a delay of "0" allows the splash, and a mismatch always refuses it.
                if (curSrc.equalsIgnoreCase(cfgSrc)) {
                    String delay = ConfigManager.getInstance().getString("ad_delay_time");
                    Logger.debug(TAG, "同版本的配置文件，使用缓存即可, ad_delay:" + delay);
                    // 只有当延时时间为0时，才显示
                    return "0".equals(delay);
                }
                return false;
            }
        }
        // For unrestricted ads, the config switch alone decides.
        return enabled;
    }

    public static boolean isRewardAdEnabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        // Reads the same key as isDownRewardAdEnabled, so the two methods always return the same
        // value.
        return ConfigManager.getInstance().getBoolean("down_reward_ad_enable");
    }

    public static boolean isDownRewardAdEnabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        return ConfigManager.getInstance().getBoolean("down_reward_ad_enable");
    }

    public static boolean isPluginAd2Enabled() {
        if (isAdDisabledFlag() || isAdStrategyStrict()) {
            return false;
        }

        // Only the switch is read here; isPluginAd2Active also applies the delay window to
        // restricted ads.
        return ConfigManager.getInstance().getBoolean("plugin_ad2_enable");
    }

    public static boolean isPluginAd2Active() {
        if (isAdDisabledFlag() || isAdStrategyStrict()) {
            return false;
        }

        boolean ad2_enabled = ConfigManager.getInstance().getBoolean("plugin_ad2_enable");
        if (isAdRestrictedFlag()) {
            if (isAdDelayPassed()){
                return ad2_enabled;
            } else {
                return false;
            }
        } else {
            return ad2_enabled;
        }
    }

    /**
     * 判断是否全局的ad总开关
     *
     * @return 如果广告总开关是打开的，则返回true。
     */
    public synchronized static boolean isAdEnabledByDelay() {
        // Differs from isAdAllowed only by skipping the disabled-flag check.
        if (isAdRestrictedFlag()) {
            return isAdDelayPassed();
        } else {
            return true;
        }
    }

    public static boolean isAdAllowed() {
        if(isAdDisabledFlag()){
            return false;
        }

        if (isAdRestrictedFlag()) {
            return isAdDelayPassed();
        } else {
            return true;
        }
    }

    public static boolean isDrawVideoAdEnabled() {
        if(isAdDisabledFlag()){
            return false;
        }

        return ConfigManager.getInstance().getBoolean("draw_ad_video_enable");
    }

    // 判断是否广告禁止显示
    private static boolean isAdDisabledFlag() {
        return false;
    }

    // 判断是否广告受控
    private static boolean isAdRestrictedFlag() {
        return false;
    }

    public static boolean isPopupAdEnabled() {
        return true;
    }

    /**
     * 记录当前的新版本参数
     */
    public static void recordFirstStart(Context context) {
        long curPara = ConfigManager.getInstance().getLong(VERSION_PARAM_KEY, 0);
        Logger.debug(TAG, "recordFirstStart: " + curPara);

        // An absent parameter (0) is saved as -1. This keeps it distinct from a baseline that was
        // never recorded, which reads as 0; isNewUser treats -1 as a new user, and
        // checkNewVersionParam records again.
        if (curPara == 0) {
            curPara = -1;
        }

        PrefsHelper.putLong(context, VERSION_PARAM_KEY, curPara);
    }

    /**
     * 检查是否应该记录首次启动的新版本参数标记。
     */
    public static void checkNewVersionParam(Context context) {
        // Only the -1 marker triggers a new recording, so a real baseline is kept once set. A
        // never-recorded 0 is left alone here, so the first recording has to come from
        // recordFirstStart.
        long saved_param = PrefsHelper.getLong(context, AdUtils.VERSION_PARAM_KEY, 0);
        Logger.debug(TAG, "checkNewVersionParam: saved param = " + saved_param);

        // 保存值为-1时重新记录
        if (saved_param == -1) {
            recordFirstStart(context);
        }
    }

    /**
     * The same key names the stored baseline in preferences and the current value in config.
     */
    public static final String VERSION_PARAM_KEY = "new_version_param";

    public static boolean isVivoSupported() {
        return false;
    }

    public static boolean isFlymeSupported() {
        return false;
    }
}
