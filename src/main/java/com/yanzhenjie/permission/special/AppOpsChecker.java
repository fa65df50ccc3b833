/*
 * Answers auto-start, show-when-locked and background start through reflection on AppOpsManager. A
 * key is supported when AppOpsManager declares a field with the op's name. It is granted when
 * checkOp, called with that field's integer code, the app uid and the package name, returns
 * MODE_ALLOWED. write_settings and the default dialer use the base class logic.
 */
package com.yanzhenjie.permission.special;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Check permission on the AppOps.<br />
 * 使用 AppOps 检测权限。
 */
class AppOpsChecker extends AbstractSpecialChecker {

    /**
     * Looked up once on the first checkAppOp call and then reused by later calls on this instance.
     */
    private Method checkOpMethod;

    private final String backgroundStartOp = "OP_BACKGROUND_START_ACTIVITY";
    private final String showWhenLockedOp = "OP_SHOW_WHEN_LOCKED";
    private final String autoStartOp = "OP_AUTO_START";

    /**
     * 通过反射调用 AppOpsManager.checkOp 检查指定操作是否被允许。
     */
    private boolean checkAppOp(@NonNull Context context, @NonNull String op) {
        // Below KitKat this reports allowed, but hasAppOpField reports unsupported there, so
        // hasPermission has already returned true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String packageName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            if (checkOpMethod == null)
                checkOpMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Reads the op code constant by name; for a static field, reflection ignores the
            // object passed to get.
            Field field = AppOpsManager.class.getDeclaredField(op);
            field.setAccessible(true);
            int value = (int) field.get(Integer.class);
            Object result = checkOpMethod.invoke(appOpsManager, value, uid, packageName);
            return (int) result == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            // Any failure gives denied: a missing field or method, a failed invoke, or a null
            // manager.
            return false;
        }
    }

    /**
     * AppOpsManager 中是否声明了指定操作。
     */
    private boolean hasAppOpField(@NonNull Context context, @NonNull String op) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return false;
        Field field = null;
        try {
            field = AppOpsManager.class.getDeclaredField(op);
        } catch (NoSuchFieldException e) {
            // A field that is not declared is logged and reported as unsupported.
            e.printStackTrace();
        }
        return field != null;
    }

    @Override
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        return checkAppOp(context, autoStartOp);
    }

    @Override
    protected boolean canBgStartActivity(@NonNull Context context) {
        return checkAppOp(context, backgroundStartOp);
    }

    @Override
    protected boolean canShowWhenLocked(@NonNull Context context) {
        return checkAppOp(context, showWhenLockedOp);
    }

    @Override
    protected boolean isAutoStartSupported(@NonNull Context context) {
        return hasAppOpField(context, autoStartOp);
    }

    @Override
    protected boolean isDisplayWhenLockSupported(@NonNull Context context) {
        return hasAppOpField(context, showWhenLockedOp);
    }

    @Override
    protected boolean isBgStartSupported(@NonNull Context context) {
        return hasAppOpField(context, backgroundStartOp);
    }
}
