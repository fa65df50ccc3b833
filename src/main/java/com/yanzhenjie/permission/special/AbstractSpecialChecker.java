/*
 * Answers two questions about a string key: whether this device supports a special permission, and
 * whether the app holds it. hasPermission always calls isSupported first and treats an unsupported
 * key as granted. Only after that does it dispatch to a check for that key. Subclasses decide
 * support and state for auto-start, show-when-locked and background activity start. This class
 * handles write-settings and default-dialer itself through Android M APIs, and by default takes
 * the auto-start state from a stored boolean in PreferenceUtils.
 */
package com.yanzhenjie.permission.special;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telecom.TelecomManager;

import com.yanzhenjie.permission.rom.PreferenceUtils;

import java.util.List;

/**
 * 特殊权限检测类。
 */
abstract class AbstractSpecialChecker implements SpecialPermissionChecker {

    /**
     * 是否被设置为默认的电话应用。
     */
    private boolean isDefaultDialer(@NonNull Context context) {
        // Below M there is no default dialer to compare with, so the answer is false.
        if (isMarshmallovOrLater(context)) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // A missing TelecomManager service also gives false instead of a crash.
            if (tm != null)
                return context.getPackageName().equals(tm.getDefaultDialerPackage());
        }
        return false;
    }

    /**
     * 是否可以修改系统设置。
     */
    private boolean canWriteSettings(@NonNull Context context) {
        // Settings.System.canWrite needs API 23; isSupported rejects write_settings below M, so
        // hasPermission never reaches the false branch here.
        if (isMarshmallovOrLater(context))
            return Settings.System.canWrite(context);
        return false;
    }

    /**
     * 是否有设置默认电话的能力。
     */
    private boolean hasDialerIntent(@NonNull Context context) {
        // Support means at least one activity resolves the change-default-dialer intent with
        // MATCH_DEFAULT_ONLY; an empty list gives false.
        if (isMarshmallovOrLater(context)) {
            Intent dialerIntent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(dialerIntent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }
        return false;
    }

    /**
     * Compares the running API level with M (23); the context argument plays no part in the
     * result.
     */
    private boolean isMarshmallovOrLater(@NonNull Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public boolean isSupported(@NonNull Context context, String permission) {
        // permission must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (permission) {
            case "permission_auto_start":
                return isAutoStartSupported(context);
            case "display_when_lock":
                return isDisplayWhenLockSupported(context);
            case "bg_start_activity":
                return isBgStartSupported(context);
            case "write_settings":
                return isMarshmallovOrLater(context);
            case "replace_default_phone_package":
                return hasDialerIntent(context);
            // Any key not listed here is unsupported.
            default:
                return false;
        }
    }

    /**
     * 是否有自启动权限。
     */
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        // Returns false when nothing has been stored under "permission_auto_start".
        return PreferenceUtils.getBoolean(context, "permission_auto_start", false);
    }

    /**
     * 应用弹出界面时是否在锁屏环境下显示。
     */
    protected abstract boolean canShowWhenLocked(@NonNull Context context);

    /**
     * 是否可以在后台启动 Activity。
     */
    protected abstract boolean canBgStartActivity(@NonNull Context context);

    @Override
    public boolean hasPermission(@NonNull Context context, String permission) {
        // An unsupported key counts as granted, so on API 22 write_settings gives isSupported
        // false and hasPermission true. The support check must stay first, because the state
        // methods may not work where the permission does not exist.
        if (!isSupported(context, permission))
            return true;
        switch (permission) {
            case "permission_auto_start":
                return isAutoStartEnabled(context);
            case "display_when_lock":
                return canShowWhenLocked(context);
            case "bg_start_activity":
                return canBgStartActivity(context);
            case "write_settings":
                return canWriteSettings(context);
            case "replace_default_phone_package":
                return isDefaultDialer(context);
            // Unknown keys already returned true above, so this branch is never reached.
            default:
                return false;
        }
    }

    /**
     * 是否支持自启动权限。
     */
    protected abstract boolean isAutoStartSupported(@NonNull Context context);

    /**
     * 是否支持锁屏显示权限。
     */
    protected abstract boolean isDisplayWhenLockSupported(@NonNull Context context);

    /**
     * 是否支持后台启动 Activity 权限。
     */
    protected abstract boolean isBgStartSupported(@NonNull Context context);
}
