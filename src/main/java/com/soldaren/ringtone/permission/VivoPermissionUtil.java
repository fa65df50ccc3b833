/*
 * Reads this app's permission state from a vendor permission service and finds a settings screen
 * for it. The private constructor runs once through the holder class and binds reflective handles
 * to the hidden manager. checkPermission uses those handles on every call and returns 1 when any
 * of them is missing. The static helpers need no instance. They read a system property and the
 * security package's version code to pick a settings activity. They also query vendor content
 * providers for per-package background-start and lock-screen states, trying a second provider when
 * the first query throws IllegalArgumentException.
 */
package com.soldaren.ringtone.permission;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.ringtone.util.RomUtil;
import com.soldaren.ringtone.util.SystemProp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VivoPermissionUtil {
  private boolean useNewApi = false;
  private static final String TAG = "VivoPermissionUtil";

  /**
   * The JVM creates the instance on the first getInstance call, so the reflective setup runs once,
   * lazily, and under class-initialisation locking.
   */
  private static class SingletonHolder {
    private static VivoPermissionUtil INSTANCE = new VivoPermissionUtil();
  }

  public static VivoPermissionUtil getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * These handles are filled by the constructor; if any stays null, checkPermissionInternal
   * returns 1 without trying reflection.
   */
  private Method getAppPermissionMethod;
  private Method getVPTypeMethod;
  private Method getVPTypeIdMethod;
  private Object vpmInstance;
  /**
   * These constants are read from the permission info class, and each permission's stored state is
   * compared against them.
   */
  private int deniedValue;
  private int warningValue;
  private Context appContext;

  // Binds to Vivo's hidden VivoPermissionManager API through reflection.
  private VivoPermissionUtil() {
    appContext = AppConfigHolder.getAppContext();
    // Setup runs only above API 19; on older releases every handle stays null, so permission
    // checks always report 1.
    if (Build.VERSION.SDK_INT > 19) {
      try {
        Class vpmClass = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
        Class vptClass = Class.forName("com.vivo.services.security.client.VivoPermissionType");
        Class vpiClass = Class.forName("com.vivo.services.security.client.VivoPermissionInfo");

        Method getVPMMethod = vpmClass.getMethod("getVPM", Context.class);
        Field deniedField = vpiClass.getField("DENIED");
        Field warningField = vpiClass.getField("WARNING");
        deniedField.setAccessible(true);
        warningField.setAccessible(true);
        getAppPermissionMethod = vpmClass.getMethod("getAppPermission", String.class);
        getVPTypeMethod = vptClass.getMethod("getVPType", String.class);
        getVPTypeIdMethod = vptClass.getMethod("getVPTypeId");
        // getVPM is static, so it is invoked with a null receiver.
        vpmInstance = getVPMMethod.invoke(null, appContext);
        deniedValue = deniedField.getInt(vpiClass);
        warningValue = warningField.getInt(vpiClass);

        String vivoVersion = RomUtil.getVivoVersion();
        Log.d(TAG, "VivoPermissionUtil: " + vivoVersion);
        if (!TextUtils.isEmpty(vivoVersion)) {
          // parseFloat throws on a non-numeric version string; the catch below absorbs it, and by
          // then the handles and constants are already assigned.
          float newRomVersion = Float.parseFloat(vivoVersion);
          if (newRomVersion >= 2.5f) {
            useNewApi = true;
          }
        }
      } catch (Exception e) {
        // A failure leaves whatever was not yet assigned at null or 0, and the null checks in
        // checkPermissionInternal then turn calls into 1.
        e.printStackTrace();
      }
    }
  }

  /**
   * Maps the short name read_contacts to the full platform permission and passes any other string
   * through unchanged, so full names also work; returns what checkPermissionInternal returns.
   */
  public int checkPermission(String permission) {
    if (TextUtils.equals(permission, "read_contacts")) {
      return checkPermissionInternal("android.permission.READ_CONTACTS");
    }

    return checkPermissionInternal(permission);
  }

  // Returns 1 when the state is DENIED or WARNING or cannot be read, 0 otherwise.
  private int checkPermissionInternal(String permission) {
    if (appContext == null || getAppPermissionMethod == null || getVPTypeMethod == null
        || getVPTypeIdMethod == null || vpmInstance == null) {
      return 1;
    }

    try {
      // The info object covers this app's own package, and its private mPermissionResults array
      // holds one state per permission type, indexed by the type id found next.
      Object vpi = getAppPermissionMethod.invoke(vpmInstance, appContext.getPackageName());
      Class vpiClass = vpi.getClass();
      Field mpeField = vpiClass.getDeclaredField("mPermissionResults");
      mpeField.setAccessible(true);
      int[] array = (int[]) mpeField.get(vpi);

      // getVPType is static; its result turns the permission string into an index into that array.
      Object vpt = getVPTypeMethod.invoke(null, permission);
      int vptId = (int) getVPTypeIdMethod.invoke(vpt);
      // An id outside the array, for example 40 with a 30-entry array, counts as not granted
      // instead of throwing.
      if (vptId < 0 || vptId >= array.length) {
        return 1;
      }

      int v = array[vptId];
      // The low two bits are kept only when the denied constant is not -1; for example, a raw
      // entry of 6 becomes 6 & 3 = 2 before the comparison.
      if (deniedValue != -1) {
        v &= 0x00000003;
      }
      if (v == deniedValue || v == warningValue) {
        return 1;
      }
      return 0;

    } catch (Exception e) {
      // Reflection failures, a missing field or a null info object all reach the return of 1
      // below.
      e.printStackTrace();
    }

    return 1;
  }

  private static String getOsDisplayId() {
    String displayId = SystemProp.get("ro.vivo.os.build.display.id", "");
    return displayId;
  }

  /**
   * The match ignores case, so any display id containing funtouch passes; an empty property fails.
   */
  public static boolean isFuntouchOs() {
    String displayId = getOsDisplayId();
    if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("funtouch")) {
      return true;
    }
    return false;
  }

  /**
   * True when the version code of com.iqoo.secure is in 100–199 or 1000–1999; a missing package
   * yields -1, which matches no series.
   */
  public static boolean isSecureVersion1Series(Context context) {
    if (!isFuntouchOs()) {
      return false;
    }
    int version = getPackageVersionCode(context, "com.iqoo.secure");

    if ((version >= 1000 && version < 2000)
        || (version >= 100 && version < 200)) {
      return true;
    }

    return false;
  }

  public static boolean isSecureVersion2Series(Context context) {
    if (!isFuntouchOs()) {
      return false;
    }
    int version = getPackageVersionCode(context, "com.iqoo.secure");

    if ((version >= 2000 && version < 3000)
        || (version >= 200 && version < 300)) {
      return true;
    }

    return false;
  }

  public static boolean isSecureVersion3Series(Context context) {
    if (!isFuntouchOs()) {
      return false;
    }
    int version = getPackageVersionCode(context, "com.iqoo.secure");
    if ((version >= 3000 && version < 4000)
        || (version >= 300 && version < 400)) {
      return true;
    }

    return false;
  }

  /**
   * Four digit-length bands are accepted, so 4123 and 412345 both pass while 5123 does not.
   */
  public static boolean isSecureVersion4Series(Context context) {
    if (!isFuntouchOs()) {
      return false;
    }

    int version = getPackageVersionCode(context, "com.iqoo.secure");
    if ((version >= 400000 && version < 500000)
        || (version >= 40000 && version < 50000)
        || (version >= 4000 && version < 5000)
        || (version >= 400 && version < 500)) {
      return true;
    }
    return false;
  }

  public static boolean isSecureVersion5Series(Context context) {
    if (!isFuntouchOs()) {
      return false;
    }
    int version = getPackageVersionCode(context, "com.iqoo.secure");
    if ((version >= 500000 && version < 600000)
        || (version >= 50000 && version < 60000)
        || (version >= 5000 && version < 6000)
        || (version >= 500 && version < 600)) {
      return true;
    }
    return false;
  }

  /**
   * Each series check rereads the property and the package version, so both may be queried twice.
   */
  public static boolean isSupportedIqooSecure(Context context) {
    if (isSecureVersion4Series(context) || isSecureVersion5Series(context)) {
      return true;
    }
    return false;
  }

  /**
   * Returns -1 when the package is not installed, and the series checks rely on that value
   * matching none of their ranges.
   */
  public static int getPackageVersionCode(Context context, String packageName) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      return info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return -1;
    }
  }

  private static boolean isIntentResolvable(Context context, Intent intent) {
    if (intent == null || context == null) {
      return false;
    }

    return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
  }

  @Nullable
  public static Intent getPermissionSettingIntent(Context context) {
    // Candidates are tried in order, and each step replaces the component only when the previous
    // one does not resolve; only the last fallback gets the packagename extra naming this app.
    Intent intent = new Intent();
    if (isSupportedIqooSecure(context)) {
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
      if (!isIntentResolvable(context, intent)) {
        intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
        if (!isIntentResolvable(context, intent)) {
          intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
          intent.putExtra("packagename", context.getPackageName());
        }
      }
    } else if (isSecureVersion2Series(context)) {
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
    } else {
      intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
    }

    // The chosen component is checked once more, so null means no candidate resolves on this
    // device and callers must handle it.
    if (!isIntentResolvable(context, intent)) {
      return null;
    }

    return intent;
  }

  /**
   * Returns 0 only when the first row's currentstate is 0 for this package; no provider, no row, a
   * non-zero value or a read error all give 1.
   */
  public static int checkStartBgActivityPermission(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor;
    try {
      // The second URI is tried only when this query throws IllegalArgumentException; a null
      // result is not retried.
      cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
    } catch (IllegalArgumentException e) {
      try {
        cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
      } catch (IllegalArgumentException e2) {
        e2.printStackTrace();
        cursor = null;
      }
    }

    try {
      if (null != cursor && cursor.getCount() > 0) {
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
          Log.d(TAG, "checkStartBgActivityPermission: start background activity");
          return 0;
        }
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    } finally {
      // The cursor is closed on every path, including the early return of 0.
      if (cursor != null) {
        cursor.close();
      }
    }

    return 1;
  }

  /**
   * Makes the same decision as checkStartBgActivityPermission, but its fallback path is
   * forbidbgstartappslist rather than the lock-screen path used by checkLockScreenActionState.
   */
  public static int checkLockScreenAction(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor;
    try {
      cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
    } catch (IllegalArgumentException e) {
      try {
        cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
      } catch (IllegalArgumentException e2) {
        e2.printStackTrace();
        cursor = null;
      }
    }

    try {
      if (null != cursor && cursor.getCount() > 0) {
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
          Log.d(TAG, "vivoLockScreenAction: open activity when lock");
          return 0;
        }
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return 1;
  }

  /**
   * True whenever either query returns a cursor, even an empty one, so it tells whether a provider
   * answered, not what the state is.
   */
  public static boolean hasLockScreenActionEntry(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor;
    try {
      cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
    } catch (IllegalArgumentException e) {
      try {
        cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
      } catch (IllegalArgumentException e2) {
        e2.printStackTrace();
        cursor = null;
      }
    }

    if (cursor != null) {
      cursor.close();
      return true;
    }

    return false;
  }

  /**
   * Returns 0 or 1 like checkLockScreenAction, but falls back to the second provider's
   * control_locked_screen_action path.
   */
  public static int checkLockScreenActionState(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor;
    try {
      cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
    } catch (IllegalArgumentException e) {
      try {
        cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
      } catch (IllegalArgumentException e2) {
        e2.printStackTrace();
        cursor = null;
      }
    }

    try {
      if (null != cursor && cursor.getCount() > 0) {
        cursor.moveToFirst();
        if (cursor.getInt(0) == 0) {
          Log.d(TAG, "vivoLockScreenAction: open activity when lock");
          return 0;
        }
      }
    } catch (Exception e3) {
      e3.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return 1;
  }

  /**
   * Mirrors hasLockScreenActionEntry for the start_bg_activity table, closing the cursor at once
   * because only its existence matters.
   */
  public static boolean hasStartBgActivityEntry(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor;
    try {
      cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
    } catch (IllegalArgumentException e) {
      try {
        cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
      } catch (IllegalArgumentException e2) {
        e2.printStackTrace();
        cursor = null;
      }
    }

    if (cursor != null) {
      cursor.close();
      return true;
    }

    return false;
  }

}
