/*
 * String preferences of the ad dex helpers, kept in the app's shared preferences through PrefsHelper.
 */
package com.melnodex.dynamicdex.utils;

import com.melnodex.dynamicdex.DuoMobApp;
import com.soldaren.util.PrefsHelper;

public class AppSPUtils {

    public static String loadPrefString(String key, String defValue) {
        return PrefsHelper.getStringOrDefault(DuoMobApp.Ins.getApp(), key, defValue);
    }

    public static void savePrefString(String key, String value) {
        PrefsHelper.putString(DuoMobApp.Ins.getApp(), key, value);
    }
}
