/*
 * Starts a service through the given context and swallows any exception the start throws, printing
 * its stack trace instead.
 */
package daemon.keepalive;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class ServiceStarter {

    private ServiceStarter() {
    }

    /**
     * 实际启动服务，做异常捕获
     *
     * @param context 上下文
     * @param intent  服务intent
     */
    public static void startService(@NonNull Context context, @NonNull Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            // A refused start only logs, so callers get no result or signal that the service did
            // not start.
            e.printStackTrace();
        }
    }

}
