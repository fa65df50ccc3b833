package com.soldaren.player;

/**
 * 音频解码器：加载一个音频文件，按帧读出PCM数据。
 * WavDecoder 以及 NativeMP3Decoder / NativeAACDecoder 实现它，AudioTrackPlayer、WavPlayer 和
 * WavDataProcess 通过它读取解码数据。
 */
public interface AudioDecoder {

  /**
   * 加载文件
   *
   * @return 0 成功，负数表示失败
   */
  int load(String url);

  /**
   * 读出解码后的16位PCM数据
   *
   * @return 读出的样本数，0 表示暂时没有数据（结束时 isEof 为 true）
   */
  int readShorts(short[] sampleData);

  int readFloats(float[] sampleData);

  /**
   * 跳转到指定位置，单位毫秒
   */
  void seekTo(int ms);

  void release();

  boolean isReleased();

  /**
   * 是否已经读到文件结尾
   */
  boolean isEof();

  int getChannels();

  int getSampleRate();

  int getBitRate();

  int getSamplesPerFrame();

  /**
   * 时长，单位秒
   */
  int getDuration();

  /**
   * 当前解码位置，单位毫秒
   */
  int getCurrentPosition();

  /**
   * 该解码器支持的文件扩展名
   */
  String[] getSupportedExtensions();
}
