/*
 * Holds the audio behind a waveform editor as a single shared instance and turns it into drawing
 * data and saved files. In mode 0 it collects short PCM chunks from the player through onPcm into
 * pcmBlocks; in mode 1 a background thread either parses a local file into a WaveFile with
 * per-frame gain heights (startParsing) or decodes AAC/MP3 into a temporary WAV while feeding
 * thinned samples back through onPcm (startDecoding). Progress and results reach the caller's
 * Handler as the MSG_ constants, with MSG_DECODE_FINISH marking when mode 1 data is ready.
 * getDrawData, getDurationMs and the position helpers branch on mode. setStartRatio and
 * setEndRatio pick the span that saveAs keeps, and reset or release stops the worker through the
 * shared cancelled flag.
 */
package com.soldaren.util;

import android.os.Handler;
import android.os.Message;

import com.soldaren.duoshow.R;
import com.soldaren.player.AudioDecoder;
import com.soldaren.player.NativeAACDecoder;
import com.soldaren.player.NativeMP3Decoder;
import com.soldaren.player.ObservablePlayer;
import com.soldaren.player.PlayerManager;
import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//录音编辑音频的数据处理(兼容AAC等格式，统一以pcm格式处理,波纹方式处理)
//录音后，使用该类保存和重命名文件
//编辑，提供起始和结束比例，将PCM转换为mp3或者.wav
public class WavDataProcess implements ObservablePlayer.PcmListener
{
	private static final String LOG_TAG = "WavDataProcess";
	public static final int MSG_START = 1;
	public static final int MSG_PROGRESS = 2;
	public static final int MSG_SUCCESS = 3;
	public static final int MSG_ERROR = 4;
	public static final int MSG_LOAD_FAILED = 11;
	public static final int MSG_DECODE_FINISH = 12;
	public static final int MSG_BEGIN = 13;
	private int sampleRate;
	private int channelCount;
	private AudioDecoder decoder;
	private String filePath;
	private String savePath;
	/**
	 * Set to 1 by startParsing and startDecoding, and back to 0 by reset or by any onPcm call that
	 * comes from a real player.
	 */
	private int mode = 0;  //0：数据来自播放器，1：解析或解码本地文件
	/**
	 * In mode 0 this is what getTotalSampleCount returns; it is updated outside the lock but
	 * cleared under it in reset.
	 */
	private long totalSamples = 0;//累计pcm数据样本数目
	private float startRatio = 0;   //截取录音的起始点(总长度的百分比)
	private float endRatio = 1;    //截取录音的结束点
	private AudioWaveUtil.WaveFile waveFile;
	private Thread parseThread;
	private Thread decodeThread;

	@Override
	public void onPcm(ObservablePlayer player, short[] data)
	{
		if(player != null) {
			mode = 0;
		}
		totalSamples += data.length;
		synchronized (lock){
			if((pcmBlocks != null) && (data.length > 0)){
				pcmBlocks.add(data.clone());
			}
		}
	}

	/**
	 * Parses filePath into waveFile on the worker thread, then fills mTotalGainData for mode 1
	 * drawing. The progress listener returns false once cancelled is set, which lets
	 * WaveFile.create stop early; in that case no finish message is sent.
	 */
	private class LocalParseTask implements Runnable
	{
		@Override
		public void run()
		{
			long begin = System.currentTimeMillis();
			Logger.d(LOG_TAG, "begin parse local audio file");
			handler.sendEmptyMessage(MSG_BEGIN);
			//parse local audio file
			try
			{
				waveFile =
						AudioWaveUtil.WaveFile.create(filePath, new AudioWaveUtil.WaveFile.ProgressListener() {
							@Override
							public boolean reportProgress(double fractionComplete) {
								return !cancelled;
							}
						});
				if (cancelled) {
					return;
				}
				// blockAlign takes the samples-per-frame value, so secondsToSample and
				// getDurationMs work in WaveFile frames from here on.
				sampleRate = waveFile.getSampleRate();
				channelCount = waveFile.getChannels();
				blockAlign = waveFile.getSamplesPerFrame();
				computeGains();
				handler.sendEmptyMessage(MSG_DECODE_FINISH);

			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Logger.d(LOG_TAG, "file not found exp");
				//加载失败处理
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
			catch (IOException e)
			{
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				e.printStackTrace();
				Logger.d(LOG_TAG, "IO exp");
			}
			long end = System.currentTimeMillis();
			Logger.d(LOG_TAG, "end parse local audio file, cost time:" +(end - begin));
		}

	}

