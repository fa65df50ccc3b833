/*
 * The permission module's stored flags (e.g. "permission_auto_start", "screen_lock_display"). They
 * live in the same preference file as com.yanzhenjie.permission.rom.PreferenceUtils, so the flag the
 * boot receiver records and the one the user confirms in FixFailActivity are one value.
 */
package com.dalvevik.accessibility.utils.preferences;

import android.content.Context;

import com.yanzhenjie.permission.rom.PreferenceUtils;

public class PreferenceHelper {
    private static PreferenceHelper instance;
    private Context context;

    private PreferenceHelper(Context context) {
        initialize(context);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * Keeps the application context the flags are read and written with.
     */
    public void initialize(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(context, key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }
}
