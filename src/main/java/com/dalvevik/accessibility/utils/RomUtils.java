/*
 * Identifies the device's vendor ROM and its version from Build fields and system properties read
 * through SystemInfoUtil, and checks a few per-app states on it. The isEmui checks use
 * ro.build.version.emui, the isMiui version checks use ro.miui.ui.version.name, and isMiuiNewer
 * compares ro.build.version.incremental against BASE_VERSION. The op checks call
 * AppOpsManager.checkOp by reflection with op code 24 and compare the result with MODE_ALLOWED.
 * Failures are caught and give false everywhere except in isMiuiNewer, where they give true.
 */
package com.dalvevik.accessibility.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据不携带私人信息的系统属性识别rom信息
 */

public class RomUtils {

    private static final String BASE_VERSION = "3.3.29";
    private static List<String> modelList = new ArrayList<>();
    private static final String[] knownModels = {
            "Xiaomi:MI 3",
            "Xiaomi:MI 3W",
            "samsung:SM-G9250",
    };

    static {
        for (String known : knownModels) {
            modelList.add(known.substring(known.indexOf(':') + 1));
        }
    }

    /**
     * On EMUI, checks app op 24 for this package via reflection.
     */
    public static boolean isOpAllowed(Context context) {
        // Gives false off the isEmui path or when the package lookup throws. Otherwise it passes
        // checkOpAllowed's result through unchanged.
        if (RomUtils.isEmui()) {
            Context app = context.getApplicationContext();
            String pkgName = app.getPackageName();
            try {
                ApplicationInfo appInfo = app.getPackageManager().getPackageInfo(pkgName, 0)
                        .applicationInfo;
                return checkOpAllowed(app, appInfo.uid, pkgName);
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * Returns true when app op 24 is MODE_ALLOWED for the given uid and package.
     */
    private static boolean checkOpAllowed(Context context, int uid,
            String pkgName) {
        // Reads the public static Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED
        // reflectively; the object argument to Field.get is ignored for static fields. Example:
        // checkOp returning MODE_ALLOWED gives true, and returning MODE_IGNORED gives false. A
        // non-String service name, any reflective failure, or the SecurityException checkOp throws
        // for an errored mode gives false.
        try {
            Class<?> contextClz = Class.
                    forName("android.content.Context");
            Field field = contextClz.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);

            Object obj = field.get(contextClz);

            if (!(obj instanceof String)) {
                return false;
            }

            String str = (String) obj;

            obj = contextClz.getMethod("getSystemService", String.class)
                    .invoke(context, str);

            Class<?> managerClz = Class.
                    forName("android.app.AppOpsManager");

            field = managerClz.getDeclaredField("MODE_ALLOWED");
            field.setAccessible(true);

            int mode = field.getInt(managerClz);

            Method method = managerClz.getMethod("checkOp",
                    int.class, int.class, String.class);

            int result = (Integer) method.
                    invoke(obj, 24,
                            uid, pkgName);
            return mode == result;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 检查是否是自动启动
     */
    public static boolean isAutoStartAllowed(Context context) {
        // Runs only on isMiuiDevice or isMiuiV5To7. V6 and V7 builds defer to checkOpAllowed.
        // Otherwise, on KitKat or later, a clear 0x2000000 flag bit gives true; failing that, a
        // clear 0x8000000 bit gives true. Example: flags 0x2000000 on SDK 19 fails the first test
        // but passes the second, so the result is true. With both bits set, or on any exception,
        // rejected's false is returned.
        boolean rejected = false;
        if (RomUtils.isMiuiDevice() || RomUtils.isMiuiV5To7()) {
            Context app = context.getApplicationContext();
            String pkgName = app.getPackageName();
            try {
                ApplicationInfo appInfo = app.getPackageManager()
                        .getPackageInfo(pkgName, 0).applicationInfo;
                if (RomUtils.isMiuiV6OrV7()) {
                    return checkOpAllowed(app, appInfo.uid, pkgName);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && (0x2000000 & appInfo.flags) == 0) {
                    return true;
                } else if ((0x8000000 & appInfo.flags) == 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rejected;
    }

    public static boolean isOverlayAllowed(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            if (manager == null) {
                return false;
            }
            Class clazz = manager.getClass();
            Method method = clazz.getMethod("checkOp", int.class, int.class,
                    String.class);
            if (method == null) {
                return false;
            }
            // Binder.getCallingUid returns this process's own uid when not inside an incoming
            // binder call. Only MODE_ALLOWED gives true, and any exception gives false.
            int result = (Integer) method.invoke(manager, 24, Binder.getCallingUid(),
                    context.getPackageName());

            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignore) {
        }
        return false;
    }

    private static boolean containsLetter(String incremental) {
        if (TextUtils.isEmpty(incremental)) {
            return false;
        }
        // Character.isLetter accepts any Unicode letter, not only ASCII.
        for (char c : incremental.toCharArray()) {
            if (Character.isLetter(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 细化emui 2.3 华为版
     */
    public static boolean isEmui23Huawei() {
        return Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(
                Build.BRAND);
    }

    public static boolean isEmui23() {
        // "unknow" is passed as the default and never equals the target. When the property does
        // not match, the Build.DISPLAY and brand test, the same as isEmui23Huawei, decides.
        String oldRomVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.build.version.emui", "unknow");
        if (oldRomVersion.equalsIgnoreCase("EmotionUI_2.3")) {
            return true;
        } else return Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(
                Build.BRAND);
    }

    public static boolean isEmui3() {
        String oldRomVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.build.version.emui", "unknow");
        // A prefix test, so "EmotionUI_3.1" satisfies this as well as the exact, case-insensitive
        // isEmui31.
        if (oldRomVersion.startsWith("EmotionUI_3")) {
            return true;
        }
        return false;
    }

    public static boolean isEmui31() {
        String oldRomVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.build.version.emui", "unknow");
        if (oldRomVersion.equalsIgnoreCase("EmotionUI_3.1")) {
            return true;
        }
        return false;
    }

    public static boolean isEmui4() {
        String oldRomVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.build.version.emui", "unknow");
        if (oldRomVersion.startsWith("EmotionUI_4")) {
            return true;
        }
        return false;
    }

    public static boolean isEmui5() {
        String oldRomVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.build.version.emui", "unknow");
        return oldRomVersion.startsWith("EmotionUI_5");
    }

    public static boolean isEmui() {
        // Short-circuits in the order written, and each isEmui check reads the property again.
        return isEmui23() || isEmui23Huawei()
                || isEmui3()
                || isEmui31()
                || isEmui4()
                || isEmui5();
    }

    public static boolean isMiuiV5To7() {
        String miuiVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.miui.ui.version.name", "unknow");
        // The version name must be V5, V6 or V7, case-insensitively, and the incremental build
        // must then pass isMiuiNewer.
        if ((miuiVersion.equalsIgnoreCase("V5") || miuiVersion.equalsIgnoreCase("V6")
                || miuiVersion.equalsIgnoreCase("V7"))) {
            return isMiuiNewer();
        }
        return false;
    }

    public static boolean isMiuiV6OrV7() {
        String miuiVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.miui.ui.version.name", "unkonw");
        if (miuiVersion.equalsIgnoreCase("V6")
                || miuiVersion.equalsIgnoreCase("V7")) {
            return isMiuiNewer();
        }
        return false;
    }

    public static boolean isMiuiV8() {
        String miuiVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.miui.ui.version.name", "unknow");
        return miuiVersion.equalsIgnoreCase("V8");
    }

    public static boolean isMiuiV9() {
        String miuiVersion = SystemInfoUtil.getSystemPropertyOrDefault(
                "ro.miui.ui.version.name", "unknow");
        return miuiVersion.equalsIgnoreCase("V9");
    }

    public static boolean isLeX620() {
        return "Le X620".equals(Build.MODEL);
    }

    public static boolean isInKnownModels() {
        return modelList.contains(Build.MODEL);
    }

    public static boolean isVivoY66() {
        return "vivo Y66".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isMiuiDevice() {
        // Any of the four Build fields can match. Only DISPLAY is upper-cased first; the other
        // three are compared case-sensitively.
        if (Build.DISPLAY != null && Build.DISPLAY.toUpperCase()
                .contains("MIUI")) {
            return true;
        }
        if (Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            return true;
        }
        if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            return true;
        }
        if (Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            return true;
        }
        return false;
    }

    /**
     * An empty value gives false. A value without letters is compared part by part with
     * BASE_VERSION over the shorter length and is decided at the first part that differs
     * numerically. Example: "3.2.30" gives 3 equal to 3, then 2 under 3, so false; "3.3.30" gives
     * true; "3.3.29" gives false. A "JLB" value is true when its numeric tail is at least 22, so
     * "JLB22.0" is true. Other lettered values and any exception give true.
     */
    private static boolean isMiuiNewer() {
        try {
            String incremental = SystemInfoUtil.getSystemPropertyOrDefault(
                    "ro.build.version.incremental", "unknow");
            if (TextUtils.isEmpty(incremental)) {
                return false;
            }
            if (!containsLetter(incremental)) {
                String[] strs = incremental.split("\\.");
                String[] base = BASE_VERSION.split("\\.");
                int len = strs.length > base.length ? base.length : strs.length;
                for (int i = 0; i < len; i++) {
                    String curr = strs[i];
                    String baseStr = base[i];
                    if (!TextUtils.isEmpty(curr) && TextUtils.isDigitsOnly(curr)
                            && !TextUtils.isEmpty(baseStr)
                            && TextUtils.isDigitsOnly(baseStr)) {

                        if (Integer.parseInt(curr) > Integer.parseInt(baseStr)) {
                            return true;
                        } else if (Integer.parseInt(curr) < Integer.parseInt(baseStr)) {
                            return false;
                        }
                    }
                }
                return false;
            }
            if (incremental.startsWith("JLB")) {
                String num = incremental.substring(3);
                float v = Float.valueOf(num);
                return v >= 22.0f;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
