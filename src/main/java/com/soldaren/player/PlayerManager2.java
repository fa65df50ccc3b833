/*
 * Process-wide holder of one SystemMediaPlayer and one AudioTrackPlayer, created together on the
 * first getInstance() and handed out by the two getters; release() stops and releases both but
 * keeps the references.
 */
package com.soldaren.player;

/**
 * 用于管理播放的对象{@link PlayerManager2#mediaPlayer} 和 {@link PlayerManager2#audioPlayer}
 */
public class PlayerManager2 {

  private static final String TAG = "PlayerManager";

  private SystemMediaPlayer mediaPlayer = null;
  private AudioTrackPlayer audioPlayer = null;

  private PlayerManager2() {
    mediaPlayer = new SystemMediaPlayer();
    audioPlayer = new AudioTrackPlayer();
  }

  public static PlayerManager2 getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public AbstractPlayer getAudioPlayer() {
    if (audioPlayer == null) {
      audioPlayer = new AudioTrackPlayer();
    }
    return audioPlayer;
  }

  public AbstractPlayer getMediaPlayer() {
    if (mediaPlayer == null) {
      mediaPlayer = new SystemMediaPlayer();
    }
    return mediaPlayer;
  }


  public void release() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
    }
    if (audioPlayer != null) {
      audioPlayer.stop();
      audioPlayer.release();
    }
  }

  /**
   * The nested class is initialized only on first access, so the JVM creates INSTANCE once,
   * lazily, without explicit locking.
   */
  private static class InstanceHolder {

    public static PlayerManager2 INSTANCE = new PlayerManager2();
  }
}
