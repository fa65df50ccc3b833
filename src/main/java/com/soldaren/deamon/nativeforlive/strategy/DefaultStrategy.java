/*
 * The keep-alive strategy DaemonStrategy.StrategyFactory picks by default. The native two-process
 * daemon of the original is not rebuilt here: each process of the watched pair starts the other
 * one's service again through the system, and tells the config's callback it is attached.
 */
package com.soldaren.deamon.nativeforlive.strategy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;
import daemon.keepalive.DaemonStrategy;
import daemon.keepalive.WatchConfig;

public class DefaultStrategy implements DaemonStrategy {

    private static final String TAG = "DaemonStrategy";

    @Override
    public void heartbeat() {
        Logger.d(TAG, getClass().getSimpleName() + " heartbeat");
    }

    @Override
    public boolean canRun(Context context) {
        return true;
    }

    @Override
    public void wakePrimary(Context context, WatchConfig config) {
        // 主进程拉起被动进程的服务
        wake(context, config, config.secondary);
    }

    @Override
    public void wakeSecondary(Context context, WatchConfig config) {
        // 被动进程拉起主进程的服务
        wake(context, config, config.primary);
    }

    private void wake(Context context, WatchConfig config, WatchConfig.ProcessTarget other) {
        try {
            context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), other.serviceName)));
        } catch (Exception e) {
            Logger.e(TAG, "wake " + other.serviceName + " failed: " + e);
        }
        if (config.callback != null) {
            config.callback.onAttach(context);
        }
    }
}
