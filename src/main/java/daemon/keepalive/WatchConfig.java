/*
 * Holds the two process targets the watcher compares against, plus an optional lifecycle callback.
 * Each target names a process, a service and a receiver. All fields are final and set once in a
 * constructor.
 */
package daemon.keepalive;

import android.content.Context;

public class WatchConfig {

    /**
     * 监控进程配置
     */
    public static class ProcessTarget {
        /**
         * Compared by prefix against the current process name in ProcessWatcher, so it must be the
         * full leading part of the name.
         */
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public ProcessTarget(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public final ProcessTarget primary;

    public final ProcessTarget secondary;
    /**
     * 生命周期回调
     */
    public final WatchCallback callback;

    /**
     * 进程生命周期回调
     */
    public interface WatchCallback {

        void onAttach(Context context);

        void onDetach(Context context);

        void release();
    }

    public WatchConfig(
            ProcessTarget primary,
            ProcessTarget secondary
    ) {
        this.primary = primary;
        this.secondary = secondary;
        // The two-argument form leaves callback null, so any user of callback must handle null.
        this.callback = null;
    }

    public WatchConfig(
            ProcessTarget primary,
            ProcessTarget secondary,
            WatchCallback callback
    ) {
        this.primary = primary;
        this.secondary = secondary;
        this.callback = callback;
    }
}
