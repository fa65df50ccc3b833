package com.soldaren.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 按时间截取音频文件：MP3 按帧复制（不需要重新编码），
 * 录音得到的 wav 文件（没有MP3编码库时）按 AudioWaveUtil.WaveFile 的帧截取。
 */
public class Mp3Editor {

	public static class MP3Exception extends Exception {
		public MP3Exception(String message) {
			super(message);
		}
	}

	public static class Mp3Cutter {
		private static final int[] BITRATE_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		private static final int[] BITRATE_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		private static final int[] SAMPLE_RATE = {44100, 48000, 32000};

		private final String path;

		public Mp3Cutter(String path) throws MP3Exception {
			if (!new File(path).isFile()) {
				throw new MP3Exception("file not found: " + path);
			}
			this.path = path;
		}

		/** 截取 [startMs, endMs) 的音频写入 outPath */
		public void cut(long startMs, long endMs, String outPath) throws MP3Exception, IOException {
			byte[] data;
			boolean wav;
			try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
				wav = in.length() >= 12 && in.readInt() == 0x52494646;   // "RIFF"
				data = new byte[wav ? 0 : (int) in.length()];
				in.seek(0);
				in.readFully(data);
			}
			if (wav) {
				AudioWaveUtil.WaveFile wave = AudioWaveUtil.WaveFile.create(path, null);
				double framesPerMs = wave.getSampleRate() / 1000.0 / wave.getSamplesPerFrame();
				int start = (int) (startMs * framesPerMs + 0.5);
				wave.writeFile(new File(outPath), start, (int) (endMs * framesPerMs + 0.5) - start);
				return;
			}
			int pos = 0;
			if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
				// ID3v2 标签，长度为 syncsafe 整数
				pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
			}
			long samples = 0;
			int frames = 0;
			try (OutputStream out = new FileOutputStream(outPath)) {
				while (pos + 4 <= data.length) {
					int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
					int version = (h >> 19) & 3;   // 3: MPEG1, 2: MPEG2, 0: MPEG2.5
					int bitrateIndex = (h >> 12) & 15;
					int rateIndex = (h >> 10) & 3;
					if ((h & 0xffe00000) != 0xffe00000 || version == 1 || ((h >> 17) & 3) != 1
							|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
						pos++;   // 不是 Layer III 帧头，继续寻找同步字
						continue;
					}
					int sampleRate = SAMPLE_RATE[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
					int bitrate = (version == 3 ? BITRATE_V1 : BITRATE_V2)[bitrateIndex] * 1000;
					int length = (version == 3 ? 144 : 72) * bitrate / sampleRate + ((h >> 9) & 1);
					long timeMs = samples * 1000 / sampleRate;
					if (timeMs >= endMs) {
						break;
					}
					if (timeMs >= startMs) {
						out.write(data, pos, Math.min(length, data.length - pos));
						frames++;
					}
					samples += version == 3 ? 1152 : 576;
					pos += length;
				}
			}
			if (frames == 0) {
				throw new MP3Exception("no mp3 frame in range " + startMs + "-" + endMs + ": " + path);
			}
		}
	}
}
