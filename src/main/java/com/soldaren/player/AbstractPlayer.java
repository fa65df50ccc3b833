package com.soldaren.player;

import android.view.SurfaceHolder;

/**
 * 播放器的基类：SystemMediaPlayer（系统播放器）、AudioTrackPlayer（边下边播）和 WavPlayer（wav/raw）。
 * 子类用 setState 记录状态，并在各个时刻通知对应的监听器。
 * 状态：0 空闲，1 准备中，2 已准备，3 暂停，4 播放中，5 播放完成
 */
public abstract class AbstractPlayer {

  protected int state = 0;

  /**
   * 准备好之后是否马上开始播放；为 false 时准备好后停在暂停状态
   */
  protected boolean autoStart = true;

  protected String dataSource;

  protected PrepareListener prepareListener;
  protected StartListener startListener;
  protected CompletionListener completionListener;
  protected ErrorListener errorListener;
  protected BufferingListener bufferingListener;
  protected ReadyListener readyListener;

  public interface PrepareListener {

    void onPrepare(AbstractPlayer player);
  }

  public interface StartListener {

    void onStart(AbstractPlayer player, int position, int extra);
  }

  public interface CompletionListener {

    void onCompletion(AbstractPlayer player);
  }

  public interface ErrorListener {

    boolean onError(AbstractPlayer player, int what, int extra);
  }

  public interface BufferingListener {

    void onBuffering(AbstractPlayer player, int percent);
  }

  /**
   * 异步准备结束，可以播放了
   */
  public interface ReadyListener {

    void onReady(AbstractPlayer player);
  }

  public void setCompletionListener(CompletionListener listener) {
    completionListener = listener;
  }

  protected void setState(int newState) {
    state = newState;
  }

  public boolean isPlaying() {
    return state == 4;
  }

  public boolean isPaused() {
    return state == 3;
  }

  public boolean isStopped() {
    return state == 0;
  }

  /**
   * 停止播放，回到空闲状态
   */
  public void stop() {
    reset();
  }

  public void setDataSource(String path) {
    dataSource = path;
  }

  /**
   * 没有异步准备的播放器，直接同步加载并播放
   */
  public void prepareAsync(String dataSource) {
    play(dataSource);
  }

  /**
   * 本地文件全部可读，缓冲为100%
   */
  public int getBufferedPercent() {
    return 100;
  }

  /**
   * 不知道码率的播放器返回0
   */
  public int getBitRate() {
    return 0;
  }

  /**
   * 清除上一次播放的数据源
   *
   * @param keepListeners 为 false 时同时清除监听器
   */
  protected void clearPlayback(boolean keepListeners) {
    dataSource = null;
    if (!keepListeners) {
      prepareListener = null;
      startListener = null;
      completionListener = null;
      errorListener = null;
      bufferingListener = null;
      readyListener = null;
    }
  }

  /**
   * 加载并播放
   *
   * @return 0 成功，其它值表示失败
   */
  public abstract int play(String path);

  public abstract void pause();

  public abstract void resume();

  public abstract void reset();

  public abstract void release();

  public abstract void seekTo(int msec);

  public abstract int getCurrentPosition();

  public abstract int getDuration();

  public abstract int getAudioSessionId();

  public abstract void setDisplay(SurfaceHolder holder);

  public abstract void setLooping(boolean looping);

  public abstract void setScreenOnWhilePlaying(boolean screenOn);

  public abstract void setMuted(boolean muted);

  public abstract void setVolume(float volumeLeft, float volumeRight);

  public abstract int getVideoWidth();

  public abstract int getVideoHeight();
}
