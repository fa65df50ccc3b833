/*
 * Resolves the name of the process this code runs in by trying three sources in turn and caching
 * the first non-empty answer in a static field. getCurrentProcessName asks Application first (API
 * 28+), then ActivityThread through reflection, then the ActivityManager's running-process list
 * matched by pid. isCurrentProcess compares that name with the package name to tell the main
 * process from secondary ones.
 */
package com.soldaren.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.log.Logger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 描述 获取当前进程名相关
 */

public class ProcessUtil {
    private static final String TAG = "ProcessUtil";

    /**
     * Shared by every caller. A null or empty value counts as unset, so the lookup runs again on
     * the next call.
     */
    private static String processName;

    /**
     * 获取当前进程名称
     */
    @Nullable
    public static String getCurrentProcessName(@NonNull Context context) {
        // Each fallback result is stored before it is tested. When all three sources fail,
        // processName ends up null and the whole chain is retried next time instead of a failure
        // being cached.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            Logger.debug(TAG, "getCurrentProcessName: application " + processName);
            return processName;
        }
        processName = getProcessNameFromActivityThread();
        if (!TextUtils.isEmpty(processName)) {
            Logger.debug(TAG, "getCurrentProcessName: activity thread " + processName);
            return processName;
        }
        processName = getProcessNameFromActivityManager(context);
        Logger.debug(TAG, "getCurrentProcessName: activity manager " + processName);
        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // Get current pid
        int pid = android.os.Process.myPid();
        // Get current process name
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    mActivityManager.getRunningAppProcesses();
            if (appProcesses != null) {

                // Linear scan that returns the first entry whose pid equals this process's pid. It
                // returns null when nothing matches or when the list is unavailable.
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    private static String getProcessNameFromActivityThread() {
        String currentProcName = null;
        try {
            // The class is loaded with initialize=false and the method is invoked as a static one
            // with a null receiver. Any failure, including a missing class or method, is caught
            // and yields null.
            Class clz = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            Method method = clz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                currentProcName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentProcName;
    }

    private static String getProcessNameFromApplication() {
        String procName = null;
        // Application.getProcessName exists only from API 28, so older devices always get null
        // here and fall through to the next source.
        if (Build.VERSION.SDK_INT >= 28) {
            procName = Application.getProcessName();
        }
        return procName;
    }

    /**
     * 判断当前进程是否为主进程（进程名与包名相同）
     */
    public static boolean isCurrentProcess(Context ctx){
        String packageName = ctx.getPackageName();
        String currentProcess = getCurrentProcessName(ctx);

        // True only when both names are non-null and equal; for example, a process named
        // "pkg:push" for package "pkg" yields false.
        if(packageName != null && packageName.equals(currentProcess)){
            return true;
        }
        return false;
    }

}
