package com.soldaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务执行：后台任务交给 ThreadUtils 的线程池，post 把任务切回主线程
 */
public class TaskExecutor extends ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
