/*
 * Gives one shared Handler bound to the main looper, created when the class loads, for posting
 * work onto the main thread.
 */
package daemon.keepalive;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    /**
     * 返回主线程Handler
     */
    public static Handler getHandler() {
        return handler;
    }
}
