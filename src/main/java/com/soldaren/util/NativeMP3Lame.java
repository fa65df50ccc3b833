package com.soldaren.util;

import app.log.Logger;

/**
 * MP3 编码器，编码工作由本地库 libmp3lame.so 完成。
 * 库没有加载成功时 isLibLoaded 返回 false，initEncoder 和 encodeSamples 返回 -1，调用者保留 wav 文件。
 */
public class NativeMP3Lame {
	private static final String TAG = "NativeMP3Lame";

	private static boolean libLoaded = false;

	static {
		try {
			NativeLoader.loadLibrary("mp3lame");
			libLoaded = true;
		} catch (Throwable e) {
			Logger.error(TAG, "load libmp3lame failed: " + e.getMessage());
		}
	}

	private static final NativeMP3Lame instance = new NativeMP3Lame();

	private long handle = 0;

	public static NativeMP3Lame getInstance() {
		return instance;
	}

	public static boolean isLibLoaded() {
		return libLoaded;
	}

	/**
	 * @param mode    声道模式（0 立体声，3 单声道）
	 * @param quality 编码质量（0 最好 ~ 9 最快）
	 */
	public synchronized int initEncoder(int channels, int sampleRate, int bitrateKbps, int mode, int quality) {
		if (!libLoaded) {
			return -1;
		}
		destroyEncoder();
		handle = nativeInit(channels, sampleRate, bitrateKbps, mode, quality);
		return handle == 0 ? -1 : 0;
	}

	public synchronized int setTargetFile(String path) {
		return handle == 0 ? -1 : nativeSetTarget(handle, path);
	}

	/** 编码 size 个16位样本并写入目标文件，返回写入的字节数，出错时返回负数 */
	public synchronized int encodeSamples(short[] samples, int size) {
		return handle == 0 ? -1 : nativeEncode(handle, samples, size);
	}

	/** 写出剩余数据，关闭目标文件，释放编码器 */
	public synchronized void destroyEncoder() {
		if (handle != 0) {
			nativeClose(handle);
			handle = 0;
		}
	}

	private native long nativeInit(int channels, int sampleRate, int bitrateKbps, int mode, int quality);

	private native int nativeSetTarget(long handle, String path);

	private native int nativeEncode(long handle, short[] samples, int size);

	private native void nativeClose(long handle);
}
