/*
 * Answers whether the app holds each of a set of capabilities, chosen by small integer codes, and
 * returns 3 when the capability is granted. checkPermission sends each code to a test. Some tests
 * read platform settings or system services directly. Others ask a manufacturer-specific RomHelper
 * through a lazily built singleton, and the auto-start and lock-screen tests also fall back to a
 * stored preference flag. The RomHelper is chosen once, in the private constructor. The
 * restricted-device decision used for usage stats is cached in a static field after its first
 * computation.
 */
package com.dalvevik.accessibility.utils;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telecom.TelecomManager;

import app.accessibility.AppManager;
import app.accessibility.core.rom.HuaweiRomHelper;
import app.accessibility.core.rom.MeizuRomHelper;
import app.accessibility.core.rom.OppoRomHelper;
import app.accessibility.core.rom.RomHelper;
import app.accessibility.core.rom.VivoRomHelper;
import app.accessibility.core.rom.XiaomiRomHelper;
import com.dalvevik.accessibility.utils.preferences.PreferenceHelper;
import com.dalvevik.accessibility.utils.rom.ManufacturerUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PermissionUtils {

    public static final String USAGE_ACCESS_ACTION = "android.settings.USAGE_ACCESS_SETTINGS";

    /**
     * isPermissionGranted is true only when RomHelper.queryState returns exactly this value.
     */
    public static final int STATUS_OK = 0;
    private static final String TAG = "s";
    private static final String NOTIFICATION_LISTENERS_KEY = "enabled_notification_listeners";
    private static volatile PermissionUtils instance;
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_ALLOWED = 1;
    private static final int STATE_DENIED = 2;
    /**
     * Starts at 0, STATE_UNKNOWN, the int default, so the first detectRestrictedDevice call
     * computes the state and later calls only read it.
     */
    private static int stateCache;
    /**
     * isSpecialModel compares the lower-cased Build.MODEL for exact equality with these entries.
     */
    private static final HashSet<String> specialModels = new HashSet<>(
            Arrays.asList("e2303", "e2306", "e2353", "e2312", "e2333", "e2363"));

    private RomHelper helper;

    /**
     * The first branch whose substring occurs in the lower-cased manufacturer wins. Anything
     * unmatched gets the base RomHelper, so helper is always set once construction finishes.
     */
    private PermissionUtils() {
        Context context = AppManager.getInstance().getContext();
        final String manufacturer = Build.MANUFACTURER
                .toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei")) {
            helper = new HuaweiRomHelper(context);
        } else if (manufacturer.contains("oppo")) {
            helper = new OppoRomHelper(context);
        } else if (manufacturer.contains("vivo") ||
                manufacturer.contains("bbk")) {
            helper = new VivoRomHelper(context);
        } else if (manufacturer.contains("xiaomi")) {
            helper = new XiaomiRomHelper(context);
        } else if (manufacturer.contains("meizu")) {
            helper = new MeizuRomHelper(context);
        }
        else {
            helper = new RomHelper(context);
        }
    }


    /**
     * 判断无障碍权限是否开启
     */
    public static boolean isAccessibilityEnabled(Context context) {
        return SdkUtils.isAccessibilityServiceEnabled(context);
    }


    /**
     * 判断自启动权限
     */
    private static boolean hasAutoStartPermission() {
        // 4 here is a RomHelper permission id, separate from checkPermission's codes, where 4
        // means usage stats. A stored "permission_auto_start" flag, defaulting to false, also
        // counts as granted.
        return getInstance().isPermissionGranted(4)
                || PreferenceHelper.getInstance(
                        AppManager.getInstance().getApplicationContext())
                        .getBoolean("permission_auto_start", false);
    }

    /**
     * 判断默认电话应用
     */
    private static boolean isDefaultDialer(Context context) {
        // TelecomManager's default-dialer query exists from M on, so earlier versions always
        // report false.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE);
            result = (telecomManager != null && context.getPackageName()
                    .equals(telecomManager.getDefaultDialerPackage()));
        }
        return result;
    }

    public static boolean canDrawOverlays(Context context) {
        // Before M, overlay permission is granted at install, so those versions report true.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(context);
    }

    /**
     * && binds tighter than ||. The result is true if FloatWindowHelper allows the window, or if
     * on M or later Settings grants overlays. Below M only the FloatWindowHelper answer counts.
     */
    public static boolean hasFloatPermission(Context context) {
        return ManufacturerUtils.isFloatWindowAllowed(context)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(context);
    }


    /**
     * 判断是显示锁屏显示
     */
    public static boolean isScreenLockDisplayAllowed(Context context) {
        // RomHelper id 32, or a stored "screen_lock_display" flag defaulting to false.
        return getInstance().isPermissionGranted(32)
                || PreferenceHelper.getInstance(context)
                        .getBoolean("screen_lock_display", false);
    }

    private static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 判断通知读取权限
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The secure setting lists enabled listener components in one string, and the test is a
        // plain substring search for the package name. A missing setting or any exception gives
        // false.
        boolean result = false;
        try {
            String packageName = context.getPackageName();
            String flat = Settings.Secure.getString(
                    context.getContentResolver(), PermissionUtils.NOTIFICATION_LISTENERS_KEY);
            if (flat != null) {
                result = flat.contains(packageName);
            }
        } catch (Exception ignore) {
        }
        return result;
    }


    /**
     * if the permission is granted, return 3, otherwise defaultResult.
     *
     * @param permission numeric permission code, not a string!
     */
    public static int checkPermission(Context context, int permission,
            int defaultResult) {
        // Each case returns defaultResult as soon as its test fails and otherwise breaks to return
        // 3, and unknown codes return defaultResult. Example: checkPermission(ctx, 31, -1) on M or
        // later returns -1 without write-settings access and 3 with it.
        switch (permission) {
            case 4:
                if (!hasUsageStatsPermission(context)) {
                    return defaultResult;
                }
                break;
            case 3:
                // Initializes the preference store before hasAutoStartPermission reads its
                // fallback flag from it.
                PreferenceHelper.getInstance(context).initialize(context);
                if (!hasAutoStartPermission()) {
                    return defaultResult;
                }
                break;
            case 10:
                if (!areNotificationsEnabled2(context)) {
                    return defaultResult;
                }
                break;
            case 1:
                if (!hasFloatPermission(context)) {
                    return defaultResult;
                }
                break;
            case 2:
                if (!isNotificationListenerEnabled(context)) {
                    return defaultResult;
                }
                break;
            case 31:
                if (!canWriteSettings(context)) {
                    return defaultResult;
                }
                break;
            case 101:
                if (!isDefaultDialer(context)) {
                    return defaultResult;
                }
                break;
            case 32:
                // Same initialization, before isScreenLockDisplayAllowed reads its stored flag.
                PreferenceHelper.getInstance(context).initialize(context);
                if (!isScreenLockDisplayAllowed(context)) {
                    return defaultResult;
                }
                break;
            case 12:
                if (!isAccessibilityEnabled(context)) {
                    return defaultResult;
                }
                break;
            case 100:
                if (!isBackgroundAllowed()) {
                    return defaultResult;
                }
                break;
            case 11:
                if (!isRomPermissionGranted()) {
                    return defaultResult;
                }
                break;
            case 13:
                // Unlike canDrawOverlays alone, this case fails below M, so the pre-M true from
                // canDrawOverlays never grants code 13.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !canDrawOverlays(context)) {
                    return defaultResult;
                }
                break;
            default:
                return defaultResult;
        }

        return 3;
    }

    private static boolean isRomPermissionGranted() {
        RomPermissionManager.RomType romType = RomPermissionManager.getInstance().detectRom();
        // No matching RomType counts as not granted.
        return romType != null && romType.isGranted();
    }


    private static boolean isBackgroundAllowed() {
        return getInstance().isPermissionGranted(100);
    }

    /**
     * 判断是否有使用情况权限
     */
    public static boolean hasUsageStatsPermission(Context context) {
        // Usage access exists from Lollipop on, so earlier versions report true. A null context
        // reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // On restricted models the AppOps mode is not consulted. Usage stats are queried from now
        // minus uptime up to now. The result counts as granted unless it is null or is the very
        // Collections.EMPTY_LIST instance; the comparison is by identity, not by size.
        if (detectRestrictedDevice()) {
            long ts = System.currentTimeMillis();
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = mUsageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                            ts - SystemClock.uptimeMillis(), ts);

            if (stats == null) {
                return false;
            }
            return stats != Collections.EMPTY_LIST;
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);

            // Checks the op for the app's own uid and package. Only MODE_ALLOWED counts, so
            // MODE_DEFAULT and MODE_IGNORED both report false.
            int mode = appOpsManager
                    .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    private static boolean canWriteSettings(Context context) {
        // The null test comes first, so a null context gives false even on versions before M,
        // where write access is otherwise reported as granted.
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * The first call builds the singleton under the class lock and chooses the RomHelper then.
     * Later calls return it without locking.
     */
    private static PermissionUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    private static boolean isCoolpad() {
        return Build.MODEL.toLowerCase().contains("coolpad");
    }

    private static boolean isSpecialModel() {
        return specialModels.contains(Build.MODEL.toLowerCase());
    }

    /**
     * 机型检测
     */
    private static boolean detectRestrictedDevice() {
        // The device is restricted when its model is in specialModels or its lower-cased model
        // contains "coolpad". The answer is computed once per process.
        if (stateCache != STATE_UNKNOWN) {
            return STATE_DENIED == stateCache;
        }
        if (isSpecialModel() || isCoolpad()) {
            stateCache = STATE_DENIED;
        } else {
            stateCache = STATE_ALLOWED;
        }
        return stateCache == STATE_DENIED;
    }

    public boolean isPermissionGranted(int permissionId) {
        return getPermissionState(permissionId) == STATUS_OK;
    }

    /**
     * Returns -2 when there is no helper. Otherwise the helper's value passes through, and
     * STATUS_OK means granted.
     */
    public int getPermissionState(int permissionId) {
        if (helper == null) {
            return -2;
        }
        return helper.queryState(permissionId);
    }

    public boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
