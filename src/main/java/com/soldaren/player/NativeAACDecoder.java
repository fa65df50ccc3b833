package com.soldaren.player;

import app.log.Logger;

/**
 * AAC 解码器，解码工作由本地库 libaac.so 完成，其余与 NativeMP3Decoder 相同。
 * 本地方法在这里再次声明，才会绑定到 libaac 的 NativeAACDecoder 符号，而不是 libmad 的。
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

  @Override
  protected native long nativeOpen(String path);

  @Override
  protected native int nativeReadShorts(long handle, short[] buffer, int size);

  @Override
  protected native void nativeSeek(long handle, int ms);

  @Override
  protected native boolean nativeIsEof(long handle);

  @Override
  protected native int nativeGetInfo(long handle, int what);

  @Override
  protected native void nativeClose(long handle);
}
