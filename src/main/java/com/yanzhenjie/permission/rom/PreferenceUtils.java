/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFS_NAME, through
 * static methods that take a Context only to open that file the first time. A shared reader and a
 * shared editor are created lazily and then reused for every later call, whatever context is
 * passed. Writes go through saveEditor, which applies asynchronously and reports true, except
 * putStringSync, which commits on the calling thread and returns whether the write reached
 * storage.
 */
package com.yanzhenjie.permission.rom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * <p>Saved data to Sp.</p>
 */
public class PreferenceUtils {

    /**
     * Opened from the first Context given to any getter and kept for the life of the process;
     * contexts passed later are ignored.
     */
    private static SharedPreferences preferences;
    /**
     * Created lazily like preferences and reused by every put and remove call, each of which saves
     * right after making its one change.
     */
    private static SharedPreferences.Editor editor;

    private static final String PREFS_NAME = "duoshow.soldaren.com";

    public PreferenceUtils() {
        super();
    }

    /**
     * 删除键
     */
    public static boolean remove(@NonNull Context context, String key) {
        // remove and removeEntry behave the same: drop the key and save; removing an absent key
        // does not fail.
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }
        editor.remove(key);
        return saveEditor(editor);
    }

    public static boolean removeEntry(@NonNull Context context, String strKey) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.remove(strKey);
        return saveEditor(editor);
    }

    public static boolean getBoolean(@NonNull Context context, String strKey, boolean defValue) {
        if(preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        // defValue is returned when the key is absent; a stored value of another type makes
        // SharedPreferences throw ClassCastException.
        return preferences.getBoolean(strKey, defValue);
    }

    public static float getFloat(@NonNull Context context, String strKey, float defValue) {
        if(preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences.getFloat(strKey, defValue);
    }

    public static int getInt(@NonNull Context context, String strKey, int defValue) {
        if(preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences.getInt(strKey, defValue);
    }

    public static long getLong(@NonNull Context context, String strKey, long defValue) {
        if(preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences.getLong(strKey, defValue);
    }

    /**
     * Passes null as the default, so callers get null for a missing key.
     */
    public static String getString(@NonNull Context context, String strKey) {
        return getStringWithDefault(context, strKey, null);
    }

    public static String getStringWithDefault(@NonNull Context context, String strKey, String defValue) {
        if(preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences.getString(strKey, defValue);
    }

    public static boolean putBoolean(@NonNull Context context, String strKey, boolean value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putBoolean(strKey, value);
        return saveEditor(editor);
    }

    public static boolean putFloat(@NonNull Context context, String strKey, float value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putFloat(strKey, value);
        return saveEditor(editor);
    }

    public static boolean putInt(@NonNull Context context, String strKey, int value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putInt(strKey, value);
        return saveEditor(editor);
    }

    public static boolean putLong(@NonNull Context context, String strKey, long value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putLong(strKey, value);
        return saveEditor(editor);
    }

    public static boolean putString(@NonNull Context context, String strKey, String value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putString(strKey, value);
        return saveEditor(editor);
    }

    public static boolean putStringSync(@NonNull Context context, String strKey, String value) {
        if(editor == null) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        editor.putString(strKey, value);
        // commit blocks until the write finishes and returns false if it failed, unlike the apply
        // path in saveEditor.
        return editor.commit();
    }

    private static boolean saveEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // From API 9 apply queues the disk write and returns at once, so true here means only
            // that the change is in memory, not that it was stored.
            editor.apply();
            return true;
        }

        // Before API 9 apply does not exist, so the synchronous commit result is returned.
        return editor.commit();
    }

}