	/**
	 * Decodes an AAC or MP3 file to a temporary WAV at getTempWavPath, and sends one of every
	 * channelCount * 40 decoded shorts to onPcm for the waveform. finish belongs to each task
	 * instance, so every startDecoding call starts with it false.
	 */
	private class LocalDecodeTask implements Runnable
	{
		private boolean finish = false;
		@Override
		public void run()
		{
			long begin = System.currentTimeMillis();
			handler.sendEmptyMessage(MSG_BEGIN);

			Logger.i(LOG_TAG, "begin decode local audio, path:" +filePath);
			final int outputBufSize = 8 * 1024;//输出缓冲区
			short[] outBuf = new short[outputBufSize];
			//如果decoder还为空，或者当前decoder不支持待解码文件的格式，则根据文件名称判断，重新创建decoder
			if(decoder != null){
				String[] szList = decoder.getSupportedExtensions();
				boolean useCurrentDecoder = false;
				for(int i = 0; i < szList.length; i++) {
					if( szList[i].equalsIgnoreCase(getFileExtension()) ) {
						useCurrentDecoder = true;
						Logger.d(LOG_TAG, "useCurrentDecoder = true!");
						break;
					}
				}
				if(!useCurrentDecoder) {
					decoder = null;
				}
			}

			if(decoder == null) {
				//根据文件格式，创建decoder
				if (getFileExtension().equalsIgnoreCase("aac")) {
					decoder = new NativeAACDecoder();
				} else if (getFileExtension().equalsIgnoreCase("mp3")) {
					decoder = new NativeMP3Decoder();
				} else {
					//不支持的文件
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					Logger.e(LOG_TAG, "begin decode not support format");
					return;
				}
			}

			int ret = decoder.load(filePath);
			if(ret < 0){
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				Logger.e(LOG_TAG, "decode mp3, load file failed");
				return;
			}
			channelCount = decoder.getChannels();
			sampleRate = decoder.getSampleRate();
			bitRate = decoder.getBitRate();
			durationMs = decoder.getDuration();
			// A loaded file that reports zero channels counts as a load failure, because
			// channelCount is used later as a divisor factor for the thinning rate.
			if(channelCount == 0){
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				Logger.e(LOG_TAG, "decode mp3, load file failed");
				return;
			}
			//创建用于存储mp3转wav的文件
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(getTempWavPath());
				// The header data size is estimated from the decoder's duration before any audio
				// is written, using 2 bytes per sample: 2 channels at 44100 Hz for 10000 ms gives
				// 2 * 44100 * 10000 * 2 / 1000 = 1,764,000 bytes. The long cast keeps the product
				// from overflowing int.
				WavHeaderWriter.writeHeader(fos, (int) ((long) channelCount * sampleRate * durationMs * 2 / 1000), sampleRate, channelCount);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				Logger.e(LOG_TAG, "decode mp3, create decode wav temp file failed");
				return;
			}
			while (true) {
				if (cancelled) {
					Logger.i(LOG_TAG, "cancel");
					break;
				}
				if( finish ) {
					Logger.d(LOG_TAG, "finish decoding!");
					handler.sendEmptyMessage(MSG_DECODE_FINISH);
					break;
				}
				ret = decoder.readShorts(outBuf);
				// A read of zero shorts is either the end of the stream or a pass with no output;
				// isEof decides which, and the loop exits at the top of the next pass once finish
				// is true.
				if( ret == 0 ) {
					finish = decoder.isEof();
					continue;
				}
				try {
					// Only the first ret shorts are valid in outBuf, so only they are turned into
					// bytes and appended to the WAV.
					fos.write(IoUtils.shortsToBytes(outBuf, 0, ret));
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_LOAD_FAILED);
					Logger.e(LOG_TAG, "decode mp3, write decode wav temp file failed");
					break;
				}

				short[] temp;
				int destLen, i, j;
				/* Keep one sample out of every (channelCount * 40) decoded samples for drawing */
				int dataRate = channelCount * 40;
				// For stereo the rate is 80, so an 8192-short read gives destLen 102 and keeps
				// outBuf[0], outBuf[80], ... outBuf[8080]. blockSize is overwritten with each
				// chunk's length, which is what getBlockSize returns in mode 1.
				destLen = ret / dataRate;
				blockSize = destLen;

