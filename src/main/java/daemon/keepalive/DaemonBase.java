/*
 * Keeps a context for subclasses and forwards keepAlive to the shared strategy's heartbeat.
 */
package daemon.keepalive;

import android.content.Context;

public class DaemonBase {
    protected Context context;

    public DaemonBase(Context context) {
        this.context = context;
    }


    protected void keepAlive() {
        DaemonStrategy.StrategyFactory.getInstance().heartbeat();
    }
}
