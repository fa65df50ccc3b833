/*
 * System facts the permission module reads: system properties (through RomUtil's reflective read)
 * and this app's version code.
 */
package com.dalvevik.accessibility.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalvevik.accessibility.utils.rom.RomUtil;

public class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    public static String getSystemPropertyOrDefault(String key, String defaultValue) {
        return RomUtil.getSystemProperty(key, defaultValue);
    }

    /**
     * -1 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
