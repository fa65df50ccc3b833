/*
 * Checks and requests the runtime and vendor-specific permissions the registry lists, and opens
 * the matching system or ROM settings screens. Checks branch by ROM: Vivo is handed to
 * VivoPermissionUtil, MIUI reads AppOps modes through reflection, and other ROMs mostly report
 * MODE_IGNORED. The request methods all start activities for a result with the caller's request
 * code, so the caller must re-check state when the result arrives. isDefaultDialer and
 * getDefaultDialerPackage share a stored preference: the first writes the other app's dialer
 * package, and the second reads it back.
 */
package com.soldaren.ringtone.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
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
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.ringtone.config.analytics.AnalyticsFacade;
import com.yanzhenjie.permission.rom.PreferenceUtils;
import com.soldaren.ringtone.util.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 检查各项运行时权限
 */

public class PermissionUtils {
	private static final String TAG = "PermissionUtils";
	private static final String KEY_DEFAULT_PHONE_CALL_PACKAGE = "default_phone_call_package";



	private PermissionUtils() {
	}

	/**
	 * 检查悬浮窗权限
	 * @return 检查结果
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public static boolean hasOverlayPermission(@NonNull Context context) {
		// PermissionChecker also consults the app-op tied to the permission, so a denied op is
		// reported as not granted.
		int result = PermissionChecker.checkSelfPermission(
				context, Manifest.permission.SYSTEM_ALERT_WINDOW);

		return result == PermissionChecker.PERMISSION_GRANTED;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public static boolean hasDisableKeyguardPermission(@NonNull Context context) {
		int result = PermissionChecker.checkSelfPermission(
				context, Manifest.permission.DISABLE_KEYGUARD);

		return result == PermissionChecker.PERMISSION_GRANTED;
	}

	/**
	 * Filled lazily by getAppOpMode, so the reflective lookup of checkOp happens once per process.
	 */
	private static Method checkOpMethod;

	/**
	 * Returns an AppOpsManager mode for a registry key. On Vivo the two known keys go to
	 * VivoPermissionUtil and any other key gives MODE_IGNORED. Non-MIUI, non-Vivo ROMs always get
	 * MODE_IGNORED. On MIUI the key is resolved to an AppOps constant name, and checkOp is asked
	 * about this app's uid and package.
	 */
	public static int getAppOpMode(Context context, @NonNull String permissionKey) {
		String opName;
		if (RomUtil.isVivo()) {
			if (permissionKey.equals(PermissionRegistry.SHOW_ACTIVITY_WHEN_LOCK)) {

				return VivoPermissionUtil.checkLockScreenActionState(context);
			} else if (permissionKey.equals(PermissionRegistry.SHOW_ACTIVITY_FROM_BACKGROUND)) {
				return VivoPermissionUtil.checkStartBgActivityPermission(context);
			}
			return AppOpsManager.MODE_IGNORED;
		} else if (RomUtil.isMiui()) {
			// Any key other than the two mapped ones is used as the field name itself. Unless
			// AppOpsManager declares a field with that exact name, reflection throws and the
			// result is MODE_IGNORED.
			opName = getAppOpName(permissionKey);
		} else {
			// do nothing for other roms
			return AppOpsManager.MODE_IGNORED;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				final String packageName = context.getApplicationContext().getPackageName();
				final int uid = context.getApplicationInfo().uid;

				Class<?> clazz = Class.forName(AppOpsManager.class.getName());
				if (checkOpMethod == null) {
					checkOpMethod = clazz.getMethod("checkOp", int.class, int.class, String.class);
				}
				// Reads the static int op code named by opName. setAccessible allows reading it
				// even when it isn't public, and the argument to get is ignored for a static
				// field.
				Field field = clazz.getDeclaredField(opName);
				field.setAccessible(true);
				final int opFrom = (Integer) field.get(Integer.class);

				// The result is the mode, for example MODE_ALLOWED (0) or MODE_IGNORED (1). Any
				// reflection or security failure is only logged and falls through to MODE_IGNORED.
				return (Integer) checkOpMethod.invoke(manager, opFrom, uid, packageName);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// below 4.4 or when the reflection fails
		return AppOpsManager.MODE_IGNORED;
	}

	/**
	 * Launches the first launcher activity of pkgName and returns silently if the package isn't
	 * installed. If starting that activity throws, it falls back to this app's details settings.
	 */
	private static void startLauncherActivity(Activity activity, int requestCode, String pkgName) {
		PackageInfo info = null;
		try {
			info = activity.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			return;
		}

		Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
		intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
		intentToResolve.setPackage(info.packageName);
		List<ResolveInfo> ris = activity.getPackageManager().queryIntentActivities(intentToResolve, 0);

		ResolveInfo ri = ris.iterator().next();
		if (ri != null ) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			try {
				activity.startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				openAppDetailsSettings(activity, requestCode);
				e.printStackTrace();
			}
		}

	}

	/**
	 * MIUI and Samsung always use their fixed contacts packages and ignore the stored value. Other
	 * ROMs use the stored package, or the stock com.android.dialer when nothing was stored.
	 */
	private static String getDefaultDialerPackage() {
		String pkgName = PreferenceUtils.getString(
				AppConfigHolder.getAppContext(), KEY_DEFAULT_PHONE_CALL_PACKAGE);
		if (RomUtil.isMiui()) {
			pkgName = "com.android.contacts";
		} else if (RomUtil.isSamsung()) {
			pkgName = "com.samsung.android.contacts";
		} else if (TextUtils.isEmpty(pkgName)) {
			pkgName = "com.android.dialer";// android 默认包名
		}

		return pkgName;
	}

