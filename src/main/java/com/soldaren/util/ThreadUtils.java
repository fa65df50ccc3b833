package com.soldaren.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：把耗时任务（网络、文件）放到工作线程执行
 */
public class ThreadUtils {
    private static ExecutorService executor;

    private static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThreadUtils-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    /** 退出应用时停止线程池 */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
