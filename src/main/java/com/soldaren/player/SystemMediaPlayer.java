/*
 * Adapts android.media.MediaPlayer to the AbstractPlayer interface by registering itself as the
 * completion, error, prepared and buffering listener of one MediaPlayer built in the constructor.
 * play() and playAsset() reset the player and prepare synchronously, then start or hold according
 * to autoStart, reporting through setState and the inherited listeners. prepareAsync() prepares in
 * the background instead, and onPrepared finishes the same sequence only when startOnPrepared was
 * set by it. Platform errors are filtered in onError before they reach errorListener.
 */
package com.soldaren.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import app.log.Logger;

//简单的对系统提供的播放类进行包装
public class SystemMediaPlayer extends AbstractPlayer implements
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

  private static final String TAG = SystemMediaPlayer.class.getSimpleName();

  private MediaPlayer mediaPlayer = null;

  /**
   * True only after prepareAsync(); play() and playAsset() clear it, so a prepared callback after
   * their synchronous prepare does nothing.
   */
  private boolean startOnPrepared; // 异步加载结束后，是否播放

  public SystemMediaPlayer() {
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnBufferingUpdateListener(this);
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    mediaPlayer.setScreenOnWhilePlaying(screenOn);
  }

  @Override
  public void setVolume(float volumeLeft, float volumeRight) {
    mediaPlayer.setVolume(volumeLeft, volumeRight);
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }


  @Override
  public int getBufferedPercent() {
    return 0;
  }


  public int getPlaybackPosition() {
    return mediaPlayer.getCurrentPosition();
  }

  /**
   * Plays a slice of a file given by descriptor, start offset and length; returns 0 on success and
   * 1 on any exception, which is logged but not passed to errorListener.
   */
  public synchronized int playAsset(AssetFileDescriptor df) {
    reset();
    startOnPrepared = false;

    try {
      mediaPlayer.setDataSource(df.getFileDescriptor(), df.getStartOffset(), df.getLength());
      mediaPlayer.prepare();
      setState(2);
      if (prepareListener != null) {
        prepareListener.onPrepare(this);
      }
      if (autoStart) {
        mediaPlayer.start();
        setState(4);
        if (startListener != null) {
          startListener.onStart(this, 0, 1);
        }
      } else {
        setState(3);
      }
      Logger.info(TAG, "play ASSET aac success!");
      return 0;
    } catch (Exception e) {
      Logger.info(TAG, "play ASSET aac failed!");
      Logger.logException(e);
      return 1;
    }
  }

  @Override
  public int getCurrentPosition() {
    int currentPosition = 0;
    try {
      currentPosition = mediaPlayer.getCurrentPosition();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return currentPosition;
  }

  @Override
  public int getDuration() {
    // Outside the playing and paused states it returns 0 without querying MediaPlayer.
    if (!isPlaying() && !isPaused()) {
      return 0;
    }
    return mediaPlayer.getDuration();
  }

  @Override
  public int getVideoHeight() {
    return mediaPlayer.getVideoHeight();
  }

  @Override
  public int getVideoWidth() {
    return mediaPlayer.getVideoWidth();
  }

  @Override
  public boolean isPlaying() {
    // Asks the platform player directly rather than the stored state, so pause() acts on real
    // playback.
    return mediaPlayer.isPlaying();
  }

  @Override
  public synchronized void pause() {
    Logger.debug(TAG, "pause");

    if (!isPlaying()) {
      // 没有播放，不能Pause
      return;
    }
    try {
      mediaPlayer.pause();
      setState(3);
    } catch (IllegalStateException e) {
      Logger.logException(e);
    }
  }

  @Override
  public void setMuted(boolean mute) {
    // Not support function
  }


  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    Logger.debug(TAG, "func:onBufferingUpdate  percent: " + percent + "  isPlaying:" + isPlaying());
    if (bufferingListener != null) {
      bufferingListener.onBuffering(this, percent);
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    setState(5);
    if (completionListener != null) {
      completionListener.onCompletion(this);
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Logger.debug(TAG, "onError");
    Logger.debug(TAG, "what:" + what + " extra:" + extra);
    // 以下错误码不通知监听器
    if (what == -38) {
      return true;
    }
    if (what == 100) {
      return true;
    }

    if (what == Integer.MIN_VALUE) {
      return true;
    }

    if (what == 1 && (extra == (-1004) || extra == Integer.MIN_VALUE)) {
      return true;
    }

    if (what == -1 && extra == 0) {
      return true;
    }

    Logger.debug(TAG, "tell another");

    if (errorListener != null) {
      errorListener.onError(this, what, extra);
    }
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    Logger.debug(TAG, "onPrepared");
    if (!startOnPrepared) {
      // prepare 只是设置过程，那种情况下，不需要开始播放
      return;
    }
    // Same sequence as the synchronous play path, plus readyListener; a failure to start is
    // reported as what 1, extra 0.
    setState(2);
    if (prepareListener != null) {
      prepareListener.onPrepare(this);
    }

    try {
      if (autoStart) {
        mediaPlayer.start();
        setState(4);
        if (startListener != null) {
          startListener.onStart(this, 0, 1);
        }
      } else {
        setState(3);
      }
      if (readyListener != null) {
        readyListener.onReady(this);
      }
    } catch (Exception e) {
      Logger.warn(TAG, "play failed!");
      Logger.logException(e);
      if (errorListener != null) {
        errorListener.onError(this, 1, 0);
      }
    }
  }

  @Override
  public synchronized int play(String dataSource) {
    Logger.debug(TAG, "play " + dataSource);

    reset();
    startOnPrepared = false;

    boolean ret = true;
    try {
      mediaPlayer.setDataSource(dataSource);
      mediaPlayer.prepare();
      setState(2);
      if (prepareListener != null) {
        prepareListener.onPrepare(this);
      }
      if (autoStart) {
        mediaPlayer.start();
        setState(4);
        if (startListener != null) {
          startListener.onStart(this, 0, 1);
        }
      } else {
        setState(3);
      }
    } catch (Exception e) {
      ret = false;
      Logger.logException(e);
    }

    return ret ? 0 : 1;
  }

  @Override
  public synchronized void prepareAsync(String dataSource) {
    // Unlike play(), this resets the MediaPlayer directly, so setState and clearPlayback are not
    // called here.
    mediaPlayer.reset();
    startOnPrepared = true;
    try {
      mediaPlayer.setDataSource(dataSource);
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      // On any failure the player is reset and the same source is tried once more; only a second
      // failure reaches errorListener, with what 1 and extra 0.
      mediaPlayer.reset();
      try {
        mediaPlayer.setDataSource(dataSource);
        mediaPlayer.prepareAsync();
      } catch (Exception e1) {
        Logger.warn(TAG, "play failed: " + dataSource);
        Logger.logException(e1);
        if (errorListener != null) {
          errorListener.onError(this, 1, 0);
        }
      }
    }


  }

  @Override
  public void release() {
    Logger.info(TAG, "release");
    try {
      mediaPlayer.release();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
    // The state is set to 0 even if release threw.
    setState(0);
  }

  @Override
  public void reset() {
    try {
      // If reset throws IllegalStateException, the state and playback data are left as they were.
      mediaPlayer.reset();
      setState(0);
      clearPlayback(true);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized void resume() {
    Logger.debug(TAG, "resume");

    if (!isPaused()) {
      // 不能Resume
      return;
    }
    try {
      mediaPlayer.start();
      setState(4);
    } catch (IllegalStateException e) {
      Logger.logException(e);
    }
  }

  @Override
  public void seekTo(int msec) {
    if (mediaPlayer != null) {
      try {
        mediaPlayer.seekTo(msec);
      } catch (IllegalStateException e) {
        Logger.logException(e);
      }
    }
  }

  @Override
  public void setDisplay(SurfaceHolder sh) {
    mediaPlayer.setDisplay(sh);
  }

  @Override
  public void setLooping(boolean looping) {
    mediaPlayer.setLooping(looping);
  }
}
