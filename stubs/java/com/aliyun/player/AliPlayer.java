/*
 * Stand-in for the Aliyun player (com.aliyun.player, not on Maven Central) that hands the work on
 * to android.media.MediaPlayer. prepare() prepares asynchronously as the Aliyun player does;
 * looping is done here so that each new round is reported as InfoCode.LoopingStart; the first
 * video frame is reported as rendering start. MediaPlayer picks its own decoder and keeps no
 * cache, so the hardware-decoder switch and the cache settings are only held. Calls made in a
 * state MediaPlayer does not allow are ignored, as the Aliyun player ignores them.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;

public class AliPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean loop;
    private boolean hardwareDecoder = true;
    private CacheConfig cacheConfig;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnInfoListener onInfoListener;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnRenderingStartListener onRenderingStartListener;

    AliPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (loop) {
                    if (onInfoListener != null) {
                        InfoBean info = new InfoBean();
                        info.setCode(InfoCode.LoopingStart);
                        onInfoListener.onInfo(info);
                    }
                    mp.seekTo(0);
                    mp.start();
                } else if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onRenderingStartListener != null) {
                    onRenderingStartListener.onRenderingStart();
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ErrorCode code = extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED
                        ? ErrorCode.ERROR_DECODE_VIDEO
                        : extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? ErrorCode.ERROR_LOADING_TIMEOUT
                        : extra == MediaPlayer.MEDIA_ERROR_IO ? ErrorCode.ERROR_NETWORK_UNKNOWN : ErrorCode.ERROR_UNKNOWN;
                reportError(code, "MediaPlayer error " + what, String.valueOf(extra));
                return true;
            }
        });
    }

    private void reportError(ErrorCode code, String msg, String extra) {
        if (onErrorListener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(code);
            info.setMsg(msg);
            info.setExtra(extra);
            onErrorListener.onError(info);
        }
    }

    public void setDataSource(UrlSource source) {
        try {
            mediaPlayer.setDataSource(source.getUri());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            reportError(ErrorCode.ERROR_NETWORK_UNKNOWN, String.valueOf(e.getMessage()), source.getUri());
        }
    }

    public void prepare() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // not in a state that can prepare (no source set); ignored
        }
    }

    public void start() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            // not prepared yet; ignored
        }
    }

    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            // not started; ignored
        }
    }

    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // nothing to stop; ignored
        }
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
    }

    public void seekTo(long position) {
        try {
            mediaPlayer.seekTo((int) position);
        } catch (IllegalStateException e) {
            // not prepared; ignored
        }
    }

    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void redraw() {
        // MediaPlayer draws every frame onto the surface itself; nothing to redraw.
    }

    public void enableHardwareDecoder(boolean enable) {
        this.hardwareDecoder = enable;
    }

    public void setCacheConfig(CacheConfig config) {
        this.cacheConfig = config;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        this.onRenderingStartListener = listener;
    }
}
