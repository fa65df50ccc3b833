/*
 * Defines the keep-alive operations that the watcher and DaemonBase call. Its factory picks one
 * implementation from the SDK level and the device model. The factory builds the strategy on the
 * first call and returns that same instance afterwards, so the choice is fixed for the life of the
 * process. ProcessWatcher calls wakePrimary, wakeSecondary or canRun depending on the process, and
 * DaemonBase calls heartbeat.
 */
package daemon.keepalive;

import android.content.Context;
import android.os.Build;

import com.soldaren.deamon.nativeforlive.strategy.Api21Strategy;
import com.soldaren.deamon.nativeforlive.strategy.Api22Strategy;
import com.soldaren.deamon.nativeforlive.strategy.Api23Strategy;
import com.soldaren.deamon.nativeforlive.strategy.DefaultStrategy;
import com.soldaren.deamon.nativeforlive.strategy.XiaomiStrategy;

public interface DaemonStrategy {

    void heartbeat();

    boolean canRun(Context context);

    /**
     * 唤醒主动进程
     */
    void wakePrimary(Context context, WatchConfig config);

    /**
     * 唤醒被动进程
     */
    void wakeSecondary(Context context, WatchConfig config);

    class StrategyFactory {
        /**
         * Holds the strategy after the first getInstance call; nothing clears it.
         */
        private static DaemonStrategy instance;

        // 获取守护策略类，按系统版本和机型选择
        static DaemonStrategy getInstance() {
            if (instance != null) {
                return instance;
            }
            // SDK levels 21, 22 and 23 each get a dedicated strategy; every other level, lower or
            // higher, goes to the model checks in default.
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            switch (sdkInt) {
                case 21:
                    // On level 21 one model string, matched ignoring case, gets DefaultStrategy
                    // instead of Api21Strategy.
                    if ("MX4 Pro".equalsIgnoreCase(Build.MODEL)) {
                        instance = new DefaultStrategy();

                    } else {
                        instance = new Api21Strategy();
                    }
                    break;
                case 22:
                    instance = new Api22Strategy();
                    break;
                case 23:
                    instance = new Api23Strategy();
                    break;
                default:
                    // Models are lower-cased before the prefix test, so for example "Minimal"
                    // becomes "minimal" and takes XiaomiStrategy; a null model skips both tests
                    // and gets DefaultStrategy.
                    if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi")) {
                        instance = new XiaomiStrategy();
                    } else if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("a31")) {
                        // Models beginning with "a31" reuse Api21Strategy at any level outside 21
                        // to 23.
                        instance = new Api21Strategy();
                    } else {
                        instance = new DefaultStrategy();
                    }
                    break;
            }
            return instance;
        }
    }
}
