/*
 * Reads three per-app states from system permission-manager content providers. Each query selects
 * the row whose pkgname matches this app and projects only the currentstate column, where 0 means
 * allowed. A query tries its primary URI and moves to a second URI only when the first throws
 * IllegalArgumentException. Support checks run the same query and count any returned cursor as
 * supported. State checks need at least one row whose state is 0. Cursors are closed by
 * try-with-resources.
 */
package com.yanzhenjie.permission.special;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * vivo 手机特有的检测方式。
 */
public class VivoChecker extends AbstractSpecialChecker {

    private final String tag = "VivoChecker";

    /**
     * Returns null when both URIs throw IllegalArgumentException. Other exceptions reach the
     * caller, which catches them.
     */
    private Cursor queryAutoStartState(@NonNull Context context) {
        String packageName = context.getPackageName();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps"),
                    new String[]{"currentstate"}
                    , "pkgname=?"
                    , new String[]{packageName}
                    , null);
        } catch (IllegalArgumentException e) {
            // The second URI is tried only after an IllegalArgumentException; a null result from
            // the first query does not trigger it.
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"),
                        new String[]{"currentstate"}
                        , "pkgname=?"
                        , new String[]{packageName}
                        , null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * Same two-URI pattern as the auto-start query, for the background-activity tables.
     */
    private Cursor queryBgStartState(@NonNull Context context) {
        String packageName = context.getPackageName();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"),
                    new String[]{"currentstate"}
                    , "pkgname=?"
                    , new String[]{packageName}
                    , null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity"),
                        new String[]{"currentstate"}
                        , "pkgname=?"
                        , new String[]{packageName}
                        , null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * Same two-URI pattern, for the locked-screen action tables.
     */
    private Cursor queryDisplayWhenLockState(@NonNull Context context) {
        String packageName = context.getPackageName();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"),
                    new String[]{"currentstate"}
                    , "pkgname=?"
                    , new String[]{packageName}
                    , null);
        } catch (IllegalArgumentException e) {
            try {
                cursor = contentResolver.query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"),
                        new String[]{"currentstate"}
                        , "pkgname=?"
                        , new String[]{packageName}
                        , null);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
        return cursor;
    }

    @Override
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        // A null resource is allowed in try-with-resources and is simply not closed, so the null
        // check below is what guards the reads.
        try (Cursor cursor = queryAutoStartState(context)) {
            // A missing cursor or an empty one means not granted. Only the first row is read, and
            // column 0 is currentstate because it is the only column projected.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                // Only 0 grants, so a stored state of 1 falls through and returns false.
                if (state == 0) {
                    Log.d(tag, "hasAutoStart : open auto start");
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure during the query or the read counts as not granted.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean canShowWhenLocked(@NonNull Context context) {
        // Same row and state rules as auto-start, applied to the lock-screen query.
        try (Cursor cursor = queryDisplayWhenLockState(context)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                if (state == 0) {
                    Log.d(tag, "hasDisplayWhenLock : open show when locked");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean canBgStartActivity(@NonNull Context context) {
        // Same row and state rules, applied to the background-activity query.
        try (Cursor cursor = queryBgStartState(context)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int state = cursor.getInt(0);
                if (state == 0) {
                    Log.d(tag, "hasBgStartActivity : open background start activity");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean isAutoStartSupported(@NonNull Context context) {
        // Any cursor counts as supported, even one with zero rows. So a provider that exists but
        // has no row for this app gives supported, and hasPermission then returns false because
        // getCount is 0.
        try (Cursor cursor = queryAutoStartState(context)) {
            return cursor != null;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception makes the key unsupported, which leads hasPermission to report it
            // granted.
            return false;
        }
    }

    @Override
    protected boolean isDisplayWhenLockSupported(@NonNull Context context) {
        try (Cursor cursor = queryDisplayWhenLockState(context)) {
            // Support depends only on whether a cursor came back, not on its contents.
            return cursor != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean isBgStartSupported(@NonNull Context context) {
        try (Cursor cursor = queryBgStartState(context)) {
            // Same rule as the other support checks: a non-null cursor means supported.
            return cursor != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
