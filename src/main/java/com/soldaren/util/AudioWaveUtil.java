package com.soldaren.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 波形数据工具：WaveFile 解析16位PCM的wav文件，把音频分成20毫秒一帧，
 * 给出每帧的音量（绘制波形用），并能把其中连续的若干帧另存为wav文件（剪辑）。
 */
public class AudioWaveUtil {

	public static class WaveFile {

		public interface ProgressListener {
			/** 返回 false 时停止解析 */
			boolean reportProgress(double fractionComplete);
		}

		private String path;
		private int sampleRate;
		private int channels;
		private int samplesPerFrame;
		private int frameBytes;
		private int numFrames;
		private int dataOffset;
		private long dataSize;
		private int[] frameGains;

		public static WaveFile create(String path, ProgressListener listener) throws IOException {
			if (!new File(path).isFile()) {
				throw new FileNotFoundException(path);
			}
			WavHeaderWriter header = new WavHeaderWriter(path);
			if (!header.isValid() || header.getBitsPerSample() != 16 || header.getChannels() <= 0 || header.getSampleRate() <= 0) {
				throw new IOException("not a 16-bit PCM wav file: " + path);
			}
			WaveFile wave = new WaveFile();
			wave.path = path;
			wave.sampleRate = (int) header.getSampleRate();
			wave.channels = header.getChannels();
			wave.samplesPerFrame = Math.max(1, wave.sampleRate / 50);
			wave.frameBytes = wave.samplesPerFrame * wave.channels * 2;
			wave.dataOffset = header.getDataOffset();
			wave.dataSize = header.getDataSize() - header.getDataSize() % (wave.channels * 2);
			wave.readGains(listener);
			return wave;
		}

		private void readGains(ProgressListener listener) throws IOException {
			numFrames = (int) ((dataSize + frameBytes - 1) / frameBytes);
			frameGains = new int[numFrames];
			byte[] frame = new byte[frameBytes];
			try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
				long skip = dataOffset;
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0) {
						throw new IOException("wav file too short");
					}
					skip -= n;
				}
				for (int i = 0; i < numFrames; i++) {
					int len = (int) Math.min(frameBytes, dataSize - (long) i * frameBytes);
					int read = 0;
					while (read < len) {
						int n = in.read(frame, read, len - read);
						if (n < 0) {
							break;
						}
						read += n;
					}
					// 取第一个声道的最大振幅，缩放到 0~256
					int max = 0;
					for (int j = 0; j + 1 < read; j += channels * 2) {
						int value = Math.abs((short) ((frame[j + 1] << 8) | (frame[j] & 0xff)));
						if (value > max) {
							max = value;
						}
					}
					frameGains[i] = max >> 7;
					if (listener != null && !listener.reportProgress((double) (i + 1) / numFrames)) {
						break;
					}
				}
			}
		}

		public int getSampleRate() {
			return sampleRate;
		}

		public int getChannels() {
			return channels;
		}

		/** 每帧中每个声道的样本数 */
		public int getSamplesPerFrame() {
			return samplesPerFrame;
		}

		public int getNumFrames() {
			return numFrames;
		}

		public int[] getFrameGains() {
			return frameGains;
		}

		/**
		 * 能从文件中间直接播放的帧的字节位置；wav的帧是没有文件头的PCM数据，不能单独播放，
		 * 所以返回 -1，调用者改为整个文件加载后再 seek。
		 */
		public int getSeekableFrameOffset(int frame) {
			return -1;
		}

		/** 把从 startFrame 开始的 numFrames 帧写成一个新的wav文件 */
		public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
			startFrame = Math.max(0, Math.min(startFrame, this.numFrames));
			long begin = (long) startFrame * frameBytes;
			long end = Math.min(dataSize, begin + (long) Math.max(0, numFrames) * frameBytes);
			try (RandomAccessFile in = new RandomAccessFile(path, "r");
				 OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
				WavHeaderWriter.writeHeader(out, end - begin, sampleRate, channels);
				in.seek(dataOffset + begin);
				byte[] buffer = new byte[16 * 1024];
				long left = end - begin;
				while (left > 0) {
					int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					left -= n;
				}
			}
		}
	}
}
