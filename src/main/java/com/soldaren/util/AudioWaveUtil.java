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
import java.util.Arrays;

/**
 * 波形数据工具：WaveFile 解析16位PCM的wav文件（把音频分成20毫秒一帧）或 MPEG 音频（MP3，Layer III）文件
 * （按文件中的帧），给出每帧的音量（绘制波形用），并能把其中连续的若干帧另存为同格式的文件（剪辑）。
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
		private int[] frameOffsets;   // MP3：每帧在文件中的字节位置；wav 为 null
		private int[] frameLengths;

		public static WaveFile create(String path, ProgressListener listener) throws IOException {
			if (!new File(path).isFile()) {
				throw new FileNotFoundException(path);
			}
			WavHeaderWriter header = new WavHeaderWriter(path);
			WaveFile wave = new WaveFile();
			wave.path = path;
			if (!header.isValid()) {
				wave.readMpegFrames(listener);
				return wave;
			}
			if (header.getBitsPerSample() != 16 || header.getChannels() <= 0 || header.getSampleRate() <= 0) {
				throw new IOException("not a 16-bit PCM wav file: " + path);
			}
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

		private static final int[] BITRATE_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		private static final int[] BITRATE_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		private static final int[] SAMPLE_RATE = {44100, 48000, 32000};

		/**
		 * 逐帧读取 MPEG 音频（Layer III）：跳过开头的 ID3v2 标签和不是帧同步字的字节；
		 * 帧头给出版本、比特率、采样率、填充位和声道模式，由此算出帧长。
		 * 第一帧之后只接受版本和采样率相同的帧头（避免把数据中的假同步字当作帧）。
		 */
		private void readMpegFrames(ProgressListener listener) throws IOException {
			long fileLength = new File(path).length();
			int start = 0;
			try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
				byte[] tag = new byte[10];
				if (in.read(tag) == 10 && tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
					// 标签长度为 syncsafe 整数（每字节7位），不含10字节的标签头和可能的10字节标签尾
					start = 10 + ((tag[6] & 0x7f) << 21 | (tag[7] & 0x7f) << 14 | (tag[8] & 0x7f) << 7 | (tag[9] & 0x7f))
							+ ((tag[5] & 0x10) != 0 ? 10 : 0);
				}
			}
			frameOffsets = new int[256];
			frameLengths = new int[256];
			frameGains = new int[256];
			int firstHeader = 0;
			byte[] frame = new byte[4096];
			try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
				long pos = 0;
				while (pos < start) {
					long n = in.skip(start - pos);
					if (n <= 0) {
						break;
					}
					pos += n;
				}
				int header = 0;
				int b;
				while ((b = in.read()) >= 0) {
					header = header << 8 | b;
					pos++;
					int version = (header >> 19) & 3;   // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
					int bitrateIndex = (header >> 12) & 15;
					int rateIndex = (header >> 10) & 3;
					if ((header & 0xffe00000) != 0xffe00000 || version == 1 || ((header >> 17) & 3) != 1
							|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3
							|| (numFrames > 0 && (header & 0x180c00) != (firstHeader & 0x180c00))) {
						continue;
					}
					int rate = SAMPLE_RATE[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
					int bitrate = (version == 3 ? BITRATE_V1 : BITRATE_V2)[bitrateIndex] * 1000;
					int length = (version == 3 ? 144 : 72) * bitrate / rate + ((header >> 9) & 1);
					int read = 0;
					while (read < length - 4) {
						int n = in.read(frame, read, length - 4 - read);
						if (n < 0) {
							break;
						}
						read += n;
					}
					if (read < length - 4) {
						break;   // 文件末尾不完整的帧
					}
					if (numFrames == 0) {
						firstHeader = header;
						sampleRate = rate;
						channels = ((header >> 6) & 3) == 3 ? 1 : 2;
						samplesPerFrame = version == 3 ? 1152 : 576;
					}
					if (numFrames == frameOffsets.length) {
						frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
						frameLengths = Arrays.copyOf(frameLengths, numFrames * 2);
						frameGains = Arrays.copyOf(frameGains, numFrames * 2);
					}
					frameOffsets[numFrames] = (int) (pos - 4);
					frameLengths[numFrames] = length;
					frameGains[numFrames] = frameGain(frame, version == 3, (header & 0x10000) == 0);
					numFrames++;
					pos += length - 4;
					header = 0;
					if (listener != null && !listener.reportProgress((double) pos / fileLength)) {
						break;
					}
				}
			}
			if (numFrames == 0) {
				throw new IOException("no MPEG audio frame: " + path);
			}
			frameGains = Arrays.copyOf(frameGains, numFrames);
		}

		/**
		 * 一帧的音量：帧头后的边信息（side info，有CRC时在2字节CRC之后）中各颗粒（granule）各声道的
		 * global_gain（量化步长，0~255，越大声音越响）取最大值；part2_3_length 为0的颗粒没有频谱数据，是静音。
		 */
		private int frameGain(byte[] body, boolean mpeg1, boolean crc) {
			int bit = (crc ? 16 : 0) + (mpeg1 ? 9 + (channels == 1 ? 5 : 3) + channels * 4 : 8 + (channels == 1 ? 1 : 2));
			int max = 0;
			for (int i = (mpeg1 ? 2 : 1) * channels; i > 0; i--) {
				int part23Length = bits(body, bit, 12);
				int globalGain = bits(body, bit + 21, 8);
				if (part23Length > 0 && globalGain > max) {
					max = globalGain;
				}
				bit += mpeg1 ? 59 : 63;
			}
			return max;
		}

		private static int bits(byte[] data, int bit, int count) {
			int value = 0;
			for (int i = bit; i < bit + count; i++) {
				value = value << 1 | ((data[i >> 3] >> (7 - (i & 7))) & 1);
			}
			return value;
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
		 * 能从文件中间直接播放的帧的字节位置：MP3 为该帧的帧头位置（frame 等于帧数时为最后一帧的结尾）；
		 * wav的帧是没有文件头的PCM数据，不能单独播放，所以返回 -1，调用者改为整个文件加载后再 seek。
		 */
		public int getSeekableFrameOffset(int frame) {
			if (frameOffsets == null || frame < 0 || frame > numFrames) {
				return -1;
			}
			return frame == numFrames ? frameOffsets[numFrames - 1] + frameLengths[numFrames - 1] : frameOffsets[frame];
		}

		/** 把从 startFrame 开始的 numFrames 帧写成一个新的同格式文件（MP3 逐帧原样复制） */
		public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
			startFrame = Math.max(0, Math.min(startFrame, this.numFrames));
			if (frameOffsets != null) {
				int end = Math.min(this.numFrames, startFrame + Math.max(0, numFrames));
				try (RandomAccessFile in = new RandomAccessFile(path, "r");
					 OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
					byte[] frame = new byte[4096];
					for (int i = startFrame; i < end; i++) {
						in.seek(frameOffsets[i]);
						in.readFully(frame, 0, frameLengths[i]);
						out.write(frame, 0, frameLengths[i]);
					}
				}
				return;
			}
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
