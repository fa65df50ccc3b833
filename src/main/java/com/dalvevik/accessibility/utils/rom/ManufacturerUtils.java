/*
 * Reads this app's own permission states from vendor permission-manager and launcher content
 * providers, keyed by its package name. Most checks query a primary URI and fall back to a second
 * authority only when that query throws IllegalArgumentException; they then treat a first-column
 * value of 0 in the first row as allowed. Cursors are closed on every path. A failure, null cursor
 * or empty result counts as not allowed, except in isFloatWindowAllowed, which defaults to
 * allowed. Methods without a Context argument use the AppManager application context.
 */
package com.dalvevik.accessibility.utils.rom;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.accessibility.AppManager;

public class ManufacturerUtils {
    /**
     * Returned by getLauncherShortcutPermission when no launcher row matches this package or the
     * query fails; because it is nonzero, hasLauncherShortcutPermission then reports false.
     */
    public static final int DEFAULT_PERMISSION_STATE = 3;
    public static boolean hasLauncherShortcutPermission() {
        // True only when the masked launcher value is exactly 0.
        return getLauncherShortcutPermission() == 0;
    }
    /**
     * Only a first-column value of exactly 0 gives true; no row, a null cursor after both queries,
     * or any other value gives false.
     */
    public  static boolean isBgStartUpAllowed(Context context, boolean isVivoRom) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        try {
            // Returning from inside the try still runs the finally, so the cursor is closed
            // whether the answer is true or false.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                if (state == 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    /**
     * Same two-step lookup and 0-means-allowed rule as isBgStartUpAllowed, against the
     * start_bg_activity tables.
     */
    public  static boolean isStartBgActivityAllowed(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                if (state == 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    public  static boolean isFloatWindowAllowed(Context context) {
        // Both authorities are queried in turn, each read with the column name in modeNames at the
        // same index. The first table whose first matching row shows 1 returns false immediately.
        Uri[] urls = new Uri[2];
        urls[0] = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
        urls[1] = Uri.parse("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp");
        String[] modeNames = {"currentmode", "currentlmode"};
        for (int i = 0; i < urls.length; i++) {
            Cursor cursor = null;
            Uri uri = urls[i];
            try {
                String packageName = context.getPackageName();
                cursor = context.getContentResolver().query(uri, null, "pkgname=?", new String[]{packageName}, null);
                // Any other value, no row, a null cursor or an exception leaves the loop going, so
                // the answer stays true unless a table explicitly reports 1.
                if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                    // mode 1 means the float window is denied
                    if (cursor.getInt(cursor.getColumnIndex(modeNames[i])) == 1) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }
    public  static boolean isFloatWindowLiteModeAllowed(Context context) {
        // A null context falls back to the application context.
        if (context == null) context = AppManager.getInstance().getApplicationContext();
        Cursor cursor = null;
        boolean isAuthorized = false;
        try {
            // Queries the whole table with no selection and scans every row for this package, so
            // the result is true only when a row names exactly this package and its currentlmode
            // is 0.
            cursor = context.getContentResolver().query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/" +
                    "allowfloatwindowapp"), null, null, null, null);
            if (cursor == null) return false;
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the result stays false.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("pkgname"));
                int liteModeEnabled = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                if (!TextUtils.isEmpty(name) && (name.compareTo(context.getPackageName()) == 0) && (liteModeEnabled == 0)) {
                    isAuthorized = true;
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isAuthorized;
    }
    /**
     * Same two-step lookup and 0-means-allowed rule, against the locked-screen action tables.
     */
    public  static boolean isLockedScreenActionAllowed(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                if (state == 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
    /**
     * Scans all launcher favorites. Each row whose intent starts with this package name replaces
     * the result with the low four bits of shortcutPermission, so 0x12 gives 2. A later matching
     * row can overwrite a nonzero value, but the loop stops once the value is 0.
     */
    public static int getLauncherShortcutPermission() {
        Context context = AppManager.getInstance().getApplicationContext();
        Cursor cursor = null;
        int permissionValue = DEFAULT_PERMISSION_STATE;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.bbk.launcher2.settings/favorites?notify=false"), null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                boolean shouldBreakWhile = false;
                while (!cursor.isAfterLast() && !shouldBreakWhile) {
                    String intent = cursor.getString(cursor.getColumnIndex("intent"));
                    int value = cursor.getInt(cursor.getColumnIndex("shortcutPermission"));
                    if (!TextUtils.isEmpty(intent) && intent.startsWith(context.getPackageName())) {
                        permissionValue = value & 0x0000000F;
                    }
                    // The check runs after every row, so a 0 stops the scan before the next row
                    // can replace it.
                    shouldBreakWhile = permissionValue == 0;
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return permissionValue;
    }
    /**
     * Same answer as isVivoRom25OrLater, which passes straight through to
     * BrandDetector.isVivoOs25OrLater.
     */
    public  static boolean isVivoRomCompatible() {
        return isVivoRom25OrLater();
    }
    public  static boolean isVivoRom25OrLater() {
        return BrandDetector.isVivoOs25OrLater();
    }
}
