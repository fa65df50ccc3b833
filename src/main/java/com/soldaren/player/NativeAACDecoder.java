package com.soldaren.player;

import app.log.Logger;

/**
 * AAC 解码器，解码工作由本地库 libaac.so 完成，其余与 NativeMP3Decoder 相同。
 * 库没有加载成功时 isLibLoaded 返回 false，load 返回 -1，调用者改用系统播放器。
 */
public class NativeAACDecoder extends NativeMP3Decoder {
  private static final String TAG = "NativeAACDecoder";

  private static boolean libLoaded = false;

  static {
    try {
      System.loadLibrary("aac");
      libLoaded = true;
    } catch (Throwable e) {
      Logger.error(TAG, "load libaac failed: " + e.getMessage());
    }
  }

  public static boolean isLibLoaded() {
    return libLoaded;
  }

  public NativeAACDecoder() {
    super(libLoaded, "aac");
  }
}
