package com.soldaren.util;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.soldaren.ringtone.RingDDApp;
import com.umeng.commonsdk.UMConfigure;

import app.log.Logger;

/**
 * 应用启动时的初始化：统计预初始化、服务器配置加载后初始化广告与统计。
 * 首次启动（用户同意隐私政策之前）只做统计预初始化；调用 init() 后视为已完成首次启动。
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";
    private static final String PREF_INITIALIZED = "pref_app_initialized";

    private static final AppInitializer instance = new AppInitializer();
    private static boolean sdksInited = false;
    private static boolean adsInited = false;
    private static boolean gdtInited = false;

    public static AppInitializer getInstance() {
        return instance;
    }

    private static Context context() {
        return RingDDApp.getAppContext();
    }

    public static boolean isFirstStart() {
        return !PrefsHelper.getBoolean(context(), PREF_INITIALIZED, false);
    }

    /** 友盟预初始化（不采集信息），appkey 从清单 UMENG_APPKEY 读取 */
    public static void preInitUmeng() {
        UMConfigure.preInit(context(), null, PhoneUtils.getChannel());
    }

    /** 统计等SDK的正式初始化 */
    public static synchronized void initSdks() {
        if (sdksInited) {
            return;
        }
        sdksInited = true;
        Logger.debug(TAG, "initSdks");
        UMConfigure.init(context(), null, PhoneUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /** 服务器配置加载完成后初始化统计与广点通（穿山甲由 SdkManager 在首次加载广告时初始化） */
    public static synchronized void initAdsAndStats() {
        initSdks();
        if (adsInited) {
            return;
        }
        adsInited = true;
        Logger.debug(TAG, "initAdsAndStats");
        initGdtAd();
    }

    public static synchronized void initGdtAd() {
        if (gdtInited) {
            return;
        }
        gdtInited = true;
        String appId = ConfigManager.getInstance().getString(ConfigManager.KEY_GDT_AD2_APP_ID);
        Logger.debug(TAG, "initGdtAd, appId:" + appId);
        GDTAdSdk.init(context(), appId);
    }

    /** 完成首次启动：记录已初始化，加载服务器配置并初始化各SDK */
    public void init() {
        if (!isFirstStart() && sdksInited) {
            return;
        }
        PrefsHelper.putBoolean(context(), PREF_INITIALIZED, true);
        ConfigManager.getInstance().loadServerConfig(status -> initAdsAndStats());
        initSdks();
    }
}
