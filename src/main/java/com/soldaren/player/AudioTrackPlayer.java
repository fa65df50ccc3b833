/*
 * Plays MP3 or AAC files by decoding them with a decoder picked from the file extension and
 * streaming 16-bit PCM into an AudioTrack. play() first resets any earlier session and loads the
 * file. It then sizes the track and a shared short buffer from the decoder's channel count and
 * sample rate, and starts a decode thread and a write thread. The threads pass blocks through
 * pcmBuffer and pendingSamples: decodeFrame refills the buffer only when it is empty, writePcm
 * drains it, and both wait and notify on this object. reset() stops the threads before it releases
 * the decoder and track.
 */
package com.soldaren.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

import java.util.HashMap;

public class AudioTrackPlayer extends AbstractPlayer {
  private static final String TAG = "MelnodexAudioPlayer";
  private static final int BLOCK_SIZE = 4096;

  /**
   * Held around audioTrack writes, play, pause, stop and release, so the track is not released
   * during a write.
   */
  private final Object trackLock = new Object(); // audioTrack lock
  private AudioTrack audioTrack = null;

  /**
   * Held around decoder calls so that seekTo, position queries and reset do not overlap the decode
   * thread's readShorts.
   */
  private final Object decoderLock = new Object(); // decoder lock
  private AudioDecoder decoder;

  /**
   * Single-slot block shared by both threads; it is refilled only after pendingSamples is back to
   * 0.
   */
  private short[] pcmBuffer = null; // 存储每次解码的数据
  /**
   * Count of valid shorts in pcmBuffer: 0 means the slot is free for the decoder, and above 0
   * means a block awaits writePcm.
   */
  private int pendingSamples = 0;// 有待写入的数据数量

  /**
   * Exit flag for both threads, raised by reset() through markPlayOver and cleared by play()
   * before new threads start.
   */
  private boolean playOver = false;   // to indicate finish playing
  /**
   * Raised when a read returns no samples and the decoder reports end of file; it ends writePcm's
   * wait and lets DecodeThread finish.
   */
  private boolean decodeFinished = false;

  private DecodeThread decodeThread = null;
  private PlayThread playThread = null;

  private final Object stateLock = new Object();

  class DecodeThread extends Thread {
    private boolean decodeDone = false;

    @Override
    public void run() {
      super.run();
      Logger.info(TAG, "mPlayOver = " + playOver);
      while (!playOver) {
        if (decodeDone) {
          Logger.info(TAG, "finish decoding!");
          // Completion is reported on this background thread; reset() skips joining when called
          // from here, since a thread that joins itself never returns.
          setState(5);
          if (completionListener != null) {
            completionListener.onCompletion(AudioTrackPlayer.this);
          }
          break;
        }
        if (isStopped()) {
          break;
        }
        // Zero means either no samples were read or the wait was interrupted; only then is the end
        // flag checked, so a block with samples never ends the loop.
        if (decodeFrame() == 0) {
          decodeDone = isDecodeFinished();
        }
        try {
          Thread.sleep(30);
        } catch (Exception e) {
          break;
        }
      }
      Logger.warn(TAG, "decoder is stopping...");
    }
  }


  /**
   * Writes a block about every 20 ms; while paused it only polls every 100 ms, so a decoded block
   * stays pending and decodeFrame waits as well.
   */
  class PlayThread extends Thread {
    @Override
    public void run() {
      super.run();
      while (true) {
        if (playOver) {
          break;
        }
        if (isStopped()) {
          break;
        }
        while (isPaused()) {
          try {
            Thread.sleep(100);
          } catch (Exception e) {
            Logger.logException(e);
            return;
          }
        }
        writePcm();
        try {
          Thread.sleep(20);
        } catch (Exception e) {
          break;
        }
      }
    }
  }

