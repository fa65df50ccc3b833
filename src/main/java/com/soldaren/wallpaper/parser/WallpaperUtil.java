/*
 * Static helpers for the app's live wallpaper. Settings are name/value rows in
 * WallpaperProvider.SETTINGS_URI: getWallpaperSetting reads them, and saveWallpaperSetting writes
 * them through updateWallpaperSetting, which tries an update and then an insert. Other helpers
 * check whether this app's service is the active live wallpaper and whether it is running, and
 * syncWallpaperService starts or stops LiveWallpaperService to match. setLiveWallpaper and its
 * Fragment variant launch the system flow, trying a change dialog, then the live wallpaper
 * chooser, then a Nook action, and stop at the first one a resolved activity handles. Every launch
 * uses REQUEST_CODE.
 */
package com.soldaren.wallpaper.parser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.WallpaperProvider;

import java.util.List;

public class WallpaperUtil {

    /**
     * Request code for every startActivityForResult in this class, so callers can match the result
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 101;
    private static final String TAG = "WallpaperUtil";
    private WallpaperUtil() {
        // static utility methods, nothing to do here
    }

    /**
     * 获取视频壁纸适配状态
     */
    @NonNull
    public static String getVideoMode(@NonNull Context context) {
        // A missing or empty stored value falls back to "wp_video_mode_auto".
        String mode = getWallpaperSetting(context, "wp_video_mode");
        if (TextUtils.isEmpty(mode)) {
            mode = "wp_video_mode_auto";
        }
        return mode;
    }

