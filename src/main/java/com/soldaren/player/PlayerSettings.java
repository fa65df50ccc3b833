package com.soldaren.player;

import android.content.SharedPreferences;

/**
 * 播放相关的设置，保存在调用者给出的 SharedPreferences 中
 */
public class PlayerSettings {
  private static final String PREF_SEEK_SUPPORTED = "seek_supported";

  /**
   * 是否可以只把文件中的一段字节交给 MediaPlayer 播放。
   * 录音的 wav 只有文件开头有文件头，中间的一段字节不能单独播放，所以结果为 false；结果保存后直接读取。
   */
  public static boolean isSeekSupported(SharedPreferences prefs) {
    if (prefs.contains(PREF_SEEK_SUPPORTED)) {
      return prefs.getBoolean(PREF_SEEK_SUPPORTED, false);
    }
    boolean supported = false;
    prefs.edit().putBoolean(PREF_SEEK_SUPPORTED, supported).apply();
    return supported;
  }
}
