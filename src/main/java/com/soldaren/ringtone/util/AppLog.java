/*
 * Thin wrappers over android.util.Log that print only when AppConstants.DEBUG is true; since that
 * constant is false, every call here produces no output.
 */
package com.soldaren.ringtone.util;

import android.util.Log;

import com.soldaren.ringtone.config.AppConstants;

public class AppLog {
    public static void logDebug(String TAG, String INFO) {
        if (isLoggingEnabled()) {
            Log.d(TAG, INFO);
        }
    }

    public static void logInfo(String TAG, String INFO) {
        if (isLoggingEnabled()) {
            Log.i(TAG, INFO);
        }
    }

    public static void logWarn(String TAG, String INFO) {
        if (isLoggingEnabled()) {
            Log.w(TAG, INFO);
        }
    }

    public static void logError(String TAG, String INFO) {
        if (isLoggingEnabled()) {
            Log.e(TAG, INFO);
        }
    }

    private static boolean isLoggingEnabled() {
        return AppConstants.DEBUG;
    }
}