    /**
     * 获取配置项数值
     * @param name 配置项名称
     * @return 配置项数值
     */
    public static String getWallpaperSetting(@NonNull Context context, @NonNull String name) {
        String value = null;

        // The name goes in as a selection argument for the "?" placeholder; only the first
        // matching row is read, and null is returned when there is none.
        Cursor cursor = context.getContentResolver().query(WallpaperProvider.SETTINGS_URI, null,
                "setting_name" + "=?", new String[]{name}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("setting_value"));
                WallpaperLog.d2(TAG, "getWallpaperSetting: " + name + " - " + value);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * 判断服务是否正在运行
     * @param className 判断的服务名字
     * @return true在运行 false不在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 200 running services are examined.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (0 >= services.size()) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo info : services) {
            // Both the class name, compared exactly, and the package must match this app.
            if (info.service.getClassName().equals(className)
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取静音状态开关状态
     */
    public static boolean isMuted(@NonNull Context context) {
        String mute = getWallpaperSetting(context, "wp_mute");
        // Muted by default: a missing or empty value counts as muted, and only a stored value
        // other than "true", such as "false", unmutes.
        return TextUtils.isEmpty(mute) || "true".equals(mute);
    }

    /**
     * 同步动态壁纸服务与壁纸状态
     */
    public static boolean syncWallpaperService(Context context, String serviceName) {
        if (context == null) { // 容错保护
            return false;
        }

        // Set and running returns true with no action, and neither returns false; set but not
        // running starts the service and returns true; running but not set stops it and returns
        // false.
        final boolean isSet = isLiveWallpaperSet(context, serviceName);
        final boolean isRunning = isServiceRunning(context, serviceName);
        if (isSet == isRunning) { // 状态相同，说明已经同步，直接返回
            return isSet;
        }

        if (!isSet) { // 当前用户设置的壁纸不是指定壁纸，关闭服务（即使有可能服务启动了）
            stopWallpaperService(context);
            return false;
        } else { // 当前是指定壁纸，开启服务（即使有可能服务和壁纸都有了）
            startWallpaperService(context);
            return true;
        }
    }

    /**
     * 判断是否处于设置动态壁纸的状态
     */
    public static boolean isLiveWallpaperSet(Context context, String serviceName) {
        // do/while(false) lets the null checks below break out to the shared "return false".
        do {
            if (context == null) { // 容错保护
                return false;
            }

            WallpaperManager wpManager = WallpaperManager.getInstance(context);
            if (wpManager == null) { // 容错保护
                return false;
            }

            WallpaperInfo wallpaperInfo = wpManager.getWallpaperInfo();
            if (wallpaperInfo == null) {
                break;
            }

            ServiceInfo serviceInfo = wallpaperInfo.getServiceInfo();
            if (serviceInfo == null) {
                break;
            }

            // The service name is compared ignoring case here, while isServiceRunning compares it
            // exactly; the package must also be this app's.
            return serviceName.equalsIgnoreCase(serviceInfo.name)
                    && context.getPackageName().equals(serviceInfo.packageName);
        } while (false);

        return false;
    }

    /**
     * 弹出设置动态壁纸的系统确认框
     */
    private static boolean startLiveWallpaperChange(Activity activity, final String pkgName, final String clsName) {
        // No handler returns false so the caller tries the next option; exactly one handler is
        // launched as is; with several, the system livepicker activity is preferred when present.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        if (list.size() == 1) {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        }

        // 多个Activity的情况
        ResolveInfo ri = null;
        for (ResolveInfo r : list) {
            if (r.activityInfo == null) {
                continue;
            }

            WallpaperLog.e(TAG, "startLiveWallpaperPreview1: activity = " + r.activityInfo.name);
            if ("com.android.wallpaper.livepicker.LiveWallpaperChange".equals(r.activityInfo.name)) {
                // 系统自带壁纸设置确认用的
                ri = r;
                break;
            }
        }

        // Pinning the component sends the intent straight to that activity; when it is not found,
        // the intent stays implicit and the system resolves it.
        if (ri != null) {
            intent.setComponent(new ComponentName("com.android.wallpaper.livepicker",
                    "com.android.wallpaper.livepicker.LiveWallpaperChange"));
        }

        activity.startActivityForResult(intent, REQUEST_CODE);

        return true;
    }

    /**
     * 从Fragment弹出设置动态壁纸的系统确认框
     */
    private static boolean startLiveWallpaperChangeFromFragment(Fragment fragment, final String pkgName, final String clsName) {
        // Same steps as startLiveWallpaperChange, but launched from the Fragment so the result
        // goes to the Fragment's onActivityResult.
        if (fragment == null || fragment.getContext() == null) { // 容错保护
            return false;
        }

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = fragment.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        if (list.size() == 1) {
            fragment.startActivityForResult(intent, REQUEST_CODE);
            return true;
        }

        // 多个Activity的情况
        ResolveInfo ri = null;
        for (ResolveInfo r : list) {
            if (r.activityInfo == null) {
                continue;
            }

            WallpaperLog.e(TAG, "startLiveWallpaperPreview1: activity = " + r.activityInfo.name);
            if ("com.android.wallpaper.livepicker.LiveWallpaperChange".equals(r.activityInfo.name)) {
                // 系统自带壁纸设置确认用的
                ri = r;
                break;
            }
        }

        if (ri != null) {
            intent.setComponent(new ComponentName("com.android.wallpaper.livepicker",
                    "com.android.wallpaper.livepicker.LiveWallpaperChange"));
        }

        fragment.startActivityForResult(intent, REQUEST_CODE);

        return true;
    }

    /**
     * 弹出选择动态壁纸设置的系统选择框
     */
    private static boolean openLiveWallpaperChooser(Activity activity, final String pkgName, final String clsName) {
        // Fallback that opens the live wallpaper chooser; it is launched whenever at least one
        // activity handles the action.
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * 从Fragment弹出选择动态壁纸设置的系统选择框
     */
    private static boolean openLiveWallpaperChooserFromFragment(Fragment fragment, final String pkgName, final String clsName) {
        if (fragment == null || fragment.getContext() == null) { // 容错保护
            return false;
        }

        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = fragment.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        fragment.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * 弹出Nook壁纸设置的系统确认框
     */
    private static boolean openNookWallpaperChanger(Activity activity, final String pkgName, final String clsName) {
        Intent intent = new Intent();
        // Custom action, launched only when some installed activity resolves it; otherwise false.
        intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * 从Fragment弹出Nook壁纸设置的系统确认框
     */
    private static boolean openNookWallpaperChangerFromFragment(Fragment fragment, final String pkgName, final String clsName) {
        if (fragment == null || fragment.getContext() == null) { // 容错保护
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkgName, clsName));
        List<ResolveInfo> list = fragment.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }

        fragment.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    /**
     * 设置动态壁纸总入口
     * @param activity 调用设置壁纸的Activity
     * @param pkgName 壁纸服务的包名
     * @param clsName 壁纸服务的类名
     * @return 是否已经启动壁纸设置流程
     */
    public static boolean setLiveWallpaper(Activity activity, final String pkgName, final String clsName) {
        // A null argument returns false before any intent is built.
        if (activity == null || pkgName == null || clsName == null) { // 容错保护
            return false;
        }

        // The three options are tried in order and the first that finds a handler wins; false
        // means nothing was launched.
        do {
            if (startLiveWallpaperChange(activity, pkgName, clsName)) {
                return true;
            }

            if (openLiveWallpaperChooser(activity, pkgName, clsName)) {
                return true;
            }

            if (openNookWallpaperChanger(activity, pkgName, clsName)) {
                return true;
            }
        } while (false);

        return false;
    }

    /**
     * 从Fragment中，设置动态壁纸总入口
     * @param fragment 调用设置壁纸的Fragment
     * @param pkgName 壁纸服务的包名
     * @param clsName 壁纸服务的类名
     * @return 是否已经启动壁纸设置流程
     */
    public static boolean setLiveWallpaperFromFragment(Fragment fragment, final String pkgName, final String clsName) {
        // Fragment counterpart of setLiveWallpaper with the same order of attempts.
        if (fragment == null || pkgName == null || clsName == null) { // 容错保护
            return false;
        }

        do {
            if (startLiveWallpaperChangeFromFragment(fragment, pkgName, clsName)) {
                return true;
            }

            if (openLiveWallpaperChooserFromFragment(fragment, pkgName, clsName)) {
                return true;
            }

            if (openNookWallpaperChangerFromFragment(fragment, pkgName, clsName)) {
                return true;
            }
        } while (false);

        return false;
    }

    /**
     * 启动动态壁纸服务
     * @param context 启动服务的上下文
     */
    public static void startWallpaperService(Context context) {
        try {
            // Any exception from startService is only logged, so callers such as
            // syncWallpaperService still report success.
            context.startService(new Intent(context, LiveWallpaperService.class));
        } catch (Exception e) {
            WallpaperLog.e(TAG, "startWallpaperService: " + e.getMessage());
        }
    }

    /**
     * 停止运行动态壁纸服务
     * @param context 停止服务的上下文
     */
    @SuppressLint("ResourceType")
    public static void stopWallpaperService(Context context) {
        try {
            // Failures are only logged, as in startWallpaperService.
            context.stopService(new Intent(context, LiveWallpaperService.class));
        } catch (Exception e) {
            WallpaperLog.e(TAG, "stopWallpaperService: " + e.getMessage());
        }
    }

    /**
     * 更新壁纸配置项
     * @param values 壁纸配置项
     * @return 是否更新成功
     */
    public static boolean updateWallpaperSetting(@NonNull Context context, ContentValues values) {
        // Stays 0 when the update throws, so that case also falls through to the insert.
        int rows = 0;

        final String settingName = "setting_name";
        ContentResolver resolver = context.getContentResolver();

        try {
            // Matches the row by the setting_name that values already carries, so values must
            // include that key.
            rows = resolver.update(WallpaperProvider.SETTINGS_URI, values, settingName+"=?",
                    new String[] {values.getAsString(settingName)});
        } catch (Exception e) {
            WallpaperLog.e(TAG, "updateWallpaperSetting: " + e.getMessage());
        }

        // An update that touched no rows (a new setting) or failed is retried as an insert; a
        // non-null returned Uri counts as one row.
        if (0 >= rows) {
            try {
                rows = resolver.insert(WallpaperProvider.SETTINGS_URI, values) == null ? 0 : 1;
            } catch (Exception e) {
                WallpaperLog.e(TAG, "updateWallpaperSetting: " + e.getMessage());
            }
        }

        return 0 < rows;
    }

    /**
     * 保存配置项
     * @return 是否保存成功
     */
    public static boolean saveWallpaperSetting(@NonNull Context context, @NonNull String settingName, String settingValue) {
        // Uses the same column names that getWallpaperSetting queries and reads.
        ContentValues values = new ContentValues();
        values.put("setting_name", settingName);
        values.put("setting_value", settingValue);
        return updateWallpaperSetting(context, values);
    }
}
