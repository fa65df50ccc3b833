/*
 * Constants shared by code that reads and writes wallpaper settings through a content provider.
 * They cover the database name and version, the authority derived from AppConfig.PACKAGE_NAME, the
 * settings table URI, and the setting keys and string boolean values stored there.
 */
package com.soldaren.wallpaper;

import android.net.Uri;

public class WallpaperProvider {
    public static final String DB_NAME = "duoshow.db";
    public static final int DB_VERSION = 1;

    public static final String AUTHORITY = AppConfig.PACKAGE_NAME + ".provider";

    public static final String SETTINGS_TABLE = SettingsContract.TABLE_NAME;

    public static final Uri SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/" + SETTINGS_TABLE);

    /**
     * Booleans are stored as these strings. Callers compare with TRUE_VALUE.equals, so an absent
     * value reads as false.
     */
    public static final String TRUE_VALUE = "true";
    public static final String FALSE_VALUE = "false";

    // 设置配置列表
    public interface SettingsContract {
        String TABLE_NAME = "wp_settings";
        /**
         * Column names of the settings table; each KEY_ constant below is a setting name stored in
         * it.
         */
        String COL_SETTING_NAME = "setting_name";
        String COL_SETTING_VALUE = "setting_value";
        String COL_SETTING_ID = "setting_id";
        String COL_SETTING_EXT = "setting_ext";

        // 壁纸名
        String KEY_TITLE = "wp_title";
        // 壁纸描述
        String KEY_DESCRIPTION = "wp_description";
        // 壁纸数据
        String KEY_DATA = "wp_data";
        // 壁纸id
        String KEY_ID = "wp_id";
        // 壁纸是否静音
        String KEY_MUTE = "wp_mute";
        // 封面图数据
        String KEY_COVER_IMG = "wp_cover_img";
        // 播放类型
        String KEY_TYPE = "wp_type";

        // 视频播放样式
        String KEY_VIDEO_MODE = "wp_video_mode";

        String KEY_VIDEO_MODE_AUTO = "wp_video_mode_auto";
        String KEY_VIDEO_MODE_FULL = "wp_video_mode_full";
    }
}
