package com.soldaren.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.util.RomUtil;
import com.soldaren.ringtone.util.SystemProp;

/**
 * 手机ROM判断（OPPO/ColorOS 及其他厂商），厂商判断沿用 RomUtil
 */
public class OppoRomUtils {

    public static boolean isOppo() {
        return RomUtil.isOppo();
    }

    /** ColorOS 新版本（oplus） */
    public static boolean isOplusRom() {
        return !TextUtils.isEmpty(SystemProp.get("ro.build.version.oplusrom", ""));
    }

    public static boolean isOppoRom() {
        return isOppo() || isOplusRom() || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return RomUtil.isVivo();
    }

    public static boolean isMiui() {
        return RomUtil.isMiui();
    }

    public static boolean isSamsung() {
        return RomUtil.isSamsung();
    }

    public static boolean isOnePlus() {
        return RomUtil.isOnePlus();
    }

    public static boolean isHuawei() {
        return RomUtil.isEmui() || "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean is360Rom() {
        return RomUtil.isQikuOr360();
    }

    /** 在“手机管家”中管理后台运行的ROM */
    public static boolean isPhoneManagerRom() {
        return isHuawei() || RomUtil.isFlyme();
    }

    /** 在“自启动助手”中管理自启动的ROM */
    public static boolean isAutoStartAssistantRom() {
        return RomUtil.isSmartisan();
    }

    public static boolean isAutoStartUnsupportedRom() {
        return isOnePlus();
    }

    /** 未识别出任何厂商ROM */
    public static boolean isStockAndroid() {
        return !(isMiui() || isHuawei() || isOppoRom() || isVivo() || isSamsung() || isOnePlus()
                || RomUtil.isFlyme() || RomUtil.isSmartisan() || is360Rom());
    }

    public static String getRomVersion() {
        return RomUtil.getRomVersion();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getNavigationBarHeight(Context context) {
        return RomUtil.getNavigationBarHeight(context);
    }

    /** OPPO 显示虚拟导航键（未开启手势导航）时底部需要留出边距 */
    public static boolean hasNavigationBarMargin() {
        return Settings.Secure.getInt(RingDDApp.getAppContext().getContentResolver(), "hide_navigationbar_enable", 0) == 0;
    }
}
