/*
 * Live wallpaper service that gives each session a video engine from WallpaperEngineFactory. For
 * the service's lifetime it owns a TimedBroadcastScheduler, created in onCreate, which starts its
 * periodic broadcasts, and stopped in onDestroy.
 */
package com.soldaren.wallpaper;

import android.service.wallpaper.WallpaperService;

import com.soldaren.wallpaper.player.WallpaperEngineFactory;
import com.soldaren.wallpaper.parser.WallpaperLog;

public class LiveWallpaperService extends WallpaperService {
    private static final String logTag = "LiveWallpaperService";

    private TimedBroadcastScheduler scheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        WallpaperLog.d2(logTag, "onCreate: ");
        scheduler = new TimedBroadcastScheduler(this);
    }

    @Override
    public Engine onCreateEngine() {
        WallpaperLog.d2(logTag, "onCreateEngine: ");
        return WallpaperEngineFactory.createVideoEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperLog.d2(logTag, "onDestroy: ");
        // Stopping clears all pending ticks, so no broadcasts fire after the service is gone.
        scheduler.stop();
    }
}
