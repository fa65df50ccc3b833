/*
 * Builds and adjusts an explicit intent for a vendor permission-management activity, and combines
 * two BrandDetector checks into a single ROM test. createPermissionIntent names the legacy package
 * and class. fixPermissionIntent is applied afterwards and rewrites only that exact component, and
 * only when it does not resolve on the device.
 */
package com.dalvevik.accessibility.utils.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.accessibility.AppManager;

public class OppoPermissionIntents {

    public OppoPermissionIntents() {
    }

    public static Intent createPermissionIntent() {

        Intent intent = new Intent( );
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        return intent;
    }



    /**
     * Rewrites the com.oppo.safe permission activity to its color.safecenter name when the intent does not resolve.
     */
    public static Intent fixPermissionIntent(Intent intent) {
        // Every path except the rewrite returns the same instance unchanged: no component, a
        // different class, or no context or PackageManager. A null input gives null.
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        if (component == null) return intent;
        String cls = component.getClassName();
        if (TextUtils.isEmpty(cls)) return intent;
        if (!TextUtils.equals(cls, "com.oppo.safe.permission.PermissionTopActivity")) return intent;

        Context context = AppManager.getInstance().getApplicationContext();
        if (context == null) return intent;
        PackageManager pm = context.getPackageManager();
        if (pm == null) return intent;
        // Resolution uses the unmodified legacy component, so the rewrite happens only when the old
        // activity does not resolve; the renamed component is set without being resolved.
        ActivityInfo test = intent.resolveActivityInfo(pm, PackageManager.MATCH_DEFAULT_ONLY);

        Log.d("ActionExecutor", "getPermissionIntent: "+component);
        if (test == null) {
            String packageName = intent.getComponent().getPackageName();
            String className = intent.getComponent().getClassName();
            if (!TextUtils.isEmpty(packageName)) {
                // Plain substring replacement in both names, so
                // com.oppo.safe.permission.PermissionTopActivity becomes
                // com.color.safecenter.permission.PermissionTopActivity.
                packageName = packageName.replace("oppo.safe", "color.safecenter");
            }
            if (!TextUtils.isEmpty(className)) {
                className = className.replace("oppo.safe", "color.safecenter");
            }
            intent.setComponent(new ComponentName(packageName, className));
            Log.d("ActionExecutor", "getPermissionIntent: "+component);
        }

        return intent;
    }







    /**
     * True if either the model check or the version-3-and-later check in BrandDetector passes.
     */
    public  static boolean  isOppoRom() {
        return  isOppoX9007Rom() || isOppoColorOsRom();
    }

    /**
     * Oppo colorOS 3.0以上
     */
    public  static boolean  isOppoColorOsRom() {
        return BrandDetector.isOppoColorOs();
    }

    /**
     * Oppo X9007
     */
    public static boolean isOppoX9007Rom() {
        return BrandDetector.isOppoX9007();
    }
}
