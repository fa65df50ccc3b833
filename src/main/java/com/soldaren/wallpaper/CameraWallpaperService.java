/*
 * Live wallpaper service that only logs its creation and gives each wallpaper session an engine
 * from WallpaperEngineFactory.createCameraEngine. It holds no state of its own.
 */
package com.soldaren.wallpaper;

import android.service.wallpaper.WallpaperService;

import com.soldaren.wallpaper.player.WallpaperEngineFactory;
import com.soldaren.wallpaper.parser.WallpaperLog;

public class CameraWallpaperService extends WallpaperService {
    private static final String logTag = "LiveWallpaperService";

    @Override
    public void onCreate() {
        super.onCreate();
        WallpaperLog.d2(logTag, "onCreate: ");
    }

    @Override
    public Engine onCreateEngine() {
        WallpaperLog.d2(logTag, "onCreateEngine: ");
        return WallpaperEngineFactory.createCameraEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
