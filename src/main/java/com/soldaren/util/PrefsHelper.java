/*
 * Wraps one private SharedPreferences file behind static typed getters and setters keyed by the
 * constants below. Each method uses the given context, or the one stored by setContext when given
 * null, only to create the shared prefs or editor on first use. After that, the same objects serve
 * every later call whatever context is passed. Writes go through saveEditor, which applies
 * asynchronously where supported and reports success only on the commit path. addFollowing builds
 * a pipe-joined list on top of the string accessors.
 */
package com.soldaren.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.soldaren.ringtone.RingDDApp;

/**
 * 首选项
 * 
 */
public class PrefsHelper {
    /**
     * Fallback context for every method that receives a null context; it must be set before any
     * such call would first create prefs or editor.
     */
    private static Context appContext = null;
    private static SharedPreferences prefs = null;
    /**
     * A single editor is reused across all writes, so each save also flushes any edits still
     * pending on it.
     */
    private static SharedPreferences.Editor editor = null;
    private static final String PREFS_FILE_NAME = "ring.soldaren.com";
    // 设置手机铃声
    public static final String USER_RING_PHONE_SELECT = "user_ring_phone_select";
    public static final String USER_RING_PHONE_SELECT_NAME = "user_ring_phone_select_name";

    // 设置闹钟铃声
    public static final String USER_RING_ALARM_SELECT = "user_ring_alarm_select";
    public static final String USER_RING_ALARM_SELECT_NAME = "user_ring_alarm_select_name";

    // 设置通知铃声
    public static final String USER_RING_NOTIFICATION_SELECT = "user_ring_notification_select";
    public static final String USER_RING_NOTIFICATION_SELECT_NAME = "user_ring_notification_select_name";

    public static final String RINGTONE_NOT_SET = "ringtoneduoduo_not_set";
    
    public static final String CUR_SPLASH_PIC = "cur_splash_pic";
    
    /**
     * Has no effect on prefs or editor once they have been created.
     */
    public static void setContext(Context c) {
        appContext = c;
    }

    public static boolean removePref(Context c, String prefName) {
        c = c == null ? appContext : c;
        if (editor == null) {
            // Mode 0 is Context.MODE_PRIVATE, which keeps the file private to the app.
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.remove(prefName);
        return saveEditor(editor);
    }

    public static boolean getBoolean(Context c, String prefName, boolean isDefault) {
        c = c == null ? appContext : c;
        if (prefs == null) {
            prefs = c.getSharedPreferences(PREFS_FILE_NAME, 0);
        }
        return prefs.getBoolean(prefName, isDefault);
    }

    public static float getFloat(Context c, String prefName, float isDefault) {
        c = c == null ? appContext : c;
        if (prefs == null) {
            prefs = c.getSharedPreferences(PREFS_FILE_NAME, 0);
        }
        return prefs.getFloat(prefName, isDefault);
    }

    public static int getInt(Context c, String prefName, int isDefault) {
        c = c == null ? appContext : c;
        if (prefs == null) {
            prefs = c.getSharedPreferences(PREFS_FILE_NAME, 0);
        }
        return prefs.getInt(prefName, isDefault);
    }

    public static long getLong(Context c, String prefName, long isDefault) {
        c = c == null ? appContext : c;
        if (prefs == null) {
            prefs = c.getSharedPreferences(PREFS_FILE_NAME, 0);
        }
        return prefs.getLong(prefName, isDefault);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context c, String prefName) {
        return getStringOrDefault(c, prefName, null);
    }

    public static String getStringOrDefault(Context c, String prefName, String defValue) {
        c = c == null ? appContext : c;
        if (prefs == null) {
            prefs = c.getSharedPreferences(PREFS_FILE_NAME, 0);
        }
        return prefs.getString(prefName, defValue);
    }

    public static boolean putBoolean(Context c, String prefName, boolean prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putBoolean(prefName, prefValue);
        return saveEditor(editor);
    }

    public static boolean putFloat(Context c, String prefName, float prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putFloat(prefName, prefValue);
        return saveEditor(editor);
    }

    public static boolean putInt(Context c, String prefName, int prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putInt(prefName, prefValue);
        return saveEditor(editor);
    }

    public static boolean putLong(Context c, String prefName, long prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putLong(prefName, prefValue);
        return saveEditor(editor);
    }

    public static boolean putString(Context c, String prefName, String prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putString(prefName, prefValue);
        return saveEditor(editor);
    }

    /**
     * Writes synchronously and reports the real commit result, unlike putString, which may return
     * true before the write reaches disk.
     */
    public static boolean putStringCommit(Context c, String prefName, String prefValue) {
        c = c == null ? appContext : c;
        if (editor == null) {
            editor = c.getSharedPreferences(PREFS_FILE_NAME, 0).edit();
        }
        editor.putString(prefName, prefValue);
        return editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean saveEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
            return true;
        } else {
            return editor.commit();
        }
    }
    
    /**
     * Appends to a pipe-joined string with no check for duplicates, and the first entry also gets
     * a leading pipe. For example, starting from nothing, adding "a" then "b" stores "|a|b".
     */
    public static void addFollowing(String userStr){
    	String key = "user_followings";
    	String ids = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), key, "");
    	ids += "|" + userStr;
    	PrefsHelper.putString(RingDDApp.getContext(), key, ids);
    }
}