  /**
   * Waits in 10 ms steps while the previous block is unwritten, then reads the next block and
   * returns it as frames: for stereo, a read of 4096 shorts sets pendingSamples to 4096 and
   * returns 2048. A read of 0 raises decodeFinished only if the decoder is at end of file.
   */
  private synchronized int decodeFrame() {
    while (pendingSamples > 0) {
      try {
        wait(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return 0;
      }
    }

    // 只有空闲情况下才能进行播放
    int frameDecoded = 0;
    int channels = 0;
    synchronized (decoderLock) {
      pendingSamples = decoder.readShorts(pcmBuffer);

      if (pendingSamples == 0) {
        decodeFinished = decoder.isEof();
      } else {
        channels = decoder.getChannels();
      }
    }
    if (pendingSamples > 0 && channels > 0) {
      frameDecoded = pendingSamples / channels;
    }
    notifyAll();
    return frameDecoded;
  }

  /**
   * Waits in 10 ms steps until a block is ready or decoding has ended, writes the whole block in
   * one call, then frees the slot whatever count write returned.
   */
  private synchronized void writePcm() {

    while (pendingSamples == 0 && !decodeFinished) {
      try {
        wait(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      }
    }

    // 正在写入数据，等待写入完成
    if (pendingSamples > 0) {
      int written;
      synchronized (trackLock) {
        written = audioTrack.write(pcmBuffer, 0, pendingSamples);
      }

      // On these codes the listener receives the code as what, and the block is dropped so the
      // decoder is not left waiting.
      if (written == AudioTrack.ERROR_BAD_VALUE || written == AudioTrack.ERROR_INVALID_OPERATION) {
        if (errorListener != null) {
          errorListener.onError(this, written, 0);
        }
        pendingSamples = 0;
        notifyAll();
        return;
      }

      pendingSamples = 0;
    }

    notifyAll();
  }

  public AudioTrackPlayer() {
    super();
  }

  @Override
  public void setScreenOnWhilePlaying(boolean b) {
    // audio player have no screen
  }


  @Override
  public int getVideoWidth() {
    return 0;
  }


  @Override
  public int getVideoHeight() {
    return 0;
  }


  @Override
  public void setDisplay(SurfaceHolder sh) {
    // Do nothing
  }

  @Override
  public void setLooping(boolean looping) {
    // No looping
  }

  @Override
  public void setVolume(float volumeLeft, float volumeRight) {
    if (audioTrack != null) {
      audioTrack.setStereoVolume(volumeLeft, volumeRight);
    }
  }

  @Override
  public void setMuted(boolean mute) {
    // Not supported
  }

  public void markPlayOver() {
    playOver = true;
  }

  private boolean isDecodeFinished() {
    return decodeFinished;
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public int getBufferedPercent() {
    synchronized (decoderLock) {
      return decoder == null ? 0 : decoder.getBitRate();
    }
  }

  @Override
  public int getCurrentPosition() {
    synchronized (decoderLock) {
      return decoder == null ? 0 : decoder.getCurrentPosition();
    }
  }

  @Override
  public int getDuration() {
    synchronized (decoderLock) {
      // The decoder's duration is scaled by 1000, so 215 is reported as 215000.
      return decoder == null ? 0 : decoder.getDuration() * 1000;
    }
  }

  @Override
  public void pause() {
    Logger.info(TAG, "func: pause");
    if (!isPlaying()) {
      return;
    }
    setState(3);
    synchronized (trackLock) {
      if (audioTrack != null) {
        try {
          audioTrack.pause();
        } catch (IllegalStateException e) {
          Logger.logException(e);
          return;
        }
      }
    }
  }

  /**
   * Returns 0 on success, or 1 for no extension, 2 for an unsupported one, 3 for a load failure or
   * zero stream parameters, 4 for no valid buffer size, 5 if the track cannot be built and 6 if it
   * cannot start.
   */
  @Override
  public int play(String path) {
    Logger.info(TAG, "play, file path:" + path);
    int ret = 0;
    boolean sameDecoder = false;

    boolean isMp3 = false;
    reset();
    // reset() has just raised playOver; without clearing it the new threads would exit at once.
    playOver = false;

    // 判断URL是否可以用当前的解码器解码
    int dotPosition = path.lastIndexOf(".");
    String format;
    if (dotPosition != -1) {
      format = path.substring(dotPosition + 1);
      Logger.info(TAG, "format:" + format);
    } else {
      Logger.error(TAG, "wrong audio file path");
      return 1;
    }

    if (decoder != null) {
      String[] supportedExtensions = decoder.getSupportedExtensions();
      for (String extension : supportedExtensions) {
        if (extension.equalsIgnoreCase(format)) {
          sameDecoder = true;
          Logger.info(TAG, "useCurrentDecoder = true!");
          break;
        }
      }
      if (!sameDecoder) {
        decoder = null;
      }
    }

    // 创建不同的解码器对象
    if (decoder == null) {
      if (format.equalsIgnoreCase("mp3")) {
        decoder = new NativeMP3Decoder();
        isMp3 = true;
      } else if (format.equalsIgnoreCase("aac")) {
        decoder = new NativeAACDecoder();
      } else {
        Logger.error(TAG, "not support format:" + format);
        return 2;
      }
    }
    setState(1);


    Logger.info(TAG, "play, now load file.");
    int channelNum;
    int sampleRate;
    int samplePerSecond;
    int duration;
    int samplePerFrame;


    synchronized (decoderLock) {
      HashMap<String, String> eventParams = new HashMap<>();
      // A negative result fails with 3; success or failure is also sent as an analytics event
      // named by format, with the load code.
      ret = decoder.load(path);
      if (ret < 0) {
        setState(0);
        Logger.error(TAG, "decoder load error");
        eventParams.put("res", "fail");
        eventParams.put("code", String.valueOf(ret));
        if (isMp3) {
          MobclickAgent.onEvent(RingDDApp.getContext(), "play_mp3", eventParams);
          Logger.info(TAG, "play mp3 fail");
        } else {
          MobclickAgent.onEvent(RingDDApp.getContext(), "play_aac", eventParams);
          Logger.info(TAG, "play aac fail");
        }
        return 3;
      } else {
        eventParams.put("res", "success");
        eventParams.put("code", String.valueOf(ret));
        if (isMp3) {
          MobclickAgent.onEvent(RingDDApp.getContext(), "play_mp3", eventParams);
          Logger.info(TAG, "play mp3 success");
        } else {
          MobclickAgent.onEvent(RingDDApp.getContext(), "play_aac", eventParams);
          Logger.info(TAG, "play aac success");
        }
      }

      // 获取解码参数
      channelNum = decoder.getChannels();
      sampleRate = decoder.getSampleRate();
      samplePerSecond = decoder.getBitRate();
      duration = decoder.getDuration();
      samplePerFrame = decoder.getSamplesPerFrame();

      // 检查文件解析是否正确
      if (channelNum == 0 || sampleRate == 0 || samplePerSecond == 0 || samplePerFrame == 0) {
        setState(0);
        return 3;
      }
    }
    Logger.info(TAG, "play, finish loading file.");
    Logger.info(TAG,
        "ChannelNum: " + channelNum + "  SampleRate: " + sampleRate + "  Bitrate: " +
            samplePerSecond + "  Duration: " + duration + " SamplePerFame: " + samplePerFrame);

    int channelConfig;
    if (channelNum <= 1) {
      channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    } else {
      channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    }

    int bufferSize =
        AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
    Logger.info(TAG, "play buffer size = " + bufferSize);
    if (bufferSize == AudioTrack.ERROR || bufferSize == AudioTrack.ERROR_BAD_VALUE) {
      if (errorListener != null) {
        errorListener.onError(this, bufferSize, 0);
      }
      setState(0);
      return 4;
    }
    bufferSize *= 2;

    try {
      audioTrack = new AudioTrack(
          AudioManager.STREAM_MUSIC,
          sampleRate,
          channelConfig,
          AudioFormat.ENCODING_PCM_16BIT,
          bufferSize,
          AudioTrack.MODE_STREAM
      );
    } catch (Exception e) {
      Logger.logException(e);
      if (errorListener != null) {
        errorListener.onError(this, -1, 0);
      }
      setState(0);
      return 5;
    }

    // Turns the doubled byte size into 16-bit samples rounded up to a multiple of 4096: a
    // 3528-byte minimum doubles to 7056, halves to 3528, and (3528 + 4095) & ~4095 gives 4096.
    int pcmSize = (bufferSize / 2 + BLOCK_SIZE - 1) & ~(BLOCK_SIZE - 1);
    // 当缺省参数的时候，这里的长度就比native实际的数据长度，这里只是一个缓存了，实际数据长度每次都根据native代码动态更新
    if (pcmBuffer == null || pcmBuffer.length != pcmSize) {
      pcmBuffer = null;
      pcmBuffer = new short[pcmSize];
    }

    setState(2);
    if (prepareListener != null) {
      prepareListener.onPrepare(this);
    }

    // With autoStart the track plays before the threads start; otherwise it is created but not
    // played, and resume() later starts it.
    if (autoStart) {
      synchronized (trackLock) {
        try {
          audioTrack.play();
        } catch (IllegalStateException e) {
          PhoneUtils.showError("AudioTrack.play Error! \n" + "bufferSize = " + pcmSize +
              "\n" + "path = " + path);
          return 6;
        }
      }
      setState(4);
      if (startListener != null) {
        startListener.onStart(this, 0, 1);
      }
    } else {
      setState(3);
    }

    // Threads start last, once the decoder, track and buffer exist, since both loops use them
    // without null checks.
    decodeThread = new DecodeThread();
    decodeThread.setName("decode_thread");
    playThread = new PlayThread();
    playThread.setName("play_thread");
    decodeThread.start();
    playThread.start();

    return 0;
  }

  @Override
  public void prepareAsync(String dataSource) {
  }


  /**
   * Listeners are dropped after the reset, so a later play() on this instance runs without
   * callbacks.
   */
  @Override
  public void release() {
    Logger.debug(TAG, "func: release");
    reset();
    completionListener = null;
    errorListener = null;
    prepareListener = null;
    readyListener = null;
    startListener = null;
  }

  /**
   * Threads are interrupted and joined before the decoder and track are released, so neither loop
   * touches a released object.
   */
  @Override
  public void reset() {
    Logger.debug(TAG, "func: reset");
    markPlayOver();
    if (decodeThread != null && decodeThread.isAlive() && decodeThread != Thread.currentThread()) {
      try {
        decodeThread.interrupt();
        decodeThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      decodeThread = null;
    }
    if (playThread != null && playThread.isAlive()) {
      try {
        playThread.interrupt();
        playThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      playThread = null;
    }

    synchronized (decoderLock) {
      if (decoder != null) {
        decoder.release();
      }
      pendingSamples = 0;
      decodeFinished = false;
      decoder = null;
      Logger.info(TAG, "decoder release");
    }

    synchronized (trackLock) {
      try {
        if (audioTrack != null) {
          audioTrack.stop();
          audioTrack.release();
          audioTrack = null;
        }
      } catch (IllegalStateException e) {
        audioTrack = null;
      }

      audioTrack = null;
    }

    setState(0);
  }

  @Override
  public void resume() {
    Logger.info(TAG, "func: resume");
    if (!isPaused()) {
      Logger.info(TAG, "not paused");
      return;
    }
    synchronized (trackLock) {
      if (audioTrack != null) {
        try {
          audioTrack.play();
        } catch (IllegalStateException e) {
          Logger.logException(e);
          return;
        }
      }
    }
    setState(4);
  }

  @Override
  public void seekTo(int msec) {
    // Seeking under decoderLock keeps it apart from readShorts; a block already in pcmBuffer is
    // still written after the seek.
    synchronized (decoderLock) {
      if (decoder != null) {
        decoder.seekTo(msec);
      }
    }
  }
}
