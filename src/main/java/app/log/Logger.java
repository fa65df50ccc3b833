/*
 * Gatekeeper for app logging: every method does nothing unless enabled is true, and otherwise
 * forwards to ThrowableUtil under a prefixed tag. Loading the class also switches ThrowableUtil to
 * logcat output instead of its file output. The thread and type checks report violations as error
 * logs rather than throwing, so they are silent while logging is off.
 */
package app.log;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PhoneUtils;

public final class Logger {

    /**
     * Off by default; all output below, including the assert helpers' reports, stays silent until
     * this is set true.
     */
    public static boolean enabled = false;
    public static final PhoneUtils.Carrier level = PhoneUtils.Carrier.none;

    static {
        // Runs when Logger is first loaded, selecting ThrowableUtil's logcat path over its
        // file-writing path.
        ThrowableUtil.enabled = true;
    }

    private static final String TAG = "DDLog";

    public static void debug(String tag, String message) {
        if (enabled) {
            ThrowableUtil.debug(TAG + ": " + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            ThrowableUtil.error("DDlog: " + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            ThrowableUtil.info("DDlog: " + tag, message);
        }
    }

    public static void assertMainThread() {
        // Compares the current thread's id with the id RingDDApp reports for the main thread; a
        // mismatch only logs, and execution continues.
        if (Thread.currentThread().getId() != RingDDApp.getMainThreadId()) {
            error(TAG, "必须在主线程中调用");
        }
    }

    public static void assertNotMainThread() {
        if (Thread.currentThread().getId() == RingDDApp.getMainThreadId()) {
            error(TAG, "禁止在主线程中调用");
        }
    }

    @SuppressWarnings("unchecked")
    public static void assertInstanceOf(Class<?> cls, Object object) {
        if (!cls.isInstance(object)) {
            // object may be null: null fails isInstance and is reported as "null".
            error(TAG, String.valueOf(object) + "必须是" + cls.toString() + "的子类");
        }
    }

    /**
     * 记录异常
     */
    public static void logException(Exception e) {
        if (enabled) {
            ThrowableUtil.errorThrowable("ToneAppException", e);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            ThrowableUtil.verbose("DDlog: " + tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            ThrowableUtil.warn("DDlog: " + tag, message);
        }
    }

    // Short names used across the app; each is the method of the same level above.
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void error(Exception e) {
        logException(e);
    }

    public static void logThrowable(Exception e) {
        logException(e);
    }

    public static void report(Exception e) {
        logException(e);
    }
}
