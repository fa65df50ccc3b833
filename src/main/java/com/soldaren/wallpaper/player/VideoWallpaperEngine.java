/*
 * Plays a video file as the wallpaper through WallpaperPlayer on the engine's surface. The video
 * path, play mode and mute flag come from WallpaperUtil settings. While the surface exists, a
 * ContentObserver on WallpaperProvider.SETTINGS_URI reloads them. The player is created in
 * onSurfaceCreated and released in onSurfaceDestroyed. It is paused and resumed with visibility,
 * restarted on completion, and muted or unmuted by call state. The surface size is chosen from the
 * video ratio and applied through setFixedSize2.
 */
package com.soldaren.wallpaper.player;

import android.content.Context;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.soldaren.wallpaper.WallpaperProvider;
import com.soldaren.wallpaper.parser.WallpaperLog;
import com.soldaren.wallpaper.parser.WallpaperUtil;

import java.lang.ref.WeakReference;

class VideoWallpaperEngine extends BaseWallpaperEngine implements WallpaperPlayer.PlayerListener {
    private static final String TAG4 = "VideoWallpaperEngine";
    private WallpaperPlayer videoPlayer;
    /**
     * Read in onCreate and replaced by the observer only with a non-empty path, so an empty
     * setting keeps the previous video.
     */
    private String videoPath;
    private CallStateListener phoneListener;
    /**
     * Holds the value of isSoundEnabled, which reads WallpaperUtil.isMuted. It is passed straight
     * to setMuted and gates updateAudioForCall.
     */
    private boolean soundEnabled = false;
    /**
     * The observer's handler uses the main looper, so settings changes are handled on the main
     * thread alongside the lifecycle callbacks.
     */
    private ContentObserver settingsObserver = new ContentObserver((new Handler(Looper.getMainLooper()))) {
        @Override
        public boolean deliverSelfNotifications() {
            WallpaperLog.d2(TAG4, "deliverSelfNotifications: ");
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            WallpaperLog.d2(TAG4, "onChange: ");
            if (service == null) {
                return;
            }
            String path = readVideoPath();
            // Playback restarts with the new path and current mode only while a player exists, and
            // the surface is resized for the new video.
            if (!TextUtils.isEmpty(path)) {
                videoPath = path;
                if (videoPlayer != null) {
                    videoPlayer.startWithData(videoPath, readPlayMode());
                    updateVideoRatio();
                }
            }
            boolean enabled = isSoundEnabled();
            // The player is updated only when the flag actually changes.
            if (soundEnabled != enabled) {
                soundEnabled = enabled;
                if (videoPlayer != null) {
                    videoPlayer.setMuted(soundEnabled);
                }
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // ContentObserver's default two-argument onChange forwards to onChange(boolean), so
            // the reload logic above runs through this super call.
            super.onChange(selfChange, uri);
            WallpaperLog.d2(TAG4, "onChange: ");
        }
    };


    VideoWallpaperEngine(WallpaperService service) {
        super(service);
    }

    private void updateVideoRatio() {
        WallpaperLog.d2(TAG4, "requestChangeVideoRatio: keepVideoRatio = " + videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            WallpaperLog.e(TAG4, "requestChangeVideoRatio: path = null");
            return;
        }
        float videoRatio = UiUtil.getVideoRatio(videoPath);
        int screenWidth = UiUtil.getScreenWidth(service);
        int screenHeight = UiUtil.getScreenHeight(service);
        // Any unknown value leaves the current surface size unchanged.
        if (videoRatio == 0 || screenHeight == 0 || screenWidth == 0) {
            return;
        }
        // 横向视频在自动模式下按屏幕宽度保持视频比例，否则铺满屏幕
        if (videoRatio <= 1 && "wp_video_mode_auto".equals(readPlayMode())) {
            setFixedSize2(screenWidth, (int) (screenWidth * videoRatio));
        } else {
            setFixedSize2(screenWidth, screenHeight);
        }
    }

    private String readVideoPath() {
        return WallpaperUtil.getWallpaperSetting(service, "wp_data");
    }

    private boolean isSoundEnabled() {
        return WallpaperUtil.isMuted(service);
    }

    private String readPlayMode() {
        return WallpaperUtil.getVideoMode(service);
    }

    /**
     * The listener is created once and reused. listen registers it for call-state changes only.
     */
    private void startPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (phoneListener == null) {
                phoneListener = new CallStateListener(this);
            }
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * detach clears the weak reference, so any later callback to the old listener returns early.
     */
    private void stopPhoneListener() {
        if (phoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener.detach();
        }
        phoneListener = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        WallpaperLog.d2(TAG4, "onCompletion: ");
        if (videoPlayer != null) {
            videoPlayer.startWithData(videoPath, readPlayMode());
        }
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        WallpaperLog.d2(TAG4, "onCreate: do some thing init !");
        // This engine uses neither wallpaper offsets nor touch input, so both notifications are
        // turned off.
        setOffsetNotificationsEnabled(false);
        setTouchEventsEnabled(false);
        videoPath = readVideoPath();
        // The settings are read before the surface exists, so onSurfaceCreated can start playback
        // with them.
        soundEnabled = isSoundEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperLog.d2(TAG4, "onDestroy: ");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        WallpaperLog.d2(TAG4, "onError: what - " + what + " extra - " + extra);
        return false;
    }

    @Override
    protected boolean needsScreenReceiver() {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        WallpaperLog.d2(TAG4, "onPrepared: ");
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        WallpaperLog.d2(TAG4, "onSurfaceCreated: ");
        // notifyForDescendants is false, so only changes to exactly SETTINGS_URI are reported. The
        // observer is unregistered in onSurfaceDestroyed.
        service.getContentResolver().registerContentObserver(WallpaperProvider.SETTINGS_URI, false, settingsObserver);
        // A surviving player is reused. Its surface, mute state and data are set again every time
        // a surface is created.
        if (videoPlayer == null) {
            videoPlayer = new WallpaperPlayer();
            videoPlayer.setListener(this);
        }
        videoPlayer.setSurface(holder.getSurface());
        videoPlayer.setMuted(soundEnabled);
        videoPlayer.startWithData(videoPath, readPlayMode());
        updateVideoRatio();
        startPhoneListener();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        WallpaperLog.d2(TAG4, "onSurfaceDestroyed: ");
        service.getContentResolver().unregisterContentObserver(settingsObserver);
        // The field is nulled after release, so the observer, visibility and call-state paths skip
        // the player until the next surface is created.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = null;
        stopPhoneListener();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        WallpaperLog.d2(TAG4, "onVisibilityChanged: " + visible);
        // Visibility events before the surface exists, or after it is destroyed, are ignored.
        if (videoPlayer == null) {
            return;
        }
        if (visible) {
            videoPlayer.start();
        } else {
            videoPlayer.pause();
        }
    }

    /**
     * Acts only when soundEnabled is false: an idle call state unmutes the player, and a ringing
     * or off-hook state mutes it. When soundEnabled is true, call state changes nothing.
     */
    void updateAudioForCall(boolean callIdle) {
        if (videoPlayer == null) {
            return;
        }
        if (!soundEnabled) {
            if (callIdle) {
                videoPlayer.setMuted(false);
            } else {
                videoPlayer.setMuted(true);
            }
        }
    }

    /**
     * It is static and holds only a weak reference, so registering it with the telephony service
     * does not keep the engine reachable.
     */
    private static class CallStateListener extends PhoneStateListener {
        private WeakReference<VideoWallpaperEngine> engineRef;

        public CallStateListener(VideoWallpaperEngine wallpaperEngine) {
            engineRef = new WeakReference<>(wallpaperEngine);
        }

        public void detach() {
            if (engineRef != null) {
                engineRef.clear();
            }
            engineRef = null;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (engineRef == null) {
                return;
            }
            VideoWallpaperEngine engine = engineRef.get();
            if (engine == null) {
                return;
            }
            // Call states other than these are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    WallpaperLog.d2(TAG4, "onCallStateChanged: idle");
                    engine.updateAudioForCall(true);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    WallpaperLog.d2(TAG4, "onCallStateChanged: ring or offhook");
                    engine.updateAudioForCall(false);
                    break;
            }
        }
    }
}
