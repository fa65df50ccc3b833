package com.soldaren.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.soldaren.util.PathUtil;
import com.soldaren.util.WavHeaderWriter;

import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：通过 AudioRecord 把麦克风的16位PCM写入 wav 文件，并把每块PCM数据交给 PcmListener（绘制波形），
 * 录音时长通过 ProgressListener 通知，状态（Start/Pause/Stop/Error）通过 StateListener 通知。
 * 录音界面的调用：stopPlayback 开始新的一段录音（getErrorCode 大于0 表示录音模块初始化成功），
 * getAudioSessionId 暂停，暂停后 stop 继续录音、录音中 stop 结束录音，start 结束录音，release 删除录音。
 */
public class PlayerManager extends ObservablePlayer {
  private static final String TAG = "PlayerManager";

  private static final int SAMPLE_RATE = 44100;
  private static final int CHANNELS = 1;
  private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
  private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
  private static final int WAV_HEADER_SIZE = 44;

  private final Object fileLock = new Object();
  private AudioRecord audioRecord;
  private RandomAccessFile wavFile;
  private RecordThread recordThread;
  private volatile boolean paused = false;

  private String recordBase;   // 录音文件路径（不含扩展名）
  private int errorCode = 0;   // AudioRecord 的缓冲区字节数，小于等于0表示初始化失败
  private int blockSize = 0;   // 每块PCM数据的样本数
  private long dataBytes = 0;  // 已写入的PCM字节数

  private PlayerManager() {
    super();
  }

  public static PlayerManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static class InstanceHolder {

    public static PlayerManager INSTANCE = new PlayerManager();
  }

