/*
 * Answers questions about the device's system build by reading Android system properties through
 * SystemPropertyUtils and Build fields, treating a ROM as present when its marker property is
 * non-empty. The navigation bar helpers combine the framework's config_showNavigationBar resource
 * with the qemu.hw.mainkeys property. getNavigationBarHeight asks hasNavigationBar first, so it
 * reports 0 when no bar is shown. All methods are static and keep no state of their own; repeated
 * property reads are served from SystemPropertyUtils' cache.
 */
package com.yanzhenjie.permission.rom;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;

/**
 * <p>Rom information collection tool.</p>
 */
public class RomUtils {

    private RomUtils() {
    }

    public static String getMiuiVersion() {
        return SystemPropertyUtils.getProperty("ro.miui.ui.version.name", "");
    }

    /**
     * Returns null below KitKat, which hasNavigationBar treats as no override, so only the
     * resource value decides there.
     */
    private static String getQemuNavKeys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return SystemPropertyUtils.getProperty("qemu.hw.mainkeys", "");
        } else {
            return null;
        }
    }

    /**
     * get navigation bar height.
     *
     * @param context this.
     */
    public static int getNavigationBarHeight(Context context) {

        boolean hasNavigationBar = hasNavigationBar(context);

        if (hasNavigationBar) {
            Resources rs = context.getResources();
            // Looks up the framework's own dimension by name; 0 means the resource is absent on
            // this build, and the method then falls through to return 0.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return rs.getDimensionPixelSize(id);
            }
        }

        return 0;
    }

    /**
     * rom version.
     *
     * @return it's {@link String#length} greater than 0.
     */
    public static String getRomVersion() {
        // MIUI is tested before vivo, so a build carrying both properties reports the MIUI
        // version; any other ROM gets the literal "unknow".
        if (isMiui()) {
            return getMiuiVersion();
        } else if (isVivo()) {
            return getVivoVersion();
        } else {
            return "unknow";
        }
    }

    public static String getVivoVersion() {
        return SystemPropertyUtils.getProperty("ro.vivo.os.version", "");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, which selects the
        // menu-key fallback below.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id != 0) {
            boolean hasNav = rs.getBoolean(id);
            // check override flag
            String sNavBarOverride = getQemuNavKeys();
            // The property overrides the resource: "1" forces no bar, "0" forces a bar, and any
            // other value, including empty or null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device with no permanent menu key is assumed to draw an
            // on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * whether emui.
     *
     * @return true emui, other false.
     */
    public static boolean isEmui() {
        String property = SystemPropertyUtils.getProperty("ro.build.version.emui", "");
        return !TextUtils.isEmpty(property);
    }

    /**
     * whether flyme.
     *
     * @return true flyme, other false.
     */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        // The match is case-sensitive, so a display string holding only "Flyme" returns false.
        return !TextUtils.isEmpty(display) && display.contains("FLYME");
    }

    /**
     * whether miui.
     *
     * @return true miui, other false.
     */
    public static boolean isMiui() {
        String property = SystemPropertyUtils.getProperty("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(property);
    }

    public static boolean isMiuiNotch() {
        // getPropertyInt passes "0" as its default, so a missing property reads as 0 and gives
        // false.
        return isMiui() && SystemPropertyUtils.getPropertyInt("ro.miui.notch", 0) == 1;
    }

    /**
     * whether One Plus.
     *
     * @return true oneplus, other false.
     */
    public static boolean isOnePlus() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("oneplus");
    }

    /**
     * whether oppo.
     *
     * @return true oppo, other false.
     */
    public static boolean isOppo() {
        String property = SystemPropertyUtils.getProperty("ro.build.version.opporom", "");
        return !TextUtils.isEmpty(property);
    }

    /**
     * whether qiku.
     *
     * @return true qiku, other false.
     */
    public static boolean isQiku() {
        String manufacturer = Build.MANUFACTURER;
        // "qiku" is compared ignoring case, while "360" must match exactly.
        return !TextUtils.isEmpty(manufacturer) &&
                (manufacturer.equalsIgnoreCase("qiku") || manufacturer.equals("360"));
    }

    /**
     * whether samsung.
     *
     * @return true samsung, other false.
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("samsung");
    }

    /**
     * whether smartisan.
     *
     * @return true smartisan, other false.
     */
    public static boolean isSmartisan() {
        String property = SystemPropertyUtils.getProperty("ro.smartisan.version", "");
        return !TextUtils.isEmpty(property);
    }

    /**
     * whether miui's full screen gesture setting "force_fsg_nav_bar" is off.
     *
     * @return true when not miui, below API 17, or the setting is 0.
     */
    public static boolean isFullScreenGestureOff(Context context) {
        // Settings.Global exists only from API 17, so older releases and non-MIUI builds return
        // true without reading the setting.
        if (!isMiui() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        // A missing setting defaults to 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
    }

    /**
     * whether vivo.
     *
     * @return true vivo, other false.
     */
    public static boolean isVivo() {
        String property = SystemPropertyUtils.getProperty("ro.vivo.os.version", "");
        return !TextUtils.isEmpty(property);
    }

}
