/*
 * Wraps TelecomManager queries about the default and system dialers, and the request to make a
 * package the default dialer. Public methods other than getHiddenSystemDialerPackage and
 * getTelecomManager check for API 23 (M), and below it they return false or null or do nothing.
 * The system dialer package comes from the hidden getSystemDialerPackage method via reflection, in
 * two variants that differ in which exceptions they swallow. requestDefaultDialer checks
 * canChangeDefaultDialer first, so it never starts an intent that no activity can handle.
 */
package com.soldaren.ringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.TelecomManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DialerPackageResolver {
    private static final String TAG = "TelecomUtil";

    private DialerPackageResolver() {
    }

    /**
     * Whether some activity can handle the request to change the default dialer
     *
     * @param context
     * @return true if the change-default-dialer request can be resolved
     */
    public static boolean canChangeDefaultDialer(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        final Intent intent = createDefaultDialerIntent();
        // MATCH_DEFAULT_ONLY counts only activities that accept the implicit intent with the
        // default category, matching how startActivity would resolve it.
        final List<ResolveInfo> resolveInfos =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfos.size() > 0;
    }

    // Intent asking the system to change the default dialer
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Intent createDefaultDialerIntent() {
        return new Intent(android.telecom.TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
    }

    @Nullable
    public static String getDefaultDialerPackage2(@NonNull Context context) {
        String defaultDialerPackage = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = getTelecomManager(context);
            defaultDialerPackage = telecomManager.getDefaultDialerPackage();
        }

        return defaultDialerPackage;
    }

    @Nullable
    public static String getSystemDialerPackageByReflection(@NonNull Context context) {
        String systemDialerPackage = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any exception, including the method being absent on a given device, is printed and
            // swallowed, and the result stays null.
            try {
                TelecomManager telecomManager = getTelecomManager(context);
                // getSystemDialerPackage is hidden, so it is called by reflection
                Class telecomManagerClass = telecomManager.getClass();
                Method getSystemDialerPackageMethod = telecomManagerClass.getMethod("getSystemDialerPackage");
                systemDialerPackage = (String) getSystemDialerPackageMethod.invoke(telecomManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return systemDialerPackage;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getHiddenSystemDialerPackage(Context context) {
        TelecomManager telecomManager = getTelecomManager(context);
        Method m1 = null;
        // Only the three reflection exceptions are caught and turned into a null result; other
        // runtime exceptions reach the caller.
        try {
            m1 = TelecomManager.class.getMethod("getSystemDialerPackage");
            m1.setAccessible(true);
            String ret = (String) m1.invoke(telecomManager);
            return ret;
        } catch (NoSuchMethodException
                | InvocationTargetException
                | IllegalAccessException
                e) {
            e.printStackTrace();
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static TelecomManager getTelecomManager(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Starts the system prompt that asks the user to make packageName the default dialer, and the
     * outcome arrives in the activity's onActivityResult under requestCode. Nothing happens below
     * API 23 or when no activity handles the request. A failure to start is printed and swallowed.
     */
    public static void requestDefaultDialer(@NonNull Activity activity, String packageName, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canChangeDefaultDialer(activity)) {
                return;
            }

            try {
                Intent intent = new Intent(android.telecom.TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(android.telecom.TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
