/*
 * Base for players that report state, progress and PCM blocks to registered listeners. Each notify
 * method posts one callback per non-null listener to handler, which is created in the constructor.
 * Callbacks therefore run later, on the thread whose Looper was current at construction. play()
 * calls setDataSource and then start, which subclasses supply.
 */
package com.soldaren.player;

import android.os.Handler;

import java.util.ArrayList;

/**
 * 可观察的Player，支持状态、播放进度、Pcm的监听
 */

public abstract class ObservablePlayer {

  protected ArrayList<ProgressListener> progressListeners;
  protected ArrayList<StateListener> stateListeners;
  protected ArrayList<PcmListener> pcmListeners;

  protected Handler handler;
  public PlayerState state;
  protected int position;
  public static final int ERROR_UNKNOWN = -100;

  public ObservablePlayer() {
    // The no-argument Handler binds to the constructing thread's Looper, so an instance must be
    // built on a thread that has one, such as the main thread.
    handler = new Handler();
    state = PlayerState.none;
    position = 0;
    pcmListeners = new ArrayList<>();
    progressListeners = new ArrayList<>();
    stateListeners = new ArrayList<>();
  }

  /**
   * 监听器，监听播放器对象的播放进度
   */
  public interface ProgressListener {

    public void onProgress(ObservablePlayer player, long position);
  }

  /**
   * 监听器，监听播放器对象的状态
   */
  public interface StateListener {

    public void onStateChanged(ObservablePlayer player, PlayerState newState);
  }

  /**
   * 监听器，用于获取原始的PCM数据，然后进行显示可视音乐
   */
  public interface PcmListener {

    public void onPcm(ObservablePlayer player, short[] pcm);
  }

  /**
   * 添加播放进度监听器
   */
  public void addProgressListener(ProgressListener listener) {
    // Duplicates are not filtered, so a listener added twice is called twice per event.
    progressListeners.add(listener);
  }

  public void addStateListener(StateListener listener) {
    stateListeners.add(listener);
  }

  public void addPcmListener(PcmListener listener) {
    pcmListeners.add(listener);
  }

  public PlayerState getState() {
    return state;
  }

  protected void notifyProgress(final ObservablePlayer player) {
    for (final ProgressListener listener : progressListeners) {
      if (listener != null) {
        handler.post(new Runnable() {

          @Override
          public void run() {
            // position is read when the callback runs, not when it was posted, so a listener sees
            // the latest value.
            listener.onProgress(player, position);
          }
        });
      }
    }
  }

  protected void notifyStateChanged(final ObservablePlayer player, final PlayerState newState) {
    // The state field changes at once, while listeners learn of it only after the posted callbacks
    // run.
    state = newState;
    for (final StateListener listener : stateListeners) {
      if (listener != null) {
        handler.post(new Runnable() {

          @Override
          public void run() {
            listener.onStateChanged(player, newState);
          }
        });
      }
    }
  }

  protected void notifyPcm(final ObservablePlayer player, final short[] pcm) {
    for (final PcmListener listener : pcmListeners) {
      if (listener != null) {
        handler.post(new Runnable() {

          @Override
          public void run() {
            // The same array reference goes to every listener, so changes made to it before the
            // callback runs are what listeners see.
            listener.onPcm(player, pcm);
          }
        });
      }
    }
  }

  public void removeProgressListener(ProgressListener listener) {
    // Only the first occurrence is removed for a listener added more than once.
    if (progressListeners.contains(listener)) {
      progressListeners.remove(listener);
    }
  }

  public void removeStateListener(StateListener listener) {
    if (stateListeners.contains(listener)) {
      stateListeners.remove(listener);
    }
  }

  public void removePcmListener(PcmListener listener) {
    if (pcmListeners.contains(listener)) {
      pcmListeners.remove(listener);
    }
  }

  public void play(String path) {
    setDataSource(path);
    start();
  }

  /**
   * 设置要播放的歌曲路径
   */
  public abstract void setDataSource(String path);

  public abstract void start();

  public abstract void stop();

  public abstract void getAudioSessionId();

  public int getErrorCode() {
    return 0;
  }


  /**
   * 播放器对象的状态：
   * none：没有播放
   * Start：开始播放
   * Pause：暂停播放
   * Stop：停止播放
   * Complete：当前播放的歌曲，播放结束
   * Error：播放出错
   */
  public enum PlayerState {
    none, Start, Pause, Stop, Complete, Error
  }


}
