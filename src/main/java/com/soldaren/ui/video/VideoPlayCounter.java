/*
 * Counts video plays to decide when draw video ads may appear. The count is loaded from
 * preferences on construction, kept in memory by incrementPlayCount, and persisted only when
 * savePlayCount is called. The ad switch and the threshold are read once, when the object is
 * created.
 */
package com.soldaren.ui.video;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.PrefsHelper;

public class VideoPlayCounter {
    private static final String PLAY_COUNT_KEY = "duoshow_video_play_count";
    /**
     * 记录视频播放的次数，从0开始计数
     */
    private int playCount;
    private boolean adEnabled = AdUtils.isDrawVideoAdEnabled();
    private final int adVideoCountLimit = ConfigManager.getInstance().getInt("draw_ad_video_count", 50);

    VideoPlayCounter(@NonNull Context context) {
        playCount = loadPlayCount(context);
    }

    public static int loadPlayCount(Context context) {
        return PrefsHelper.getInt(context, PLAY_COUNT_KEY, 0);
    }

    void incrementPlayCount() {
        // Stops one below Integer.MAX_VALUE so the counter can never overflow to a negative value.
        if (playCount < Integer.MAX_VALUE - 1) {
            ++ playCount;
        }
    }

    boolean shouldShowAd() {
        // With the default limit of 50, ads become eligible once 50 plays are counted from 0, and
        // they stay eligible because nothing here lowers the count.
        return adEnabled && playCount >= adVideoCountLimit;
    }

    void savePlayCount(@NonNull Context context) {
        PrefsHelper.putInt(context, PLAY_COUNT_KEY, playCount);
    }
}
