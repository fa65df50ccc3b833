/*
 * Forwards messages to android.util.Log at debug, error or info level with "wallpaper - " prefixed
 * to the tag, but only when isEnabled is true, and it returns false.
 */
package com.soldaren.wallpaper.parser;

import android.util.Log;

public class WallpaperLog {

    private WallpaperLog() {

    }

    public static void d2(String tag, String s) {
        if (isEnabled()) {
            Log.d("wallpaper - " + tag, s);
        }
    }

    public static void e(String tag, String s) {
        if (isEnabled()) {
            Log.e("wallpaper - " + tag, s);
        }
    }

    public static void i(String tag, String s) {
        if (isEnabled()) {
            Log.i("wallpaper - " + tag, s);
        }
    }

    private static boolean isEnabled() {
        return false;
    }
}
