/*
 * Detects the vendor ROM and the navigation bar setup. Most checks read a system property through
 * SystemProp and treat any non-empty value as a match, while the OnePlus, Samsung, Qiku/360 and
 * Flyme checks test Build.MANUFACTURER or Build.DISPLAY. Navigation bar presence combines the
 * framework's config_showNavigationBar resource with the emulator override, and the height is read
 * only when a bar is present. isNavBarEnabled reads a global setting through the context stored in
 * AppConfigHolder, so AppConfigHolder.setup must have run first.
 */
package com.soldaren.ringtone.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.soldaren.ringtone.config.AppConfigHolder;

public class RomUtil {

    private RomUtil() {
    }

    public static String getMiuiVersion() {
        // Returns an empty string, not null, on non-MIUI devices or when the property cannot be
        // read.
        return SystemProp.get("ro.miui.ui.version.name", "");
    }

    // qemu.hw.mainkeys: "1" hides the nav bar, "0" forces it; null below API 19
    private static String getEmulatorNavKeys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return SystemProp.get("qemu.hw.mainkeys", "");
        }
        return null;
    }

    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int height = 0;
            // getIdentifier returns 0 when the framework has no such dimension, which leaves the
            // height at 0.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                height = resources.getDimensionPixelSize(id);
            }
            return height;
        } else {
            return 0;
        }
    }

    /**
     * 获取该手机 ROM 的版本号，如 MIUI 版本
     */
    public static String getRomVersion() {
        // MIUI is checked before vivo, and a device matching neither gets the literal "unknow".
        if (isMiui()) {
            return getMiuiVersion();
        }
        if (isVivo()) {
            return getVivoVersion();
        }

        return "unknow";
    }

    /**
     * get Vivo os version
     */
    public static String getVivoVersion() {
        return SystemProp.get("ro.vivo.os.version", "");
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the framework resource exists, its value is taken first and an emulator value of
        // "1" or "0" then overrides it. Any other value, including empty or the null returned
        // below API 19, leaves it unchanged.
        if (id != 0) {
            hasNavBar = resources.getBoolean(id);
            String sNavBarOverride = getEmulatorNavKeys();
            // Check emulator
            if ("1".equals(sNavBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavBar = true;
            }
        } else { // fallback
            // Without the resource, a device that has a hardware menu key is assumed to have no
            // on-screen bar.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            hasNavBar = !hasMenuKey;
        }

        return hasNavBar;
    }

    /**
     * 是否是华为EMUI
     *
     * @return boolean
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(SystemProp.get("ro.build.version.emui", ""));
    }

    /**
     * 是否是魅族Flyme
     *
     * @return boolean
     */
    public static boolean isFlyme() {
        boolean result = false;
        String device = Build.DISPLAY;
        if (!TextUtils.isEmpty(device)) {
            result = device.contains("FLYME");
        }
        return result;
    }

    /**
     * 是否是小米MIUI
     *
     * @return boolean
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProp.get("ro.miui.ui.version.name", ""));
    }

    public static boolean isMiuiNotch() {
        // Requires both MIUI and ro.miui.notch equal to 1; a missing property yields the default 0
        // and so gives false.
        return isMiui() && SystemProp.getInt("ro.miui.notch", 0) == 1;
    }

    /**
     * 是否是一加OnePlus
     *
     * @return boolean
     */
    public static boolean isOnePlus() {
        String oem = Build.MANUFACTURER;
        boolean result = false;
        if (!TextUtils.isEmpty(oem)) {
            result = oem.equalsIgnoreCase("oneplus");
        }
        return result;
    }

    /**
     * 是否是Oppo
     *
     * @return boolean
     */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(SystemProp.get("ro.build.version.opporom", ""));
    }

    /**
     * 是否是奇酷360系统
     *
     * @return boolean
     */
    public static boolean isQikuOr360() {
        String oem = Build.MANUFACTURER;
        boolean result = false;
        if (!TextUtils.isEmpty(oem)) {
            // The manufacturer "qiku" matches in any letter case, but "360" must match exactly.
            result = oem.equalsIgnoreCase("qiku") || oem.equals("360");
        }
        return result;
    }

    /**
     * 是否是三星samsung
     *
     * @return boolean
     */
    public static boolean isSamsung() {
        String oem = Build.MANUFACTURER;
        boolean result = false;
        if (!TextUtils.isEmpty(oem)) {
            result = oem.equalsIgnoreCase("samsung");
        }
        return result;
    }

    /**
     * 是否是锤子系统
     *
     * @return boolean
     */
    public static boolean isSmartisan() {
        return !TextUtils.isEmpty(SystemProp.get("ro.smartisan.version", ""));
    }

    /**
     * True on non-MIUI devices and below API 17, where Settings.Global does not exist. On MIUI it
     * is true only when force_fsg_nav_bar is 0 or absent; any other value gives false.
     */
    public static boolean isNavBarEnabled() {
        // 只对MIUI的系统检查全面屏手势设置
        return !isMiui() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || Settings.Global.getInt(AppConfigHolder.getAppContext().getContentResolver(), "force_fsg_nav_bar", 0) == 0;
    }

    /**
     * 是否是vivo 手机 rom
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(SystemProp.get("ro.vivo.os.version", ""));
    }
}
