/*
 * Test screen with three buttons. One asks WallpaperUtil to set LiveWallpaperService as the live
 * wallpaper, one toggles the stored mute setting, and one stores a fixed video path on external
 * storage as the wallpaper data. Settings are read and written through WallpaperUtil, using
 * WallpaperProvider keys.
 */
package com.soldaren.wallpaper;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldaren.wallpaper.parser.WallpaperUtil;

public class WallpaperTestActivity extends AppCompatActivity implements View.OnClickListener{

    private String dataUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldaren/DuoShow/show/default_call_show_video.mp4";

    private boolean isWallpaperMuted(){
        // Reads as muted only when the stored value equals "true"; a missing or other value means
        // unmuted.
        return WallpaperProvider.TRUE_VALUE.equals(WallpaperUtil.getWallpaperSetting(this, WallpaperProvider.SettingsContract.KEY_MUTE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.set_wallpaper_btn){
            WallpaperUtil.setLiveWallpaper(this, getPackageName(), LiveWallpaperService.class.getName());
        }else if(id == R.id.mute_btn){
            // Toggles: when currently muted it stores "false", otherwise "true".
            WallpaperUtil.saveWallpaperSetting(this, WallpaperProvider.SettingsContract.KEY_MUTE, isWallpaperMuted() ? WallpaperProvider.FALSE_VALUE : WallpaperProvider.TRUE_VALUE);
        }else if(id == R.id.set_data_btn){
            WallpaperUtil.saveWallpaperSetting(this, WallpaperProvider.SettingsContract.KEY_DATA, dataUrl);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_test);

        findViewById(R.id.set_wallpaper_btn).setOnClickListener(this);
        findViewById(R.id.mute_btn).setOnClickListener(this);
        findViewById(R.id.set_data_btn).setOnClickListener(this);
    }
}
