/*
 * Wraps one MediaPlayer that plays a video source onto a Surface. setSurface creates and attaches
 * the player, and startWithData resets it, sets the source and prepares asynchronously. onPrepared
 * then starts playback unless pause was called meanwhile. The paused, prepared and muted flags
 * carry calls made too early into effect later. startWithData does nothing without a player, so
 * setSurface must come first. Completion, error and prepared events go to the PlayerListener.
 */
package com.soldaren.wallpaper.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.soldaren.wallpaper.parser.WallpaperLog;

class WallpaperPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    private final String tag = "WallpaperPlayer";
    private MediaPlayer player;
    private boolean paused = false;
    private boolean prepared = false;
    private boolean muted = true;
    private PlayerListener listener;

    WallpaperPlayer() {
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // Applies the remembered mute state, so a setMuted call made before the player existed
        // still takes effect.
        setMuted(muted);
    }

    void pause() {
        paused = true;
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                WallpaperLog.e(tag, "pause: " + e.getMessage());
            }
        }
    }

    /**
     * After release, a later setSurface creates a fresh player.
     */
    void release() {
        prepared = false;
        if (player != null) {
            player.reset();
            player.release();
        }
        player = null;
    }

    void setMuted(boolean mute) {
        muted = mute;
        if (player == null) {
            return;
        }

        if (mute) {
            player.setVolume(0f, 0f);
        } else {
            player.setVolume(1f, 1f);
        }
    }

    void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    void setSurface(Surface surface) {
        if (player == null) {
            createPlayer();
        }
        player.setSurface(surface);
    }

    /**
     * Before preparation this only clears paused, so onPrepared starts playback later.
     */
    void start() {
        paused = false;
        if (player != null) {
            try {
                if (prepared) {
                    player.start();
                }
            } catch (Exception e) {
                WallpaperLog.e(tag, "start: " + e.getMessage());
            }
        }
    }

    /**
     * Only the mode "wp_video_mode_auto" selects cropped scaling; any failure is logged and the
     * player stays unprepared.
     */
    void startWithData(String url, String mode) {
        prepared = false;
        if (player == null) {
            return;
        }
        try {
            player.reset();
        } catch (Exception e) {
            WallpaperLog.e(tag, "startWithData: reset - " + e.getMessage());
        }
        try {
            player.setDataSource(url);
            // 自动缩放模式，填满所有屏幕，按比例缩放，可能导致视频显示不全
            if ("wp_video_mode_auto".equals(mode)) {
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            player.prepareAsync();
        } catch (Exception e) {
            WallpaperLog.e(tag, "startWithData: setDataSource / prepareAsync - " + e.getMessage());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            return listener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        try {
            if (!paused) {
                mp.start();
            }
        } catch (Exception e) {
            WallpaperLog.e(tag, "onPrepared: " + e.getMessage());
        }
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    interface PlayerListener {
        void onCompletion(MediaPlayer mp);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp);
    }
}
