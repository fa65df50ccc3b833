/*
 * Instance factory bound to one service, whose createEngine always returns a new
 * VideoWallpaperEngine. release does nothing, so there is nothing to free.
 */
package com.soldaren.wallpaper.player;

import android.service.wallpaper.WallpaperService;
import android.support.annotation.NonNull;

@Deprecated
public final class LegacyWallpaperEngineFactory{
    private WallpaperService service;

    public LegacyWallpaperEngineFactory(@NonNull WallpaperService service){
        this.service = service;
    }

    public WallpaperService.Engine createEngine(){
        WallpaperService.Engine engine = new VideoWallpaperEngine(service);
        return engine;
    }

    public void release(){
    }
}
