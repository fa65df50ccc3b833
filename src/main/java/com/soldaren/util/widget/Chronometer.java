/*
 * The time line of the ring editor: setDuration shows a length as mm:ss, setProgress shows the
 * played time over the length, mm:ss/mm:ss.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class Chronometer extends TextView {

	public Chronometer(Context context) {
		super(context);
	}

	public Chronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示时长（秒）
	 */
	public void setDuration(long seconds) {
		setText(format(seconds));
	}

	/**
	 * 显示播放进度（秒）/时长（秒）
	 */
	public void setProgress(int seconds, int duration) {
		setText(format(seconds) + "/" + format(duration));
	}

	private static String format(long seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
