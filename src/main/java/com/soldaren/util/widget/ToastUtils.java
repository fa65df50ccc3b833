/*
 * Toasts shown with the application context, from any thread: a call off the main thread is
 * posted to the main handler. Each show cancels the toast shown before it, so quick successive
 * messages do not queue up.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.soldaren.ringtone.RingDDApp;

public class ToastUtils {
	private static Toast toast;

	public static void show(CharSequence text) {
		showWithDuration(text, Toast.LENGTH_SHORT);
	}

	public static void show(int resId) {
		showToast(resId, Toast.LENGTH_SHORT);
	}

	public static void show(CharSequence text, int duration) {
		showWithDuration(text, duration);
	}

	public static void showShort(CharSequence text) {
		showWithDuration(text, Toast.LENGTH_SHORT);
	}

	public static void showText(CharSequence text) {
		show(text);
	}

	public static void showMessage(CharSequence text) {
		show(text);
	}

	public static void showMessageRes(int resId) {
		show(resId);
	}

	public static void showResource(int resId) {
		show(resId);
	}

	public static void showToast(CharSequence text) {
		show(text);
	}

	public static void showToast(CharSequence text, int duration) {
		showWithDuration(text, duration);
	}

	public static void showToast(int resId, int duration) {
		Context context = RingDDApp.getAppContext();
		if (context != null) {
			showWithDuration(context.getText(resId), duration);
		}
	}

	public static void showToastWithDuration(CharSequence text, int duration) {
		showWithDuration(text, duration);
	}

	public static void showWithDuration(final CharSequence text, final int duration) {
		final Context context = RingDDApp.getAppContext();
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			makeToast(context, text, duration);
		} else {
			RingDDApp.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					makeToast(context, text, duration);
				}
			});
		}
	}

	private static void makeToast(Context context, CharSequence text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
