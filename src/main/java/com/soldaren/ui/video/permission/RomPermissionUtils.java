/*
 * Reads this app's permission states on vivo/iQOO phones, either through reflection on a system
 * permission manager or through system content providers, and builds an Intent that opens the
 * matching permission settings screen. The singleton looks up the reflective handles once in its
 * constructor, and checkPermission then uses them for each query. The static helpers are
 * stateless: each query tries a primary provider path and falls back to a second one. The isIqoo
 * checks use the version code of the com.iqoo.secure package to pick which settings activity to
 * try. The int results use 0 for "allowed" and 1 for anything else, including lookup failure.
 */
package com.soldaren.ui.video.permission;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.SystemPropertyReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds reflective handles to the vendor permission manager, resolved once per process; if any
 * lookup fails they stay null and every check reports 1.
 */
public class RomPermissionUtils {
    private static final String TAG = "VivoPermissionUtil";
    private Object vpManager;
    private Method getAppPermissionMethod;
    private Method getVpTypeMethod;
    private Method getVpTypeIdMethod;
    /**
     * Denied and warning markers read from static fields of the vendor permission info class; they
     * stay 0 if reflection fails before reaching them.
     */
    private int deniedValue;
    private int warningValue;
    private boolean isVersion25Plus;

    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * constructor passes it to getVPM.
     */
    private Context context = RingDDApp.getAppContext();

    /**
     * The holder class is initialized on the first getInstance call, so the reflective setup runs
     * lazily and the JVM's class-init locking makes it run once.
     */
    private static class SingletonHolder {
        private static RomPermissionUtils instance = new RomPermissionUtils();
    }

    public static RomPermissionUtils getInstance() {
        return SingletonHolder.instance;
    }

