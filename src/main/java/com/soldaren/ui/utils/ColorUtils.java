/*
 * Resolves colors, drawables and strings through the application context so callers need no
 * Context of their own. It uses the themed lookups where the platform offers them.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.soldaren.ringtone.RingDDApp;

public class ColorUtils {
	/**
	 * Captured once when the class loads, so RingDDApp must already have its app context when any
	 * method here is first called.
	 */
	private static Context appContext = RingDDApp.getAppContext();

	public static int getColor2(int resourceId) {
		// getColor with a theme exists from API 23, and getDrawable with a theme from API 21;
		// older versions use the unthemed calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return appContext.getResources().getColor(resourceId, appContext.getTheme());
		} else {
			return appContext.getResources().getColor(resourceId);
		}
	}

	public static Drawable getDrawable2(int resourceId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return appContext.getResources().getDrawable(resourceId, appContext.getTheme());
		} else {
			return appContext.getResources().getDrawable(resourceId);
		}
	}

	public static String getString2(int resourceId) {
		return appContext.getResources().getString(resourceId);
	}

	public static int getColor(int resourceId) {
		return getColor2(resourceId);
	}

	public static Drawable getDrawable(int resourceId) {
		return getDrawable2(resourceId);
	}

	public static String getString(int resourceId) {
		return getString2(resourceId);
	}
}
