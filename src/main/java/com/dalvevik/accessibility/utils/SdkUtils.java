/*
 * Small platform helpers: whether this app's own accessibility service is enabled, locale and
 * SDK-level checks, and the path of a private app directory. The accessibility check reads the
 * global ACCESSIBILITY_ENABLED switch first. Only when that switch is 1 does it search the
 * colon-separated list of enabled services for this app's service component.
 */
package com.dalvevik.accessibility.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.accessibility.AppManager;

import java.util.Locale;

public class SdkUtils {

    private static final String LOG_TAG = "PermissionSdkUtil";
    private static final String PERMISSION_DIR_NAME = "permission_sdk";
    private static final String LOCALE_CHINA = "zh_CN";
    private static final int MIN_SDK_JELLY_BEAN = 16;
    private static final int MIN_SDK_JELLY_BEAN_MR2 = 18;

    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A missing ACCESSIBILITY_ENABLED setting is caught and leaves 0, so the enabled-services
        // list is not consulted and the result is false.
        int accessibilityEnable = 0;
        try {
            accessibilityEnable = Settings.Secure.getInt(
                    context.getApplicationContext()
                            .getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Built as package plus "/" plus full class name, the form used in the enabled-services
        // list. It is compared with each entry case-insensitively.
        final String service = context.getPackageName()
                + "/com.dalvevik.accessibility.service.LinAccessibilityService";
        if (accessibilityEnable == 1) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String componentName = splitter.next();
                    if (componentName.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Context.getDir creates the directory when it is missing. Returns null when AppManager holds
     * no context.
     */
    public static String getPermissionDir() {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getDir(PERMISSION_DIR_NAME,
                Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Uses the default locale, and the configuration locale only when the default is null. The
     * match is exact on toString, so "zh_CN" passes, while "zh", "zh_TW" or a script-tagged form
     * such as "zh_CN_#Hans" do not.
     */
    public static boolean isLocaleChina(Context context) {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = getLocale(context);
        }
        if (locale == null) {
            return false;
        }
        String localeString = locale.toString();
        Log.d(LOG_TAG, "isLocaleChina: " + localeString);
        return localeString.equals(LOCALE_CHINA);
    }

    public static boolean isBelowJellyBean() {
        return getSdkVersion() < MIN_SDK_JELLY_BEAN;
    }

    public static boolean isBelowJellyBeanMr2() {
        return getSdkVersion() < MIN_SDK_JELLY_BEAN_MR2;
    }
}