  /**
   * 手机是否可以录音
   */
  public static boolean isRecorderAvailable() {
    return AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT) > 0;
  }

  /**
   * 设置录音文件的路径，扩展名由 getRecordPath 决定
   */
  @Override
  public void setDataSource(String path) {
    int dot = path.lastIndexOf(".");
    recordBase = (dot > path.lastIndexOf("/")) ? path.substring(0, dot) : path;
  }

  public String getRecordPath(String extension) {
    if (recordBase == null) {
      recordBase = PathUtil.getDir2(PathUtil.RECORDINGS_DIR_ID) + "record";
    }
    return recordBase + "." + extension;
  }

  public String getWavPath() {
    return getRecordPath("wav");
  }

  /**
   * 结束之前的录音，开始新的一段录音
   */
  public void stopPlayback() {
    finishRecord();
    synchronized (fileLock) {
      dataBytes = 0;
      position = 0;
    }
    paused = false;

    errorCode = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    if (errorCode <= 0) {
      Logger.error(TAG, "getMinBufferSize failed: " + errorCode);
      notifyStateChanged(this, PlayerState.Error);
      return;
    }
    blockSize = errorCode / 2;

    try {
      File file = new File(getWavPath());
      if (file.exists()) {
        file.delete();
      }
      synchronized (fileLock) {
        wavFile = new RandomAccessFile(file, "rw");
        writeHeader();
      }
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
          AUDIO_FORMAT, errorCode * 2);
      if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        throw new IllegalStateException("AudioRecord not initialized");
      }
      audioRecord.startRecording();
      if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
        throw new IllegalStateException("AudioRecord not recording");
      }
    } catch (Exception e) {
      Logger.error(TAG, "start record failed: " + e.getMessage());
      errorCode = 0;
      finishRecord();
      notifyStateChanged(this, PlayerState.Error);
      return;
    }

    recordThread = new RecordThread();
    recordThread.setName("record_thread");
    recordThread.start();
    notifyStateChanged(this, PlayerState.Start);
  }

  /**
   * 录音中：结束录音；暂停中：继续录音
   */
  @Override
  public void stop() {
    if (state == PlayerState.Pause && audioRecord != null) {
      try {
        audioRecord.startRecording();
      } catch (IllegalStateException e) {
        Logger.error(TAG, "resume record failed: " + e.getMessage());
        notifyStateChanged(this, PlayerState.Error);
        return;
      }
      paused = false;
      notifyStateChanged(this, PlayerState.Start);
    } else if (state == PlayerState.Start) {
      finishRecord();
      notifyStateChanged(this, PlayerState.Stop);
    }
  }

  /**
   * 结束录音，保留录音文件
   */
  @Override
  public void start() {
    if (state == PlayerState.Start || state == PlayerState.Pause) {
      finishRecord();
      notifyStateChanged(this, PlayerState.Stop);
    }
  }

  /**
   * 暂停录音，文件头更新为已录的长度，可以播放
   */
  @Override
  public void getAudioSessionId() {
    if (state != PlayerState.Start || audioRecord == null) {
      return;
    }
    paused = true;
    try {
      audioRecord.stop();
    } catch (IllegalStateException e) {
      Logger.error(TAG, "pause record failed: " + e.getMessage());
    }
    synchronized (fileLock) {
      writeHeader();
    }
    notifyStateChanged(this, PlayerState.Pause);
  }

  /**
   * 结束录音并删除录音文件
   */
  public void release() {
    finishRecord();
    new File(getWavPath()).delete();
    synchronized (fileLock) {
      dataBytes = 0;
      position = 0;
    }
    notifyStateChanged(this, PlayerState.none);
  }

  @Override
  public int getErrorCode() {
    return errorCode;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public int getDurationMs() {
    synchronized (fileLock) {
      return (int) (dataBytes * 1000 / (SAMPLE_RATE * CHANNELS * 2));
    }
  }

  private void finishRecord() {
    RecordThread thread = recordThread;
    recordThread = null;
    if (thread != null) {
      thread.running = false;
      try {
        thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (audioRecord != null) {
      try {
        audioRecord.stop();
      } catch (IllegalStateException e) {
        Logger.error(TAG, "stop record failed: " + e.getMessage());
      }
      audioRecord.release();
      audioRecord = null;
    }
    synchronized (fileLock) {
      if (wavFile != null) {
        writeHeader();
        try {
          wavFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        wavFile = null;
      }
    }
  }

  // 调用者持有 fileLock
  private void writeHeader() {
    if (wavFile == null) {
      return;
    }
    ByteArrayOutputStream header = new ByteArrayOutputStream(WAV_HEADER_SIZE);
    WavHeaderWriter.writeHeader(header, dataBytes, SAMPLE_RATE, CHANNELS);
    try {
      long end = wavFile.length();
      wavFile.seek(0);
      wavFile.write(header.toByteArray());
      wavFile.seek(Math.max(end, WAV_HEADER_SIZE));
    } catch (IOException e) {
      Logger.error(TAG, "write wav header failed: " + e.getMessage());
    }
  }

  private class RecordThread extends Thread {
    private volatile boolean running = true;

    @Override
    public void run() {
      short[] buffer = new short[blockSize];
      byte[] bytes = new byte[blockSize * 2];
      while (running) {
        if (paused) {
          try {
            Thread.sleep(20);
          } catch (InterruptedException e) {
            break;
          }
          continue;
        }
        AudioRecord record = audioRecord;
        if (record == null) {
          break;
        }
        int read = record.read(buffer, 0, buffer.length);
        if (read < 0) {
          Logger.error(TAG, "read record data failed: " + read);
          notifyStateChanged(PlayerManager.this, PlayerState.Error);
          break;
        }
        if (read == 0 || paused) {
          continue;
        }
        for (int i = 0; i < read; i++) {
          bytes[i * 2] = (byte) buffer[i];
          bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
        }
        synchronized (fileLock) {
          if (wavFile == null) {
            break;
          }
          try {
            wavFile.write(bytes, 0, read * 2);
          } catch (IOException e) {
            Logger.error(TAG, "write record data failed: " + e.getMessage());
            notifyStateChanged(PlayerManager.this, PlayerState.Error);
            break;
          }
          dataBytes += read * 2;
          position = (int) (dataBytes * 1000 / (SAMPLE_RATE * CHANNELS * 2));
        }
        short[] block = new short[read];
        System.arraycopy(buffer, 0, block, 0, read);
        notifyPcm(PlayerManager.this, block);
        notifyProgress(PlayerManager.this);
      }
    }
  }
}
