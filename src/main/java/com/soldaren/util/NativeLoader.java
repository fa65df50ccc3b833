package com.soldaren.util;

import android.content.Context;

import com.soldaren.ringtone.RingDDApp;

import java.io.File;

/**
 * 加载本地库：先按库名从系统路径加载，失败时再找应用自己的本地库目录（lib<name>.so）。
 * 两处都没有时抛出 UnsatisfiedLinkError，由调用者处理。
 */
public class NativeLoader {

	public static void loadLibrary(String name) {
		try {
			System.loadLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			Context context = RingDDApp.getContext();
			File lib = context == null ? null
					: new File(context.getApplicationInfo().nativeLibraryDir, "lib" + name + ".so");
			if (lib == null || !lib.isFile()) {
				throw e;
			}
			System.load(lib.getAbsolutePath());
		}
	}
}
