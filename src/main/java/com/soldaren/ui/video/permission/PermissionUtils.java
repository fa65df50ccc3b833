/*
 * Static helpers that check the grant state of the permissions keyed in PermissionConfig and open
 * the system or vendor settings screens where the user can grant them. Checks branch on
 * OppoRomUtils device tests, then use standard Android sources such as AppOpsManager,
 * Settings.System.canWrite, TelecomManager and the enabled notification-listener set. Screen
 * openers call startActivityForResult with the caller's request code, so results arrive in the
 * caller's onActivityResult; several try a vendor intent first and fall back to the app-details
 * page. The dialer helpers share one preference: isDefaultDialer records the current dialer, and
 * requestDefaultDialerForCall can later hand the role back to it.
 */
package com.soldaren.ui.video.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.util.DialerPackageResolver;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import app.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.soldaren.ui.video.permission.PermissionConfig.AUTO_START;
import static com.soldaren.ui.video.permission.PermissionConfig.SHOW_ACTIVITY_FROM_BACKGROUND;
import static com.soldaren.ui.video.permission.PermissionConfig.SHOW_ACTIVITY_WHEN_LOCK;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    /**
     * Preferences key under which isDefaultDialer saves the current default dialer package and
     * from which getDefaultDialerPackage reads it back.
     */
    private static final String DEFAULT_PHONE_CALL_PACKAGE_KEY = "default_phone_call_package";

    /**
     * Reflected AppOpsManager.checkOp(int, int, String), looked up on the first isMiui status
     * check and reused after that.
     */
    private static Method checkOpMethod;

    private PermissionUtils() {
    }

    /**
     * 切换默认应用
     */
    public static void requestSetDefaultDialer(@NonNull Activity activity, int requestCode) {
        // Asks the system to make this app the default dialer; the user's answer comes back
        // through the activity's onActivityResult under requestCode.
        String packageName = activity.getPackageName();
        startChangeDefaultDialer(activity, packageName, requestCode);
    }

    /**
     * Shared by both dialer-switching helpers; packageName is the app that should become default.
     * Below API 23 it does nothing. If starting the intent throws, the exception is logged and a
     * set_default_dialer_error analytics event records the package name, and the caller gets no
     * error back.
     */
    private static void startChangeDefaultDialer(@NonNull Activity activity, String packageName, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上的系统才能进行这个操作
            try {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> errMap = new HashMap<>();
                errMap.put("packageName", packageName);
                MobclickAgent.onEvent(activity, "set_default_dialer_error", errMap);
            }
        }
    }

    /**
     * The isMiui branch tries the vendor permission editor and the isVivo branch tries
     * RomPermissionUtils' intent. If that attempt returns false, or neither check matches, the
     * standard application-details screen opens instead.
     */
    public static void openAppPermissionSettings(Activity activity, int requestCode) {
        if (OppoRomUtils.isMiui()) {
            if (openMiuiPermissionEditor(activity, requestCode))
                return;
        } else if (OppoRomUtils.isVivo()) {
            if (openRomPermissionIntent(activity, requestCode))
                return;
        }
        openAppDetails(activity, requestCode);
    }

    /**
     * Same decision chain as openAppPermissionSettings, but results go to the fragment's
     * onActivityResult; each helper does nothing when the fragment or its context is null.
     */
    public static void openAppPermissionSettingsFragment(Fragment fragment, int requestCode) {
        if (OppoRomUtils.isMiui()) {
            if (openMiuiPermissionEditorFragment(fragment, requestCode))
                return;
        } else if (OppoRomUtils.isVivo()) {
            if (openRomPermissionIntentFragment(fragment, requestCode))
                return;
        }
        openAppDetailsFragment(fragment, requestCode);
    }

    //  打开自启动设置页面
    public static boolean openAutoStartSettings(Activity activity, int requestCode) {
        // Picks a vendor auto-start screen by OppoRomUtils checks and Build.MODEL prefixes, tested
        // in order; the isMiui branch uses the app-details intent with a package URI instead.
        // Returns true only when an intent was chosen and startActivityForResult did not throw. An
        // unmatched device, or a missing component whose exception is swallowed, yields false.
        String type = Build.MODEL;
        Intent intent = new Intent();
        boolean success = false;
        try {
            ComponentName comp = null;
            boolean usePackage = false;
            if (OppoRomUtils.isOppo()) {
                comp = new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.startupapp.StartupAppListActivity");
            } else if (OppoRomUtils.isMiui()) {
                // 此处打开应用的详情界面
                intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                usePackage = true;
            } else if (OppoRomUtils.isVivo()) {
                comp = new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            } else if (type.startsWith("ZTE")) {
                comp = new ComponentName("com.zte.heartyservice",
                        "com.zte.heartyservice.autorun.AppAutoRunManager");
            } else if (OppoRomUtils.isHuawei()) {
                comp = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } else if (type.startsWith("F")) {
                comp = new ComponentName("com.gionee.softmanager",
                        "com.gionee.softmanager.oneclean.AutoStartMrgActivity");
            }

            // usePackage marks the isMiui case, whose intent already carries its action and data,
            // so no component is set on it.
            if (comp != null || usePackage) {
                if (comp != null) {
                    intent.setComponent(comp);
                }
                activity.startActivityForResult(intent, requestCode);
                success = true;
            }
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * isOppo gets a vendor float-window list; isHuawei gets the standard overlay screen on API 23
     * and later and a vendor per-app screen below that. Every other device gets the standard
     * overlay screen with a package URI. Returns true once the activity starts, and false when the
     * start throws.
     */
    public static boolean openOverlaySettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        ComponentName comp = null;
        boolean usePackage = false;
        if (OppoRomUtils.isOppo()) {
            comp = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        } else if (OppoRomUtils.isHuawei()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                usePackage = true;
            } else {
                comp = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.SingleAppActivity");
            }
        } else {
            // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23; when no activity handles it,
            // the start below throws and the method returns false.
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            usePackage = true;
        }

        if (comp != null || usePackage) {
            if (comp != null) {
                intent.setComponent(comp);
            }
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断是否存在悬浮框权限
     */
    private static boolean canShowOverlayWindow(Context context) {
        // Tests the overlay grant by actually showing a dialog typed as an overlay window: if the
        // window manager refuses it, show() throws and the result is false. The finally block runs
        // before either return and dismisses a dialog that did appear, so a successful probe
        // leaves nothing on screen.
        Dialog dialog = new Dialog(context, R.style.Permission_Theme_Dialog);

        // TYPE_APPLICATION_OVERLAY is required for overlay windows from API 26; earlier levels use
        // TYPE_SYSTEM_ALERT.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        dialog.getWindow().setType(windowType);
        try {
            dialog.show();
        } catch (Exception e) {
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    /**
     * Needs both the app-op check and the live dialog probe. && short-circuits, so the dialog is
     * tried only when the app op is allowed, which is always the case below API 23.
     */
    public static boolean canDrawOverlay(Context context) {
        return hasOverlayAppOp(context) && canShowOverlayWindow(context);
    }


    /**
     * Below API 23 it returns true without querying. Otherwise it is true only when the overlay op
     * mode for this uid and package is MODE_ALLOWED, so MODE_DEFAULT and MODE_IGNORED both count
     * as not granted.
     */
    private static boolean hasOverlayAppOp(Context context) {
        boolean support = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (!support) {
            AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int op = opsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
            support = op == AppOpsManager.MODE_ALLOWED;
        }
        return support;
    }

    /**
     * 是否具有 悬浮窗 权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasSystemAlertWindow(@NonNull Context context) {
        // Uses the ordinary runtime-permission check, not the app op that hasOverlayAppOp reads,
        // and logs the boolean under TAG.
        boolean result = PermissionChecker.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PermissionChecker.PERMISSION_GRANTED;
        Logger.debug(TAG, "" + result);
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasDisableKeyguard(@NonNull Context context) {
        boolean result;
        // Runtime permission check for DISABLE_KEYGUARD; the boolean is logged before it is
        // returned.
        result = PermissionChecker.checkSelfPermission(context, Manifest.permission.DISABLE_KEYGUARD) == PermissionChecker.PERMISSION_GRANTED;
        Logger.debug(TAG, "" + result);
        return result;
    }

    /**
     * 检查是否具有修改系统设置的权限
     *
     * @param context
     * @return true:具有权限
     */
    public static boolean canWriteSettings(Context context) {
        // A null context counts as not granted. Settings.System.canWrite exists only from API 23,
        // and the || short-circuit means older levels return true without calling it.
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    // 返回 0 表示已允许，1 表示未允许
    public static int getPermissionStatus(Context context, @NonNull String permission) {
        // Dispatches on device checks in order. isVivo delegates the three keys to
        // RomPermissionUtils; isMiui reads the op mode by reflection; isOppo and isHuawei report
        // lock-screen and background start as 0 and auto-start from a stored preference. Any other
        // key or device, and the isMiui branch below API 19, falls through to 1.
        if (OppoRomUtils.isVivo()) {
            if (permission.equals(SHOW_ACTIVITY_WHEN_LOCK)) {
                return RomPermissionUtils.getShowWhenLockedStatus(context);
            } else if (permission.equals(SHOW_ACTIVITY_FROM_BACKGROUND)) {
                return RomPermissionUtils.getBackgroundStartStatus(context);
            } else if (permission.equals(AUTO_START)) {
                return RomPermissionUtils.getAutoStartStatus(context);
            }
        } else if (OppoRomUtils.isMiui()) {
            // Turns the key into the AppOpsManager constant name to reflect on; any key other than
            // the three listed is used unchanged as the field name.
            String permissionName = getAppOpsField(permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int result;
                try {
                    AppOpsManager appOpsManager = (AppOpsManager) context
                            .getSystemService(Context.APP_OPS_SERVICE);
                    String pkg = context.getApplicationContext().getPackageName();
                    int uid = context.getApplicationInfo().uid;

                    // The op-code field and checkOp(int, int, String) are not part of the public
                    // SDK, so they are reached by reflection. Any failure, including a missing
                    // field, lands in the catch and yields 1.
                    Class<?> appOpsClz = Class.forName(AppOpsManager.class.getName());
                    if (checkOpMethod == null) {
                        checkOpMethod = appOpsClz.getMethod("checkOp", Integer.TYPE, Integer.TYPE,
                                String.class);
                    }
                    Field field = appOpsClz.getDeclaredField(permissionName);
                    field.setAccessible(true);
                    // The field is static, so the argument passed to get is ignored; the int read
                    // is the op code handed to checkOp.
                    int type = (Integer) field.get(Integer.class);

                    // The raw mode is returned as is: MODE_ALLOWED is 0, which fits the
                    // 0-means-allowed convention, but any other mode value passes through
                    // unchanged and need not be 1.
                    int mode = (Integer) checkOpMethod.invoke(appOpsManager, type, uid,
                            pkg);
                    Logger.debug(TAG, "result : " + mode);
                    result = mode;
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = 1;
                }
                return result;
            }
        } else if (OppoRomUtils.isOppo()) {
            if (permission.equals(SHOW_ACTIVITY_WHEN_LOCK)) {
                return 0;
            } else if (permission.equals(SHOW_ACTIVITY_FROM_BACKGROUND)) {
                return 0;
            } else if (permission.equals(AUTO_START)) {
                // Auto-start state here comes from the permission_auto_start preference, not from
                // the system.
                return isAutoStartEnabled(context) ? 0 : 1;
            }
        } else if (OppoRomUtils.isHuawei()) {
            if (permission.equals(SHOW_ACTIVITY_WHEN_LOCK)) {
                return 0;
            } else if (permission.equals(SHOW_ACTIVITY_FROM_BACKGROUND)) {
                return 0;
            } else if (permission.equals(AUTO_START)) {
                return isAutoStartEnabled(context) ? 0 : 1;
            }
        }
        return 1;
    }

    /**
     * Returns silently when packageName is not installed. Otherwise it logs every LAUNCHER
     * activity the package exposes and starts the first one for result. If that start throws, it
     * opens this app's details page instead.
     */
    private static void launchLauncherActivity(final Activity activity, final int requestCode, final String packageName) {

        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {

            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveinfoList = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Logger.info(TAG, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Logger.info(TAG, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageN = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.setComponent(new ComponentName(packageN, className));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                openAppDetails(activity, requestCode);
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取手机默认通话程序
     *
     * @return 默认通话应用包名
     */
    private static String getDefaultDialerPackage() {
        // Picks the package that should get the dialer role back. isMiui and isSamsung force fixed
        // contacts packages whatever was stored; otherwise the value saved by isDefaultDialer is
        // used, or com.android.dialer when it is empty. Example: on a device matching neither
        // check, a stored non-empty package is returned unchanged.
        String defaultDialPackage = PrefsHelper.getString(RingDDApp.getContext(), DEFAULT_PHONE_CALL_PACKAGE_KEY);
        if (OppoRomUtils.isMiui()) {
            defaultDialPackage = "com.android.contacts";
        } else if (OppoRomUtils.isSamsung()) {
            defaultDialPackage = "com.samsung.android.contacts";
        } else if (StringUtils.isEmpty(defaultDialPackage)) {
            defaultDialPackage = "com.android.dialer";
        }
        return defaultDialPackage;
    }

    /**
     * 根据权限类型获取 AppOpsManager 中对应的字段名
     *
     * @param permission 权限类型
     * @return OP.permission
     */
    @NonNull
    private static String getAppOpsField(@NonNull String permission) {
        // The comparisons ignore case, so a key in any casing maps to the same field, and both
        // sides of each isMiui test return the same name.
        if (permission.equalsIgnoreCase(SHOW_ACTIVITY_WHEN_LOCK)) {
            if (OppoRomUtils.isMiui()) {
                return "OP_SHOW_WHEN_LOCKED";
            } else {
                return "OP_SHOW_WHEN_LOCKED";
            }
        } else if (permission.equalsIgnoreCase(SHOW_ACTIVITY_FROM_BACKGROUND)) {
            if (OppoRomUtils.isMiui()) {
                return "OP_BACKGROUND_START_ACTIVITY";
            } else {
                return "OP_BACKGROUND_START_ACTIVITY";
            }
        } else if (permission.equalsIgnoreCase(AUTO_START)) {
            if (OppoRomUtils.isMiui()) {
                return "OP_AUTO_START";
            } else {
                return "OP_AUTO_START";
            }
        }

        return permission;
    }

    /**
     * Fallback screen for several openers: the system app-details page for this app, addressed by
     * a package URI. A start failure is only logged.
     */
    private static void openAppDetails(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment counterpart of openAppDetails. The context check is needed because the package name
     * is read from the fragment's context, and a detached fragment has none.
     */
    private static void openAppDetailsFragment(Fragment fragment, int requestCode) {
        if (fragment != null && fragment.getContext() != null) {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
                intent.setData(uri);
                fragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the vendor permission editor only after queryIntentActivities confirms that some
     * activity handles it. Without a handler it returns false so the caller falls back; true means
     * the start succeeded.
     */
    private static boolean openMiuiPermissionEditor(Activity activity, int requestCode) {
        try {
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.putExtra("extra_pkgname", activity.getPackageName());
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                activity.startActivityForResult(i, requestCode);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same probe-then-start as openMiuiPermissionEditor, using the fragment's context and package
     * manager; a missing fragment or context gives false.
     */
    private static boolean openMiuiPermissionEditorFragment(Fragment fragment, int requestCode) {
        if (fragment != null && fragment.getContext() != null) {
            try {
                Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                i.putExtra("extra_pkgname", fragment.getContext().getPackageName());
                List<ResolveInfo> list = fragment.getContext().getPackageManager().queryIntentActivities(i,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    fragment.startActivityForResult(i, requestCode);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A null intent from RomPermissionUtils yields false without starting anything; otherwise the
     * result is true unless the start throws.
     */
    private static boolean openRomPermissionIntent(Activity activity, int requestCode) {
        Intent i = RomPermissionUtils.getPermissionSettingsIntent(activity);
        if (i != null) {
            try {
                activity.startActivityForResult(i, requestCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Fragment form of openRomPermissionIntent, which builds the intent from the fragment's
     * context and returns false when that context is null.
     */
    private static boolean openRomPermissionIntentFragment(Fragment fragment, int requestCode) {
        if (fragment != null && fragment.getContext() != null) {
            Intent i = RomPermissionUtils.getPermissionSettingsIntent(fragment.getContext());
            if (i != null) {
                try {
                    fragment.startActivityForResult(i, requestCode);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The lock-screen item is offered only for isVivo, where RomPermissionUtils decides, and for
     * isMiui. Every other device returns false, so PermissionConfig leaves that item out.
     */
    public static boolean isLockScreenSupported(Context context) {
        if (OppoRomUtils.isVivo()) {
            return RomPermissionUtils.isShowWhenLockedSupported(context);
        } else if (OppoRomUtils.isMiui()) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: isVivo defers to RomPermissionUtils; isMiui, isHuawei and isOppo return
     * true; isStockAndroid, isSamsung and isAutoStartUnsupportedRom return false. A device
     * matching none of these returns true.
     */
    public static boolean isAutoStartSupported(Context context) {
        if (OppoRomUtils.isVivo()) {
            return RomPermissionUtils.isAutoStartSupported(context);
        } else if (OppoRomUtils.isMiui()) {
            return true;
        } else if (OppoRomUtils.isHuawei()) {
            return true;
        } else if (OppoRomUtils.isOppo()) {
            return true;
        } else if (OppoRomUtils.isStockAndroid()) {
            return false;
        } else if (OppoRomUtils.isSamsung()) {
            return false;
        } else if (OppoRomUtils.isAutoStartUnsupportedRom()) {
            return false;
        }
        return true;
    }

    /**
     * Background-popup support mirrors the lock-screen rule: RomPermissionUtils decides for
     * isVivo, isMiui returns true, and everything else returns false.
     */
    public static boolean isBackgroundPopupSupported(Context context) {
        if (OppoRomUtils.isVivo()) {
            return RomPermissionUtils.isBackgroundStartSupported(context);
        } else if (OppoRomUtils.isMiui()) {
            return true;
        }
        return false;
    }

    /**
     * True only on API 23 and later when at least one activity resolves
     * ACTION_CHANGE_DEFAULT_DIALER with MATCH_DEFAULT_ONLY; a null context gives false.
     */
    public static boolean isDefaultDialerSupported(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上的系统才能进行这个操作
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
        return false;
    }

    /**
     * 判断该应用是否是系统默认应用。
     *
     * @param context 应用上下文
     * @return true：是系统默认应用； false：非系统默认应用。
     */
    public static boolean isDefaultDialer(@NonNull Context context) {
        // Returns true when TelecomManager names this app as the default dialer. Otherwise it
        // saves the current default package, which may be null or empty, so
        // getDefaultDialerPackage can restore it later. Below API 23, or without the telecom
        // service, nothing is saved and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//只有6.0以上的系统才能进行这个操作
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                String defaultPackageName = telecomManager.getDefaultDialerPackage();
                Logger.debug(TAG, "call app name : " + defaultPackageName);
                if (!StringUtils.isEmpty(defaultPackageName) && defaultPackageName.equals(context.getPackageName())) {
                    return true;
                }
                PrefsHelper.putString(RingDDApp.getContext(), DEFAULT_PHONE_CALL_PACKAGE_KEY, defaultPackageName);
            }
        }
        return false;
    }

    /**
     * 判断该应用是否有通知使用权
     */
    public static boolean isNotificationListenerEnabled(@NonNull Context context) {
        // Membership test against the set of packages enabled as notification listeners in system
        // settings.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Opens a fixed vendor per-app permission component; if it is missing, the exception is logged
     * and the caller is not told.
     */
    public static void openHuaweiPermissionManager(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.SingleAppActivity"));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNotificationListenerSettings(@NonNull Activity activity, int requestCode) {
        try {
            Intent intent;
            // Both branches build the same ACTION_NOTIFICATION_LISTENER_SETTINGS intent, so the
            // API check does not change what is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWriteSettings(Activity activity, int requestCode) {
        // isMiui devices go through the general permission-page chain instead of
        // ACTION_MANAGE_WRITE_SETTINGS. Elsewhere a start failure is only logged, for example
        // below API 23, where that action does not exist.
        if (OppoRomUtils.isMiui()) {
            openAppPermissionSettings(activity, requestCode);
        } else {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isAutoStartEnabled(Context context) {
        // Reads the permission_auto_start flag, which defaults to false when it was never set;
        // nothing in this class writes it.
        boolean enable = PrefsHelper.getBoolean(context, "permission_auto_start", false);
        Logger.debug(TAG, "open auto start ? " + enable);
        return enable;
    }

    /**
     * 将默认通话应用切换为其他拨号程序
     */
    public static void requestDefaultDialerForCall(@NonNull Activity activity, int requestCode) {
        // Hands the dialer role to another app. The reflection-based resolver is asked first, and
        // only an empty or null answer falls back to getDefaultDialerPackage. The chosen package
        // goes to startChangeDefaultDialer, so below API 23 nothing happens.
        String defaultDialer = DialerPackageResolver.getSystemDialerPackageByReflection(activity);
        if (TextUtils.isEmpty(defaultDialer)) {
            defaultDialer = getDefaultDialerPackage();
        }
        startChangeDefaultDialer(activity, defaultDialer, requestCode);
    }
}
