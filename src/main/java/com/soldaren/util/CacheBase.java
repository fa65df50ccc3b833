/*
 * Provides shared freshness checks for caches that subclasses store as single files, with read and
 * write left for each subclass to implement. Every check builds the file path from the static
 * cache directory and the instance's fileName, then reads the file's last-modified time. A time of
 * 0 is treated as a missing file, so a missing file counts as stale. isOutOfDate measures age
 * against a daily 4:00 boundary, while isExpired measures it against a caller-supplied duration.
 */
package com.soldaren.util;

import app.log.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public abstract class CacheBase<T> {
	private static final String TAG = "MelnodexCache Base Class";
	protected String fileName = null;
	/**
	 * Resolved once when the class loads and shared by every subclass; it is joined to fileName
	 * with no separator added.
	 */
	protected static String cacheDir = PathUtil.getDir2(PathUtil.CACHE_DIR_ID);

	public CacheBase(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Leaves fileName null, so setFileName should be called before any time check, or the path
	 * would end in the text "null".
	 */
	public CacheBase() {
	}

	public abstract T read();

	public abstract void write(T listData);

	// 获取缓存目录
	public static String getCacheDir() {
		return cacheDir;
	}
	
	/**
	 * 获取缓存的最后修改时间
	 */
	public Date getLastModifiedDate() {
		// Callers get null both for a missing file and for any exception, so they cannot tell the
		// two apart.
		try {
			File file = new File(cacheDir + fileName);
			long time = file.lastModified();
			// file will return 0 if the pathname does not denote an existing file.
			if (time == 0) {
				return null;
			}
			Date date = new Date();
			date.setTime(time);
			return date;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 检查上次保存的缓存是否早于当天凌晨4点
	public boolean isOutOfDate() {
		long lastModified = (new File(cacheDir + fileName)).lastModified();
		// file will return 0 if the pathname does not denote an existing file.
		if (lastModified == 0) {
			return true;
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lastModified);
		Logger.d("MelnodexCache", "isCacheOutOfDate, last modified: " + c.toString());

		Calendar now = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		now.setTimeInMillis(currentTime);
		Logger.d("MelnodexCache", "isCacheOutOfDate, current: " + now.toString());

		// 设置当前时间早的最晚时间，即凌晨4点
		if (now.get(Calendar.HOUR_OF_DAY) < 4) {
			now.add(Calendar.DAY_OF_MONTH, -1);
		}
		now.set(Calendar.HOUR_OF_DAY, 4);
		now.set(Calendar.MINUTE, 0);

		long nowOfDayTime = now.getTimeInMillis();
		Logger.d("MelnodexCache", "isCacheOutOfDate, 4:00 of current day:" + now.toString());

		if (lastModified < nowOfDayTime) {
			return true;
		}
		return false;
	}

	/**
	 * 检查该缓存是否已经过期(小于当前时间)
	 * @param duration 缓存这类型所规定的时长
	 */
	public boolean isExpired(long duration) {
		long lastModified = (new File(cacheDir + fileName)).lastModified();
		// file will return 0 if the pathname does not denote an existing file.
		if (lastModified == 0) {
			return true;
		}
		long timeSinceCached = System.currentTimeMillis() - lastModified;
		long second = timeSinceCached / 1000;
		Logger.d(TAG, "time since cached: " + second/3600 + "小时" + second%3600/60 + "分钟" + second%60 + "秒");
		// Duration is in milliseconds, and an age equal to it still counts as valid; for example,
		// with a duration of 3600000, a file saved 90 minutes ago is expired.
		if (timeSinceCached > duration) {
			Logger.d(TAG, "cache out of date.");
			return true;
		} else {
			Logger.d(TAG, "cache is valid. use cache.");
			return false;
		}
	}

	public void setFileName(String file) {
		fileName = file;
	}
}
