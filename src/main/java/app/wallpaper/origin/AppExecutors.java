/*
 * Provides two shared executors: a fixed pool of three background threads, and one that runs work
 * on Android's main looper. OriginApi uses the main one to deliver network results, and
 * CachedOriginService uses the pool to load its database cache.
 */
package app.wallpaper.origin;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static class SingletonHolder {
        private static final AppExecutors INSTANCE = new AppExecutors();
    }

    public static AppExecutors getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Executor backgroundExecutor;
    private final Executor mainExecutor;

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private AppExecutors(Executor backgroundExecutor, Executor mainThreadExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainThreadExecutor;
    }

    /**
     * Three worker threads; extra tasks queue until a thread is free.
     */
    private AppExecutors() {
        this(Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // On the main thread already, the command runs inline and synchronously instead of
            // being posted for later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mainHandler.post(command);
            }
        }
    }
}
