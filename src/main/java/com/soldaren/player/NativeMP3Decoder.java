package com.soldaren.player;

import app.log.Logger;

/**
 * MP3 解码器，解码工作由本地库 libmad.so 完成。
 * 库没有加载成功时 isLibLoaded 返回 false，load 返回 -1，调用者改用系统播放器。
 * NativeAACDecoder 沿用这里的实现，换本地库和扩展名，并覆写各本地方法，使其绑定到 libaac。
 */
public class NativeMP3Decoder implements AudioDecoder {
  private static final String TAG = "NativeMP3Decoder";

  private static boolean libLoaded = false;

  static {
    try {
      System.loadLibrary("mad");
      libLoaded = true;
    } catch (Throwable e) {
      Logger.error(TAG, "load libmad failed: " + e.getMessage());
    }
  }

  public static boolean isLibLoaded() {
    return libLoaded;
  }

  private final boolean loaded;
  private final String extension;
  private long handle = 0;
  private boolean released = false;

  public NativeMP3Decoder() {
    this(libLoaded, "mp3");
  }

  protected NativeMP3Decoder(boolean loaded, String extension) {
    this.loaded = loaded;
    this.extension = extension;
  }

  @Override
  public int load(String url) {
    if (!loaded) {
      return -1;
    }
    handle = nativeOpen(url);
    if (handle == 0) {
      return -1;
    }
    released = false;
    return 0;
  }

  @Override
  public int readShorts(short[] sampleData) {
    if (handle == 0 || sampleData == null) {
      return 0;
    }
    return nativeReadShorts(handle, sampleData, sampleData.length);
  }

  @Override
  public int readFloats(float[] sampleData) {
    if (handle == 0 || sampleData == null) {
      return 0;
    }
    short[] shorts = new short[sampleData.length];
    int count = nativeReadShorts(handle, shorts, shorts.length);
    for (int i = 0; i < count; i++) {
      sampleData[i] = shorts[i] / 32768f;
    }
    return count;
  }

  @Override
  public void seekTo(int ms) {
    if (handle != 0) {
      nativeSeek(handle, ms);
    }
  }

  @Override
  public void release() {
    if (handle != 0) {
      nativeClose(handle);
      handle = 0;
    }
    released = true;
  }

  @Override
  public boolean isReleased() {
    return released;
  }

  @Override
  public boolean isEof() {
    return handle == 0 || nativeIsEof(handle);
  }

  @Override
  public int getChannels() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_CHANNELS);
  }

  @Override
  public int getSampleRate() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_SAMPLE_RATE);
  }

  @Override
  public int getBitRate() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_BIT_RATE);
  }

  @Override
  public int getSamplesPerFrame() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_SAMPLES_PER_FRAME);
  }

  @Override
  public int getDuration() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_DURATION);
  }

  @Override
  public int getCurrentPosition() {
    return handle == 0 ? 0 : nativeGetInfo(handle, INFO_POSITION);
  }

  @Override
  public String[] getSupportedExtensions() {
    return new String[] {extension};
  }

  private static final int INFO_CHANNELS = 0;
  private static final int INFO_SAMPLE_RATE = 1;
  private static final int INFO_BIT_RATE = 2;
  private static final int INFO_SAMPLES_PER_FRAME = 3;
  private static final int INFO_DURATION = 4;
  private static final int INFO_POSITION = 5;

  protected native long nativeOpen(String path);

  protected native int nativeReadShorts(long handle, short[] buffer, int size);

  protected native void nativeSeek(long handle, int ms);

  protected native boolean nativeIsEof(long handle);

  protected native int nativeGetInfo(long handle, int what);

  protected native void nativeClose(long handle);
}