				temp = new short[destLen];
				for (j = 0, i = 0; j < destLen && i < ret;) {
					temp[j] = outBuf[i];
					j++;
					i = j * dataRate;
				}

				onPcm(null, temp);
			}

			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			long end = System.currentTimeMillis();
			Logger.i(LOG_TAG, "finish decode local audio, cost time:" +(end - begin));
		}
	}

	private int bitRate;
	private int durationMs;
	private int blockAlign;
	private ArrayList<short[]> pcmBlocks;
	private int blockSize;

	/**
	 * Guards pcmBlocks, which the player thread, the decode thread and drawing callers all touch.
	 */
	private Object lock = new Object();
	private Handler handler;
	/**
	 * volatile so the worker threads see a cancel request set from the caller's thread without
	 * extra locking.
	 */
	private volatile boolean cancelled;

	/**
	 * Private, so the instance comes only from InstanceHolder; creating it registers this object
	 * for PCM from PlayerManager for as long as it lives, until release.
	 */
	private WavDataProcess()
	{
		pcmBlocks = new ArrayList<>();
		PlayerManager.getInstance().addPcmListener(this);
	}



	/**
	 * Any running worker is cancelled, interrupted and joined before the new one starts, so two
	 * tasks never write the shared fields at once. cancelled must be cleared only after that join,
	 * or the new task would stop at once. A missing file is only logged here; the task reports
	 * MSG_LOAD_FAILED when it fails to open it.
	 */
	public void startParsing(String filePath, Handler handler){
		if( (decodeThread != null) && (decodeThread.isAlive()) ) {
			cancelled = true;
			decodeThread.interrupt();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		synchronized (lock) {
			pcmBlocks.clear();
		}
		if( !new File(filePath).exists() ){
			Logger.e(LOG_TAG, "file not exist, :" +filePath);
		}
		this.filePath = filePath;
		Logger.i(LOG_TAG, "local file path:" +this.filePath);

		this.handler = handler;
		cancelled = false;
		decodeThread = new Thread(new LocalParseTask());
		decodeThread.setName("decode local audio thread");
		decodeThread.start();
		mode = 1;
	}

	/**
	 * Follows the same stop, clear and restart order as startParsing, but runs LocalDecodeTask, so
	 * only pcmBlocks is filled and waveFile is left as it was.
	 */
	public void startDecoding(String filePath, Handler handler){
		if( (decodeThread != null) && (decodeThread.isAlive()) ) {
			cancelled = true;
			decodeThread.interrupt();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		synchronized (lock) {
			pcmBlocks.clear();
		}
		if( !new File(filePath).exists() ){
			Logger.e(LOG_TAG, "file not exist, :" +filePath);
		}
		this.filePath = filePath;
		this.handler = handler;
		cancelled = false;
		decodeThread = new Thread(new LocalDecodeTask());
		decodeThread.setName("decode local audio thread");
		decodeThread.start();
		mode = 1;
	}

	/**
	 * Unregisters from PlayerManager after reset, so no further onPcm calls arrive from the
	 * player.
	 */
	public void release(){
		Logger.d(LOG_TAG, "release");

		reset();
		PlayerManager.getInstance().removePcmListener(this);
	}

	/**
	 * Joins a running worker without interrupting it, relying on the task to notice cancelled at
	 * its next check. The crop span returns to the whole file (0 to 1) and the decoder is
	 * released, so the next startDecoding creates a fresh one.
	 */
	public void reset(){
		if( (decodeThread != null) && (decodeThread.isAlive()) ) {
			cancelled = true;
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		mode = 0;
		startRatio = 0;
		endRatio = 1;
		synchronized (lock) {
			pcmBlocks.clear();
			totalSamples = 0;
		}

		if(decoder != null) {
			decoder.release();
			decoder = null;
			Logger.d(LOG_TAG, "decoder release");
		}
	}

	public void cancelParsing() {
		if( (parseThread != null) && (parseThread.isAlive()) ) {
			cancelled = true;
			try {
				parseThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    //求以n为底b的对数
    public static class LogMath {
        /**
         * Returns log(b) / log(n); for b = 8 and n = 2 it gives 3.
         */
        public static double logBase(double b, double n) {
            return Math.log(b)/Math.log(n);
        }
    }

	/**
	 * Runs the save on a new thread and reports through callback. In mode 0 the player's recorded
	 * WAV is passed to saveCopy. In mode 1 the whole span is renamed when source and target share
	 * a parent directory and copied otherwise, and any other span is cut from waveFile by frame
	 * positions.
	 */
	public void saveAs(final String savePath, final Handler callback){
		this.savePath = savePath;
		this.handler = callback;
		//1、直接复制或者重命名文件
		//2、截取某一段录音保存到文件
		if(mode == 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveCopy(PlayerManager.getInstance().getRecordPath("wav"), savePath, callback);
				}
			}).start();
		} else {
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_START);
					Logger.d(LOG_TAG, "begin to save, edit mode, local file:" +savePath);
					if (startRatio == 0 && endRatio == 1) {
						File inFile = new File(filePath);
						File outFile = new File(savePath);
						if (inFile.getParent().equals(outFile.getParent())) {
							if (FileUtils.renameFile(filePath, savePath)) {
								callback.sendEmptyMessage(MSG_SUCCESS);
							} else {
								Message msg = callback.obtainMessage();
								msg.what = MSG_ERROR;
								msg.obj = "保存失败，重命名文件出错";
								callback.sendMessage(msg);
								Logger.e(LOG_TAG, "保存失败，重命名文件出错， audio path:" +filePath +", savePath:" +savePath);
							}
						} else {
							if (FileUtils.copyFile(inFile, outFile)) {
								callback.sendEmptyMessage(MSG_SUCCESS);
							} else {
								Message msg = callback.obtainMessage();
								msg.what = MSG_ERROR;
								msg.obj = "保存失败，拷贝文件出错";
								callback.sendMessage(msg);
								Logger.e(LOG_TAG, "保存失败，拷贝文件出错， audio path:" +filePath +", savePath:" +savePath);
							}
						}
					} else {
						// Ratios become seconds and then frame indices: for a 60000 ms file with
						// startRatio 0.25 and endRatio 0.5, startTime is 15 s and endTime 30 s
						// before secondsToSample rounds them to frames.
						double startTime = getDurationMs() * startRatio * 1E-3;
						double endTime = getDurationMs() * endRatio * 1E-3;
						int startPos = secondsToSample(startTime);
						int endPos = secondsToSample(endTime);
						int duration = (int) ((endTime - startTime) + 0.5);
						Logger.d(LOG_TAG, "save ring, duration:" +duration);

						File saveFile = new File(savePath);
						try {
							waveFile.writeFile(saveFile,
									startPos,
									endPos - startPos);

							AudioWaveUtil.WaveFile.ProgressListener progress = new AudioWaveUtil.WaveFile.ProgressListener() {
								@Override
								public boolean reportProgress(double fractionComplete) {
									return true;
								}
							};
							// The saved file is parsed again with a listener that never cancels;
							// any failure there lands in the same catch as the write.
							AudioWaveUtil.WaveFile.create(savePath, progress);
						} catch (Exception e) {
							String result;
							// Only this exact exception message selects the storage-full text;
							// every other exception gets the general save-error string.
							if ("No space left on device".equals(e.getMessage())) {
								result = RingDDApp.getInstance().getResources().getString(R.string.record_ring_sd_full);
							} else {
								result = RingDDApp.getInstance().getResources().getString(R.string.record_save_error);
							}
							Message msg = new Message();
							msg.what = MSG_ERROR;
							msg.obj = result;
							handler.sendMessage(msg);
							Logger.d(LOG_TAG, "begin to save, edit mode, save error, msg:" +result);
							return;
						}

						Logger.d(LOG_TAG, "begin to save, edit mode, save complete");
						handler.sendEmptyMessage(MSG_SUCCESS);
					}
				}
			}.start();
		}
	}

	/**
	 * Mode 0 maps a time to a byte offset in proportion to the WAV data after its 44-byte header:
	 * a 176444-byte file with 1000 ms duration and ms = 500 gives 500/1000 * 176400 = 88200. Mode
	 * 1 returns the WaveFile's seekable offset for that frame, or 0 before a file has been parsed.
	 */
	public int msToSamplePos(int ms){
		if(mode == 0) {
			File pcmFile = new File(PlayerManager.getInstance().getWavPath());
			long fileSize = pcmFile.length();
			fileSize -= 44;  //减去wav文件头的大小
			return  (int)(((float)ms/(float)getDurationMs()) *fileSize);
		} else {
			int sampleNo = secondsToSample(((double) ms) * 0.001);
			if(waveFile != null) {
				return waveFile.getSeekableFrameOffset(sampleNo);
			} else {
				return 0;
			}
		}
	}

	public int getBlockSize()
	{
		int bufSize = 0;
		if(mode == 0) {
			bufSize = PlayerManager.getInstance().getBlockSize();
		}else{
			bufSize = blockSize;
		}
		return bufSize;
	}

	/**
	 * Produces at most resample shorts for the waveform view. In mode 0 it reads raw PCM from
	 * pcmBlocks between the two block numbers, where an endBlockNum of 0 means up to the last
	 * stored block. In mode 1 it stretches or shrinks mTotalGainData, where each value from 0 to 1
	 * becomes 0 to 32767. A null result means there is nothing to draw.
	 */
	public synchronized short[] getDrawData(int startBlockNum, int endBlockNum,int resample)
	{
		short[] drawData;
		if(getMode() == 0) {
			if (getBlockSize() == 0) {
				Logger.e(LOG_TAG, "getBlockBufferSize == 0");
				return null;
			}
			synchronized (lock) {
				try {
					if (endBlockNum == 0) {
						endBlockNum = pcmBlocks.size();
					}
					if (endBlockNum <= startBlockNum) {
						Logger.e(LOG_TAG, "getDrawData  end <= begin");
						return null;
					}
					int drawLength = (endBlockNum - startBlockNum) * getBlockSize();
					int blockSize = getBlockSize();
					int i;
					if (drawLength <= resample) {
						drawData = new short[drawLength];
						//如果录音长度比draw buffer给的长度还短，只取前一部分(从begin到有效录音数据)
						for (i = 0; i < drawLength; i++) {
							// Block and offset come from the flat index: with blockSize 100 and
							// startBlockNum 2, i = 250 reads pcmBlocks.get(4)[50].
							drawData[i] = pcmBlocks.get(i / blockSize + startBlockNum)[i % blockSize];
						}
					} else {
						//录音长度比给的draw buffer length还长，需要分段
						drawData = new short[resample];

						i = 0;
						// With drawLength 1000 and resample 250 the offset is 4, so every fourth
						// sample is taken. The loop stops early if a block beyond those stored
						// would be needed, leaving the rest of drawData zero.
						float offset = (float) drawLength / resample;
						for (int drawIndex = 0; drawIndex < resample; drawIndex++) {
							i = (int) (drawIndex * offset);
							if (i / blockSize + startBlockNum < pcmBlocks.size()) {
								drawData[drawIndex] = pcmBlocks.get(i / blockSize + startBlockNum)[i % blockSize];
							} else {
								break;
							}
						}
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					Logger.e(LOG_TAG, "getDrawData  return null");
					return null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Logger.e(LOG_TAG, "getDrawData  return null");
					return null;
				}
			}
		}else{
			if (mTotalGainData == null)
				return null;

			if (mTotalGainData.length == 0)
				return null;
			if(mTotalGainData.length < resample){
				//原始数据太少，根据调节的坐标轴长度，填充原始数据
				double scaleRate = resample/(double)mTotalGainData.length;
				short[] tempData = new short[resample];
				int lastCornerXValue = 0;
				int cornerXValue;


				for (int i = 0; i < mTotalGainData.length; i++) {
					cornerXValue = (int) (i * scaleRate);
					if (cornerXValue < resample) {
						tempData[cornerXValue] = (short) (mTotalGainData[i] * 32767);


						if (i != 0) {
							for (int j = lastCornerXValue + 1; j < cornerXValue; j++) {
								tempData[j] = (short) (tempData[j - 1] +
										(tempData[cornerXValue] - tempData[lastCornerXValue]) / scaleRate);
							}
						}
						lastCornerXValue = cornerXValue;
					} else {
						break;
					}
				}
				drawData = tempData;
				Logger.d(LOG_TAG,"mTotalGainData.length < resamplesize, length:" +mTotalGainData.length);
			}else{
				//取数据范围固定，每隔二个或者三个原始数据取一个数据
				short[] tempData = new short[resample];
				// Shrinking: with 1000 values and resample 400 the rate is 2.5, so x = 1 reads i =
				// 2 and stores the mean of values 2 and 1. Only x = 0 uses a single value, because
				// i - 1 would be out of range.
				float scaleRate = (float) mTotalGainData.length / resample;
				int i = 0;
				int cornerXValue = 0;
				while (cornerXValue < resample && i < mTotalGainData.length) {
					if (cornerXValue == 0){
						tempData[cornerXValue] = (short) (mTotalGainData[i] * 32767);
					}else {
						tempData[cornerXValue] = (short) ((mTotalGainData[i] + mTotalGainData[i - 1]) * 0.5 * 32767);
					}
					cornerXValue++;
					i = (int) (cornerXValue * scaleRate);
				}
				drawData = tempData;
                Logger.d(LOG_TAG,"mTotalGainData.length > resamplesize, length:" +mTotalGainData.length +" resample size:" +resample);
			}
		}
		return drawData;
	}

	public String getFileExtension() {
		String extension;
		if(filePath == null || filePath.equals("")) {
			extension = "";
		} else {
			extension = FileUtils.getFileExtension(filePath);
		}
		return extension;
	}

	public String getFileName(){
		String fileName;
		if(filePath == null || filePath.equals("")){
			fileName = "";
		}else{
			fileName = FileUtils.getBaseName(filePath);
		}
		return fileName;
	}

	/**
	 * In mode 1 numSecs actually holds the sample rate, so duration is samplesPerFrame /
	 * sampleRate * frames * 1000: 1152 samples per frame at 44100 Hz over 1000 frames gives about
	 * 26122 ms. It is 0 before a file has been parsed or when the rate is not positive.
	 */
	public int getDurationMs(){
		int duration;
		if(mode == 0) {
			duration = PlayerManager.getInstance().getDurationMs();
		} else {
			if(waveFile != null) {
				double numSecs = waveFile.getSampleRate();
				double secsPerSample = 0.0;
				if(numSecs > 0.0) {
					secsPerSample = 1.0 * waveFile.getSamplesPerFrame() / numSecs;
				}
				duration = (int)(secsPerSample * waveFile.getNumFrames() * 1000);
			} else {
				duration = 0;
			}
		}
		return duration;
	}

	public String getFilePath(){
		String path;
		if(mode == 0) {
			path = PlayerManager.getInstance().getWavPath();
		} else {
			path = filePath;
		}
		return path;
	}

	public int getEditDurationMs(){
		// For a 60000 ms file with ratios 0.25 and 0.75 this gives 30000 ms.
		return (int)(getDurationMs() * (endRatio -startRatio));
	}

	/**
	 * Mode 0 counts PCM shorts received through onPcm; mode 1 counts frames that have gain values,
	 * which only the parse path fills.
	 */
	public long getTotalSampleCount() {
		if (getMode() == 0) {
			return totalSamples;
		}
		if (mTotalGainData != null) {
			return mTotalGainData.length;
		}
		return 0;
	}

	public void setStartRatio(float startRatio) {
		this.startRatio = startRatio;
	}

	public void setEndRatio(float endRatio) {
		this.endRatio = endRatio;
	}

	private void sendError(Handler callback, String error) {
		if (callback != null) {
			Message msg = callback.obtainMessage();
			msg.what = MSG_ERROR;
			msg.obj = error;
			callback.sendMessage(msg);
		}
	}

	/**
	 * Despite the names, savePath here is the source and toSave the target. Equal paths succeed
	 * without touching the file. A partial span is cut as milliseconds: a 30000 ms duration with
	 * ratios 0.2 and 0.5 passes 6000 and 15000 to the cutter.
	 */
	private void saveCopy(final String savePath,final String toSave,final Handler callback){
		try {
			callback.sendEmptyMessage(MSG_START);
			if( savePath.equals(toSave) ){
				callback.sendEmptyMessage(MSG_SUCCESS);
				return;
			}
			if( (startRatio == 0) &&(endRatio == 1)){
				//复制或者重命名文件
				File inFile = new File(savePath);
				File outFile = new File(toSave);
				if( inFile.getParent().equals(outFile.getParent())){
					//重命名文件
					if( FileUtils.renameFile(savePath,toSave)){
						callback.sendEmptyMessage(MSG_SUCCESS);
					}else{
						//错误
						sendError(callback, "保存失败，文件重命名出错");
					}
				}else{
					//copy文件
					if(FileUtils.copyFile(inFile, outFile)){
						callback.sendEmptyMessage(MSG_SUCCESS);
					}else{
						//错误
						sendError(callback, "保存失败，文件拷贝出错");
					}
				}
			}
			else{
				int duration = getDurationMs();
				final float start = startRatio;
				final float end = endRatio;
				Mp3Editor.Mp3Cutter chooser = new Mp3Editor.Mp3Cutter(savePath);
				chooser.cut((long)(start*duration),(long)(end*duration),toSave);
				callback.sendEmptyMessage(MSG_SUCCESS);
			}
		} catch (Mp3Editor.MP3Exception e) {
			Logger.e(LOG_TAG, "MP3Exception");
			//错误
			sendError(callback, "保存失败，MP3Exception");
			e.printStackTrace();
		} catch (IOException e) {
			Logger.e(LOG_TAG, "IOException");
			//错误
			sendError(callback, "保存失败，IOException");
			e.printStackTrace();
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The instance is built on first use through InstanceHolder, which the JVM's class
	 * initialisation makes happen once.
	 */
	public static WavDataProcess getInstance()
	{
		return InstanceHolder.instance;
	}

	/**
	 * Rounds to the nearest frame, since blockAlign holds samples per frame: 2 s at 44100 Hz with
	 * 1152 samples per frame is 76.56 + 0.5, giving 77.
	 */
	public int secondsToSample(double seconds) {
		return (int)((1.0 * seconds * sampleRate / blockAlign) + 0.5);
	}


	private double[] mTotalGainData;

	/**
	 * Turns per-frame gains into draw heights from 0 to 1. Each gain is first averaged with its
	 * neighbours; three or more frames use a 3-tap mean and two-tap means at the ends. Values are
	 * then scaled to fit 0 to 255 and binned, and the histogram moves the floor and ceiling. For
	 * 1000 frames that means at least 50 frames at the bottom and at least 10 at the top are
	 * clipped. The result is squared, so a midpoint of 0.5 draws as 0.25. With zero frames every
	 * array is empty and nothing is read from vols.
	 */
	private void computeGains() {
		//取出音量数据
		int totalSamples = waveFile.getNumFrames();
		int[] vols = waveFile.getFrameGains();

		double[] totalGainsData = new double[totalSamples];
		if(totalSamples == 1) {
			totalGainsData[0] = vols[0];
		} else if(totalSamples == 2){
			totalGainsData[0] = vols[0];
			totalGainsData[1] = vols[1];
		} else if(totalSamples > 2){
			totalGainsData[0] = vols[0] / 2.0 + vols[1] / 2.0;
			for (int i = 1; i < totalSamples - 1; i++) {
				totalGainsData[i] = vols[i - 1] / 3.0 + vols[i] / 3.0 + vols[i + 1] / 3.0;
			}
			totalGainsData[totalSamples - 1] = vols[totalSamples - 2] / 2.0 + vols[totalSamples - 1] / 2.0;
		}

		// Starting at 1.0 rather than the first value means gains that are all at or below 1 are
		// never scaled up.
		double maxGain = 1.0;
		for (int i = 0; i < totalSamples; i++) {
			if (totalGainsData[i] > maxGain) {
				maxGain = totalGainsData[i];
			}
		}
		double scaleFactor = 1.0;
		if (maxGain > 255.0) {
			scaleFactor = 255 / maxGain;
		}

		// Build histogram of 256 bins and figure out the new scaled max
		maxGain = 0;
		int gainHist[] = new int[256];
		for (int i = 0; i < totalSamples; i++) {
			int smoothedGain = (int) (totalGainsData[i] * scaleFactor);
			if (smoothedGain < 0)
				smoothedGain = 0;
			if (smoothedGain > 255)
				smoothedGain = 255;

			if (smoothedGain > maxGain)
				maxGain = smoothedGain;

			gainHist[smoothedGain]++;
		}

		// Re-calibrate the min to be 5%
		double minGain = 0;
		int sum = 0;
		while (minGain < 255 && sum < totalSamples / 20) {
			sum += gainHist[(int) minGain];
			minGain++;
		}

		// Re-calibrate the max to be 99%
		sum = 0;
		while (maxGain > 2 && sum < totalSamples / 100) {
			sum += gainHist[(int) maxGain];
			maxGain--;
		}

		// Compute the heights
		double[] heights = new double[totalSamples];
		double range = maxGain - minGain;
		for (int i = 0; i < totalSamples; i++) {
			double value = (totalGainsData[i] * scaleFactor - minGain) / range;
			if (value < 0.0)
				value = 0.0;
			if (value > 1.0)
				value = 1.0;
			heights[i] = value * value;
		}

		mTotalGainData = new double[totalSamples];
		for (int i = 0; i < totalSamples; i++)
			mTotalGainData[i] = heights[i];
	}

	//---------------------------------------------------------------------------------------------------
	public static class InstanceHolder
	{
		public static WavDataProcess instance = new WavDataProcess();
	}

	static {
		try {
			NativeLoader.loadLibrary("mp3lame");
		}
		catch (UnsatisfiedLinkError e){
			Logger.e(LOG_TAG, "加载libmp3lame失败");
			e.printStackTrace();
		}
	}
	private void encodeWavToMp3(String filePath, Handler callback) {
		Logger.i(LOG_TAG, "encodeWavToMp3 in");
		long startTime = System.currentTimeMillis();
		callback.sendEmptyMessage(MSG_START);
		RandomAccessFile raf = null;
		try {
			NativeMP3Lame.getInstance().initEncoder(channelCount, sampleRate, 128, channelCount == 1 ? 3 : 0, 5);
			NativeMP3Lame.getInstance().setTargetFile(filePath);
			raf = new RandomAccessFile(getTempWavPath(), "r");
			long toatalSize = raf.length();
			//使文件的读写指针在两字节上
			raf.seek((long)(toatalSize*startRatio)%2==0?(long)(toatalSize*startRatio):(long)(toatalSize*startRatio)+1);
			byte[] rawData = new byte[1024 * 16];   //16K
			int readSize, encodeSampleSize;
			int count = 0;
			int total = (int)(toatalSize*(endRatio-startRatio)/(16384));
			while (true){
				if (cancelled) {
					Logger.d(LOG_TAG, "cancel");
					break;
				}
				long filePointer = raf.getFilePointer();
				if(endRatio!=1 && filePointer >= (long)(toatalSize*endRatio)){
					Logger.w(LOG_TAG, "decoding to the edit end pos");
					break;
				}
				if(endRatio!=1 && (long)(toatalSize*endRatio-filePointer) < (1024 * 16)) {
					Logger.w(LOG_TAG, "remaining data not enough, read:" +(int)(toatalSize*endRatio-filePointer) +"  curreadsize:" +filePointer +"  totalSize:" +toatalSize);
					readSize = raf.read(rawData, 0, (int)(toatalSize*endRatio-filePointer));
				} else{
					readSize = raf.read(rawData);
				}
				if (readSize <= 0) {
					Logger.w(LOG_TAG, "decoding to the file end");
					break;
				}

				encodeSampleSize = NativeMP3Lame.getInstance().encodeSamples(IoUtils.bytesToShorts(rawData, 0, readSize), readSize / 2);
				Logger.d(LOG_TAG, "process:" + ((int) (((float)count / (float)total) * 100)) + " encode code:" + encodeSampleSize);
				count++;
				Message msg = new Message();
				msg.what = MSG_PROGRESS;
				msg.obj = ((int) (((float)count / (float)total) * 100));
				handler.sendMessage(msg);
			}
			if (!cancelled) {
				callback.sendEmptyMessage(MSG_SUCCESS);
				long endTime = System.currentTimeMillis();
				Logger.i(LOG_TAG, "decode wav to mp3 success, cost time:" + (endTime - startTime));
			}
		} catch (FileNotFoundException e) {
			callback.sendEmptyMessage(MSG_ERROR);
			e.printStackTrace();
			Logger.e(LOG_TAG, "FileNotFoundException");
		} catch (IOException e) {
			callback.sendEmptyMessage(MSG_ERROR);
			e.printStackTrace();
			Logger.e(LOG_TAG, "IOException");
		} finally {
			NativeMP3Lame.getInstance().destroyEncoder();
			if ((raf != null)) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * One fixed file in the recordings directory, so each decode overwrites the previous temporary
	 * WAV.
	 */
	private String getTempWavPath() {
		return PathUtil.getDir2(PathUtil.RECORDINGS_DIR_ID) + "decode.wav";
	}
}