    private RomPermissionUtils() {
        // Reflection is only attempted above KitKat; on older devices every handle stays null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
                Class vPermissionTypeClass = Class.forName("com.vivo.services.security.client.VivoPermissionType");
                Class vPermissionInfoClass = Class.forName("com.vivo.services.security.client.VivoPermissionInfo");
                Method getVPMMethod = cls.getMethod("getVPM", Context.class);
                Field deniedField = vPermissionInfoClass.getField("DENIED");
                Field warningField = vPermissionInfoClass.getField("WARNING");
                deniedField.setAccessible(true);
                warningField.setAccessible(true);
                getAppPermissionMethod = cls.getMethod("getAppPermission", String.class);
                getVpTypeMethod = vPermissionTypeClass.getMethod("getVPType", String.class);
                getVpTypeIdMethod = vPermissionTypeClass.getMethod("getVPTypeId");
                // getVPM and the two static fields are read with a null or class receiver because
                // they are static members.
                vpManager = getVPMMethod.invoke(null, context);
                deniedValue = deniedField.getInt(vPermissionInfoClass);
                warningValue = warningField.getInt(vPermissionInfoClass);
                String osVersion = OppoRomUtils.getRomVersion();
                Log.d(TAG, "VivoPermissionUtil: " + osVersion);
                // A version string that is not a number throws NumberFormatException, which the
                // catch below swallows after the handles above are already set.
                if (!TextUtils.isEmpty(osVersion) && Float.parseFloat(osVersion) >= 2.5) {
                    isVersion25Plus = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The short name "read_contacts" is mapped to the full manifest permission name; any other
     * string is passed through unchanged.
     */
    public int checkPermission(String permissionName) {
        if (TextUtils.equals(permissionName, "read_contacts")) {
            return queryPermissionState("android.permission.READ_CONTACTS");
        }
        return queryPermissionState(permissionName);
    }

    /**
     * Returns 0 only when a per-type result exists and is neither denied nor warning; any missing
     * handle, out-of-range type id or reflection error yields 1.
     */
    private int queryPermissionState(String permissionName) {
        if (context != null && null != getAppPermissionMethod && null != getVpTypeMethod && null != getVpTypeIdMethod
                && null != vpManager) {
            try {
                Object object = getAppPermissionMethod.invoke(
                        vpManager, context.getPackageName());
                // The per-app result array is a private field, so it is read with setAccessible
                // rather than through a getter.
                Field mPermissionResults = object.getClass().getDeclaredField("mPermissionResults");
                mPermissionResults.setAccessible(true);
                int[] permissionResults = (int[]) mPermissionResults.get(object);
                Object vPermissionType = getVpTypeMethod.invoke(null, permissionName);
                // The type id indexes the result array; the bounds check below guards against ids
                // the array does not cover.
                int vPermissionTypeId = (int) getVpTypeIdMethod.invoke(vPermissionType);
                if (vPermissionTypeId >= 0 && vPermissionTypeId < permissionResults.length) {
                    int currentState = permissionResults[vPermissionTypeId];
                    // Unless the denied marker is -1, only the low two bits of the stored value
                    // are compared, e.g. a stored 6 becomes 2 and then matches a denied marker of
                    // 2, so 1 is returned.
                    if (deniedValue != -1) {
                        currentState &= 3;
                    }
                    if (currentState != deniedValue && currentState != warningValue) {
                        return 0;
                    }
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    // 允许在后台打开页面的权限
    public static int getBackgroundStartStatus(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // An IllegalArgumentException from an unknown authority triggers a retry against the
            // second provider; a null cursor from either path falls through to return 1.
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // Only the first matching row is read, and column 0 is currentstate because it is the
            // only column projected.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (0 == cursor.getInt(0)) {
                    Log.d(TAG, "checkStartBgActivityPermission: start background activity");
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 1;
    }

    /**
     * Reports whether either provider answers the query at all; the cursor is closed at once
     * without its contents being read, so an empty result still counts as available.
     */
    public static boolean isBackgroundStartSupported(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    // 在锁屏时弹出界面的权限
    public static int getShowWhenLockedStatus(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (0 == cursor.getInt(0)) {
                    Log.d(TAG, "vivoLockScreenAction: open activity when lock");
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 1;
    }

    /**
     * True when either provider returns a cursor for the locked-screen-action table; the row
     * values are not checked.
     */
    public static boolean isShowWhenLockedSupported(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    // 后台启动应用的权限
    public static int getAutoStartStatus(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (0 == cursor.getInt(0)) {
                    Log.d(TAG, "vivoLockScreenAction: open activity when lock");
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 1;
    }

    /**
     * Uses the same two table paths as getAutoStartStatus, so the two methods agree on which
     * provider is queried.
     */
    public static boolean isAutoStartSupported(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps"),
                    new String[]{"currentstate"}, "pkgname=?",
                    new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = resolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"),
                        new String[]{"currentstate"}, "pkgname=?",
                        new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private static String getOsDisplayId() {
        // An unset property gives an empty string, which isFuntouchOs treats as false.
        return SystemPropertyReader.getProperty("ro.vivo.os.build.display.id", "");
    }

    /**
     * Returns -1 when the package is not installed, which falls outside every range tested by the
     * isIqoo checks, so they all return false.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Case-insensitive substring match, so any display id containing "funtouch" in any case
     * counts.
     */
    public static boolean isFuntouchOs() {
        String osDisplayId = getOsDisplayId();
        return !TextUtils.isEmpty(osDisplayId) && osDisplayId.toLowerCase().contains("funtouch");
    }

    /**
     * Version codes are matched in more than one digit width, e.g. both 1500 and 150 fall in this
     * group.
     */
    public static boolean isIqoo1(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        return versionCode >= 1000 && versionCode < 2000 || versionCode >= 100 && versionCode < 200;
    }

    public static boolean isIqoo2(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        return versionCode >= 2000 && versionCode < 3000 || versionCode >= 200 && versionCode < 300;
    }

    public static boolean isIqoo3(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        return versionCode >= 3000 && versionCode < 4000 || versionCode >= 300 && versionCode < 400;
    }

    public static boolean isIqoo4(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        // Four widths are tested for this group, e.g. 4500, 45000 and 450000 all match, as does
        // 450.
        return versionCode >= 400000 && versionCode < 500000 || versionCode >= 40000 && versionCode < 50000
                || versionCode >= 4000 && versionCode < 5000 || versionCode >= 400 && versionCode < 500;
    }

    public static boolean isIqoo5(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        return versionCode >= 500000 && versionCode < 600000 || versionCode >= 50000 && versionCode < 60000
                || versionCode >= 5000 && versionCode < 6000 || versionCode >= 500 && versionCode < 600;
    }

    public static boolean isIqoo6(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }
        int versionCode = getPackageVersionCode(context, "com.iqoo.secure");
        // Each clause is bounded to its own digit width, so codes of earlier groups in a wider
        // width do not match.
        return versionCode >= 600000 || versionCode >= 60000 && versionCode < 100000
                || versionCode >= 6000 && versionCode < 10000 || versionCode >= 600 && versionCode < 1000;
    }

    /**
     * Each of the three checks reads the system property and package info again, so one call may
     * do up to three lookups.
     */
    public static boolean isIqoo4To6(Context context) {
        return isIqoo4(context) || isIqoo5(context) || isIqoo6(context);
    }

    /**
     * Null intent or context gives false instead of an exception; MATCH_DEFAULT_ONLY limits
     * matches to activities that accept the default category.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (null == context) {
            return false;
        }
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * Returns null when the chosen target cannot be resolved, so callers must handle a missing
     * settings screen.
     */
    @Nullable
    public static Intent getPermissionSettingsIntent(Context context) {
        // A single Intent is reused; each setClassName replaces the previous component, so only
        // the last one set is checked below.
        Intent intent = new Intent();
        // For the newer groups three activities are tried in order, and the package-name extra is
        // added only for the last one.
        if (isIqoo4To6(context)) {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
            if (!canResolveIntent(context, intent)) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                if (!canResolveIntent(context, intent)) {
                    intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                    intent.putExtra("packagename", context.getPackageName());
                }
            }
        } else if (isIqoo2(context)) {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
        } else {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        }
        // This final check also covers the IqOO-2 and default branches, which set a component
        // without testing it first.
        if (canResolveIntent(context, intent)) {
            return intent;
        }
        return null;
    }
}
