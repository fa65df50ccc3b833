/*
 * Static entry points that build a camera or video engine for a given service. The private
 * constructor prevents instances.
 */
package com.soldaren.wallpaper.player;

import android.service.wallpaper.WallpaperService;

public class WallpaperEngineFactory {
    private WallpaperEngineFactory() {
    }

    public static WallpaperService.Engine createCameraEngine(WallpaperService service) {
        return new CameraWallpaperEngine(service);
    }

    public static WallpaperService.Engine createVideoEngine(WallpaperService service) {
        return new VideoWallpaperEngine(service);
    }
}
