/*
 * Static helpers that return the screen width and height in pixels and a video's height-to-width
 * ratio. Each returns 0 when its input is missing or the lookup fails, and callers treat 0 as
 * unknown.
 */
package com.soldaren.wallpaper.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.soldaren.wallpaper.parser.WallpaperLog;

class UiUtil {
    private static final String TAG = "UiUtil";

    private UiUtil() {
    }

    static int getScreenWidth(Context context) {
        // A null context gives 0, which updateVideoRatio reads as "do not resize".
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // From JELLY_BEAN_MR1, getRealMetrics reports the full display including system
            // decorations. Older versions fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        } catch (Exception e) {
            WallpaperLog.e(TAG, "getScreenWidth: ");
        }
        return dm.widthPixels;
    }

    static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            } else {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        } catch (Exception e) {
            WallpaperLog.e(TAG, "getScreenWidth: ");
        }
        return dm.heightPixels;
    }

    /**
     * 返回视频的高宽比（高度 / 宽度），失败时返回0。
     */
    static float getVideoRatio(String path) {
        // Example: a 1920x1080 video gives 1080 / 1920 = 0.5625. Missing metadata makes parseFloat
        // throw, and the method returns 0. A width of "0" gives a float division result such as
        // Infinity or NaN, not 0.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = null;
        float ratio = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            float width = Float.parseFloat(widthString);
            float height = Float.parseFloat(heightString);
            ratio = height / width;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released in finally, so native resources are freed on both the
            // success and failure paths.
            if (retriever != null) {
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            }
        }
        return ratio;
    }
}
