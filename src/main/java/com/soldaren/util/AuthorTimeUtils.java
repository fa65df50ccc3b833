/*
 * Records when author status was opened, as whole seconds since the epoch, under one preference
 * key. A stored non-zero value counts as applied.
 */
package com.soldaren.util;

import android.content.Context;

/**
 * 文件描述：记录开通作者的时间
 */
public class AuthorTimeUtils {
	private static final String AUTHOR_TIME_KEY = "duo_author_time_3";

	// 私有构造器，防止被实例化
	private AuthorTimeUtils() {
	}

	/**
	 * 判断是否申请过作者
	 */
	public static boolean isAuthorTimeSet(Context context) {
		int authorTime = PrefsHelper.getInt(context, AUTHOR_TIME_KEY, 0);
		if (authorTime != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 记录开通作者的时间（秒）
	 *
	 * @param context
	 */
	public static void recordAuthorTime(Context context) {
		// Seconds fit in an int where milliseconds would not, and the stored value stays non-zero,
		// which isAuthorTimeSet relies on.
		int curTime = (int) (System.currentTimeMillis() / 1000);
		PrefsHelper.putInt(context, AUTHOR_TIME_KEY, curTime);
	}
}
