/*
 * Defines the fixed set of permission keys and their numeric ids, maps each key to a user-facing
 * title and description, and builds the ordered list of PermissionItem entries that the permission
 * screen shows. Some titles and descriptions vary with OppoRomUtils device checks, which are tried
 * in order. getPermissionItems combines the SDK level with PermissionUtils support probes to
 * decide which keys appear, and takes each entry's text from getDescription. All members are
 * static, and the private constructor prevents instances.
 */
package com.soldaren.ui.video.permission;

import android.os.Build;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.SystemPropertyReader;

import java.util.ArrayList;
import java.util.List;

public class PermissionConfig {
    /**
     * String keys identify each permission here and in PermissionUtils; the switch statements and
     * equals checks compare against these exact values.
     */
    public static final String DEFAULT_CALL_APP = "default_call_app";
    public static final String USE_SYSTEM_NOTIFICATION = "use_system_notification";
    public static final String DRAW_OVERLAY = "draw_overlay";
    public static final String WRITE_SETTINGS = "write_settings";
    public static final String SHOW_ACTIVITY_FROM_BACKGROUND = "show_activity_from_background";
    public static final String SHOW_ACTIVITY_WHEN_LOCK = "show_activity_when_lock";
    public static final String AUTO_START = "auto_start";


    /**
     * Numeric ids pair one-to-one with the string keys above and are passed into each
     * PermissionItem; the values 1 to 7 are distinct.
     */
    public static final int ID_DEFAULT_CALL_APP = 1;
    public static final int ID_USE_SYSTEM_NOTIFICATION = 2;
    public static final int ID_DRAW_OVERLAY = 3;
    public static final int ID_WRITE_SETTINGS = 4;
    public static final int ID_SHOW_ACTIVITY_FROM_BACKGROUND = 5;
    public static final int ID_SHOW_ACTIVITY_WHEN_LOCK = 6;
    public static final int ID_AUTO_START = 7;


    private PermissionConfig() {
    }

    /**
     * Switches on the key to pick the explanatory text. A null key throws NullPointerException, as
     * any String switch does, and an unlisted key falls through to the unknown-permission text
     * after the switch.
     */
    @NonNull
    public static String getDescription(String permission) {

        switch (permission) {
            case DRAW_OVERLAY:
                return "展示来电视频。";
            case WRITE_SETTINGS:
                return "修改手机铃声。";
            case USE_SYSTEM_NOTIFICATION:
                return "读取来电时的通知。";
            case DEFAULT_CALL_APP:
                return "防止来电秀失效。";
            case SHOW_ACTIVITY_FROM_BACKGROUND:
                return "保证通话界面正常显示。";
            case SHOW_ACTIVITY_WHEN_LOCK:
                return "锁屏时展示来电视频。";
            case AUTO_START:
                // Only AUTO_START varies by device: the first true check picks the wording, so a
                // device matching several checks gets the earliest one, and the last else is the
                // catch-all.
                if (OppoRomUtils.isPhoneManagerRom()) {
                    return "来电秀正常启动。请在手机管家中允许多来电后台运行";
                } else if (OppoRomUtils.isAutoStartAssistantRom()) {
                    return "来电秀正常启动。请在自启动助手中允许多来电自启动";
                } else if (OppoRomUtils.is360Rom()) {
                    return "来电秀正常启动。请在360卫士中允许多来电自启动";
                } else if (OppoRomUtils.isOppo() || OppoRomUtils.isVivo() || OppoRomUtils.isMiui()) {
                    return "来电秀正常启动。";
                } else {
                    return "来电秀正常启动。请在手机管家中允许多来电自启动/后台运行";
                }
        }
        return "未知权限";

    }