	/**
	 * Maps the two registry keys, ignoring case, to AppOps field names; any other key passes
	 * through unchanged.
	 */
	@NonNull
	private static String getAppOpName(@NonNull String permissionKey) {

		if (permissionKey.equalsIgnoreCase(PermissionRegistry.SHOW_ACTIVITY_WHEN_LOCK)) {
			return "OP_SHOW_WHEN_LOCKED";
		} else if (permissionKey.equalsIgnoreCase(PermissionRegistry.SHOW_ACTIVITY_FROM_BACKGROUND)) {
			return "OP_BACKGROUND_START_ACTIVITY";
		}

		return permissionKey;
	}

	/**
	 * Opens the system app-info screen for this app. It serves as the generic fallback for other
	 * ROMs and after failures, and its own errors are only logged.
	 */
	private static void openAppDetailsSettings(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
			intent.setData(uri);
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动 MIUI 的权限管理 Activity
	 */
	private static void openMiuiPermissionEditor(Activity activity, int requestCode) {
		try {
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.putExtra("extra_pkgname", activity.getPackageName());
			// The editor starts only when some activity resolves the action. If none does, nothing
			// opens and no fallback runs, because the fallback is tied to exceptions.
			List<ResolveInfo> apps = activity.getPackageManager().
					queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (apps.size() > 0) {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			openAppDetailsSettings(activity, requestCode);
		}
	}

	private static void openSpecialPermissionSettings(Activity activity, int requestCode) {
		// Vivo's settings intent may be null, and then nothing is opened.
		Intent intent = VivoPermissionUtil.getPermissionSettingIntent(activity);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 检查是否拥有在锁屏页面显示 Activity 的权限
	 * @return true 表示能在锁屏页面显示 Activity，否则无法显示。
	 */
	public static boolean canShowWhenLocked(Context context) {
		// Answers whether the lock-screen option exists to manage, not whether it is granted: Vivo
		// checks for the settings entry, MIUI always has it, and other ROMs never do.
		if(RomUtil.isVivo()) {
			return VivoPermissionUtil.hasLockScreenActionEntry(context);
		} else if (RomUtil.isMiui()) {
			return true;
		}

		return false;
	}

	/**
	 * 检查能否在后台弹出 Activity
	 */
	public static boolean canStartActivityFromBackground(Context context) {
		// Follows the same rule as canShowWhenLocked, for the background-start entry.
		if (RomUtil.isVivo()) {
			return VivoPermissionUtil.hasStartBgActivityEntry(context);
		} else if (RomUtil.isMiui()) {
			return true;
		}

		return false;
	}

	public static boolean hasDefaultDialerApp(Context context) {
		if (context == null) {
			return false;
		}

		boolean result = false;

		// The result is true only on M or later when some activity handles
		// ACTION_CHANGE_DEFAULT_DIALER; below M it stays false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
			List<ResolveInfo> infos =
					context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			if (infos.size() > 0) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 判断自己是否拥有默认电话权限
	 */
	public static boolean isDefaultDialer(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			TelecomManager manager =
					(TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			if (manager != null) {
				String pkg = manager.getDefaultDialerPackage();
				if (context.getPackageName().equals(pkg)) {
					return true;
				} else if (pkg != null) {
					// When another app is the default, its package is remembered so
					// requestDefaultDialer can later hand the role back to it.
					PreferenceUtils.putString(
							AppConfigHolder.getAppContext(), KEY_DEFAULT_PHONE_CALL_PACKAGE, pkg);
				}
			}
		}

		return false;
	}


	/**
	 * 检查通知读取工具
	 */
	public static boolean isNotificationListenerEnabled(@NonNull Context context) {
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);

		return packageNames.contains(context.getPackageName());
	}

	/**
	 * open notification listener setting
	 */
	public static void openNotificationListenerSettings(@NonNull Activity activity, int requestCode) {
		try {
			Intent intent;
			if (Build.VERSION.SDK_INT < 22) {
				intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			} else {
				intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			}
			// If no activity handles the intent, the exception is only logged and no result comes
			// back.
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks to make the recorded or ROM-default dialer the default again; on MIUI, for example,
	 * this always targets com.android.contacts.
	 */
	public static void requestDefaultDialer(@NonNull Activity activity, int requestCode) {
		startDefaultDialerChange(activity, getDefaultDialerPackage(), requestCode);
	}

	/**
	 * request to change the default dialer to ourselves.
	 */
	public static void requestSelfAsDefaultDialer(@NonNull Activity activity, int requestCode ) {
		String pkgName = activity.getPackageName();

		startDefaultDialerChange(activity, pkgName, requestCode);
	}

	/**
	 * Does nothing below M. If the change-dialer screen can't be started, the error is logged and
	 * reported to analytics along with the target package.
	 */
	private static void startDefaultDialerChange(@NonNull Activity activity, String dialerPackage, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
				intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, dialerPackage);
				activity.startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
				Map<String , String> params = new HashMap<>();
				params.put("packageName", dialerPackage);
				AnalyticsFacade.logEventWithParams(activity, "set_default_dialer_error", params);
			}
		}
	}

	/**
	 * Picks the settings screen by ROM: the MIUI permission editor, Vivo's own settings intent, or
	 * otherwise the system app-info page.
	 */
	public static void openPermissionSettings(Activity activity, int requestCode) {
		if (RomUtil.isMiui()) {
			openMiuiPermissionEditor(activity, requestCode);
		} else if (RomUtil.isVivo()) {
			openSpecialPermissionSettings(activity, requestCode);
		} else {
			openAppDetailsSettings(activity, requestCode);
		}
	}
}
