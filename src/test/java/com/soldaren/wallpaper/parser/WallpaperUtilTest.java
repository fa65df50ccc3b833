package com.soldaren.wallpaper.parser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import com.soldaren.wallpaper.WallpaperProvider;
import com.soldaren.wallpaper.WallpaperSettingsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperUtilTest {

    // A saved setting is read back through the settings provider; saving again updates it.
    @Test
    public void savedMuteIsReadBack() {
        Robolectric.setupContentProvider(WallpaperSettingsProvider.class, WallpaperProvider.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        WallpaperUtil.saveWallpaperSetting(context, WallpaperProvider.SettingsContract.KEY_MUTE, "true");
        WallpaperUtil.saveWallpaperSetting(context, WallpaperProvider.SettingsContract.KEY_MUTE, "false");

        assertEquals("false", WallpaperUtil.getWallpaperSetting(context, WallpaperProvider.SettingsContract.KEY_MUTE));
    }
}