    /**
     * Same lookup shape as getDescription: null throws, an unlisted key yields UNKNOW, and the
     * titles for notification, overlay and write-settings depend on device checks.
     */
    @NonNull
    public static String getTitle(String permission) {
        switch (permission) {
            case DEFAULT_CALL_APP:
                return "替换默认通话页面";
            case USE_SYSTEM_NOTIFICATION:
                // isStockAndroid is tested before isSamsung and isOppo, so the first match wins;
                // the final else repeats the stock wording for every other device.
                if (OppoRomUtils.isStockAndroid()) {
                    return "通知使用权";
                } else if (OppoRomUtils.isSamsung()) {
                    return "通知访问";
                } else if (OppoRomUtils.isOppo()) {
                    return "读取应用通知";
                } else {
                    return "通知使用权";
                }
            case DRAW_OVERLAY:
                if (OppoRomUtils.isStockAndroid()) {
                    return "显示在其他应用的上层";
                } else if (OppoRomUtils.isSamsung()) {
                    return "可出现在顶部的应用程序";
                } else {
                    return "显示悬浮窗";
                }
            case WRITE_SETTINGS:
                if (OppoRomUtils.isMiui()) {
                    return "系统设置";
                } else {
                    return "修改系统设置";
                }
            case SHOW_ACTIVITY_FROM_BACKGROUND:
                return "后台弹出界面权限";
            case SHOW_ACTIVITY_WHEN_LOCK:
                return "锁屏显示权限";
            case AUTO_START:
                return "自启动";
        }
        return "UNKNOW";
    }

    /**
     * Builds a fresh list on each call, and below API 21 the list stays empty. Insertion order is
     * display order: overlay, notification, then the optional auto-start, background-popup and
     * lock-screen items, then write settings, and last the default dialer. Every item is created
     * with false as its first constructor argument.
     */
    @NonNull
    public static List<PermissionItem> getPermissionItems() {

        List<PermissionItem> itemList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= 21) {

            itemList.add(new PermissionItem(false, DRAW_OVERLAY, getDescription(DRAW_OVERLAY), ID_DRAW_OVERLAY));

            itemList.add(new PermissionItem(false, USE_SYSTEM_NOTIFICATION, getDescription(USE_SYSTEM_NOTIFICATION), ID_USE_SYSTEM_NOTIFICATION));

            if (PermissionUtils.isAutoStartSupported(RingDDApp.getContext())) {
                itemList.add(new PermissionItem(false, AUTO_START, getDescription(AUTO_START), ID_AUTO_START));
            }
            // The background-popup entry needs both isVivo and the support probe, while the
            // lock-screen and auto-start entries rely only on their PermissionUtils probes.
            if (OppoRomUtils.isVivo() && PermissionUtils.isBackgroundPopupSupported(RingDDApp.getContext())) {
                itemList.add(new PermissionItem(false, SHOW_ACTIVITY_FROM_BACKGROUND, getDescription(SHOW_ACTIVITY_FROM_BACKGROUND), ID_SHOW_ACTIVITY_FROM_BACKGROUND));
            }
            if (PermissionUtils.isLockScreenSupported(RingDDApp.getContext())) {
                itemList.add(new PermissionItem(false, SHOW_ACTIVITY_WHEN_LOCK, getDescription(SHOW_ACTIVITY_WHEN_LOCK), ID_SHOW_ACTIVITY_WHEN_LOCK));
            }
            itemList.add(new PermissionItem(false, WRITE_SETTINGS, getDescription(WRITE_SETTINGS), ID_WRITE_SETTINGS));

            // Requires API 23, an activity that answers ACTION_CHANGE_DEFAULT_DIALER, and
            // isMiuiV10 false. The SDK test comes first, so && skips the intent query on older
            // systems.
            if (Build.VERSION.SDK_INT >= 23 && PermissionUtils.isDefaultDialerSupported(RingDDApp.getContext()) && !isMiuiV10()) {

                itemList.add(new PermissionItem(false, DEFAULT_CALL_APP, getDescription(DEFAULT_CALL_APP), ID_DEFAULT_CALL_APP));
            }
        }
        return itemList;
    }

    /**
     * True only when Build.MANUFACTURER matches the literal exactly (case-sensitive) and the
     * version-name property equals V10 ignoring case. When the property cannot be read, the
     * default value fails the comparison and the result is false.
     */
    private static boolean isMiuiV10() {
        boolean isXiaomi = Build.MANUFACTURER.equals("Xiaomi"); // 小米
        if (isXiaomi) {
            String prop = SystemPropertyReader.getProperty("ro.miui.ui.version.name", "unknow");
            return prop.equalsIgnoreCase("V10");
        }
        return false;
    }
}
