/*
 * Resolves a ring's local audio file, registers it with MediaStore, and applies it as the default
 * ringtone, notification sound or alarm, and as a custom ringtone for chosen contacts. Public
 * entry points ask for storage permission, then run setDefaultRingtoneNow or setRingFromCache.
 * Those look up the ring in the download cache through getCacheData and then do one of three
 * things: download it first (downloadAndSet), wait for onCacheData while the download is
 * incomplete, or call applySetRing directly. All of them share one singleton's mutable fields
 * (ringData, ringtonePath, isPendingSet, pendingSetType, showHint). Toasts and deferred sets go
 * through a handler bound to the main looper.
 */
package com.soldaren.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.Md5Util;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.log.ThrowableUtil;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CacheCallback;
import app.ui.view.RingChangeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 设置铃声帮助类
 * <p>
 * 用于实现铃声设置功能。
 *
 */
public class RingtoneSetter implements CacheCallback {
	private static final String LOG_TAG = "SetRingTone";

	/**
	 * 从缓存中设置联系人铃声
	 */
	private void setRingFromCache(HashMap<String, Integer> contactRingtones, RingData ringData, String referFrom, String sourceTag) {
		// 保存联系人和铃声
		this.contactRingtones.clear();
		// The caller's entries are copied into this instance's map, so later edits by the caller
		// don't change a pending set. Keys are contact ids, and values are 0 or 1, as read by
		// applyContactRingtones.
		this.contactRingtones.putAll(contactRingtones);

		// 新设置铃声流程开始
		isPendingSet = false;
		// These fields are written before the cache lookup because getCacheData, downloadAndSet
		// and applySetRing read them rather than parameters. Clearing isPendingSet just above
		// drops any earlier pending request.
		this.ringData = ringData;
		this.referFrom = referFrom;
		this.sourceTag = sourceTag;

		// 获取缓存铃声信息
		RingCacheData cacheData = getCacheData();

		// 缓存中没有该铃声，则先下载再设置
		if (cacheData == null) {
			// 没有试听播放链接则无法下载
			if (StringUtils.isEmpty(ringData.getPlayMp3Url())) {
				Logger.e(LOG_TAG, "不应该为空，找漏洞吧！");
				// There is no cache entry and no URL to download from, so the only result is the
				// error toast.
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
			} else {
				Logger.d(LOG_TAG, "先下载再设置");
				// TYPE_CONTACT is passed, so after the download only contact ringtones are
				// written, not the system defaults.
				downloadAndSet(TYPE_CONTACT);
			}

			return;
		}

		// 获取到缓存铃声信息，直接进行设置
		ringtonePath = cacheData.getSongPath();
		int downSize = cacheData.downSize;
		int totalSize = cacheData.totalSize;
		// The file counts as incomplete when fewer bytes are present than expected or the total is
		// unknown. For example, downSize 300000 of totalSize 500000, or totalSize -1, both defer
		// the set.
		if (downSize < totalSize || totalSize < 0) {
			// 如果该铃声没有下载完成，则提示，待铃声下载完成后，进行设置
			isPendingSet = true;

			// When onCacheData later posts MSG_CACHE_READY, the handler replays applySetRing with
			// this type, but only if the rid still matches and isPendingSet is still true.
			pendingSetType = TYPE_CONTACT;
			Message msg = new Message();
			msg.what = MSG_SHOW_HINT;
			msg.obj = context.getResources().getString(R.string.set_ring_not_down_finish_hint) + context.getResources().getString(R.string.set_ring_contact);
			handler.sendMessage(msg);
		} else {
			// 如果铃声已经下载完成，则直接进行设置流程
			applySetRing(TYPE_CONTACT);

			return;
		}
	}

	/**
	 * Stores the MediaStore collection URI that getContentUriForPath chooses for the volume
	 * holding ringtonePath, not a specific row, in the contact's CUSTOM_RINGTONE. Any exception
	 * results in false.
	 */
	private boolean updateContactRingtoneFromPath(String contactId, String ringtonePath) {
		try {
			Uri number = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
			ContentValues number2Values = new ContentValues();
			Uri dataUri = MediaStore.Audio.Media.getContentUriForPath(ringtonePath);
			number2Values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, dataUri.toString());
			context.getContentResolver().update(number, number2Values, null, null);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A value of 0 points the contact back at the phone's current default ringtone, a value of 1
	 * assigns uri, and any other value is skipped. Per-contact failures are not collected, so the
	 * result is true whatever happens.
	 */
	private boolean applyContactRingtones(Uri uri) {
		// 继续设置联系人铃声，0 表示恢复默认铃声，1 表示设置为新铃声
		for (Object contactIdKey : contactRingtones.keySet() ) {
			if (contactRingtones.get(contactIdKey) == 0) {
				resetContactRingtone((String)contactIdKey);
			} else if (contactRingtones.get(contactIdKey) == 1) {
				setContactRingtone((String)contactIdKey, uri);
			}
		}

		return true;
	}

	/**
	 * Static variant that uses the application instance's resolver. It registers the file at
	 * ringToneName as a ringtone-capable MediaStore row and makes it the default for setType. It
	 * returns false if the file can't be opened, the extension is neither mp3 nor aac, the
	 * collection URI is null or the insert fails.
	 */
	public static boolean setRingtoneFile(int setType, String ringToneName, String ringerName, String singerName, String sDuration) {

		Logger.d(LOG_TAG, "setRingTone");
		String newRingtonePath = ringToneName;

		File ringTone = new File(newRingtonePath);
		int size;
		try {
			FileInputStream ringtoneInputStream = new FileInputStream(newRingtonePath);
			// available() on a freshly opened local file is used as the byte count for the SIZE
			// column. The open also serves as the existence check.
			size = ringtoneInputStream.available();
			ringtoneInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, "ringtone file missing!");
			return false;
		}

		Logger.d(LOG_TAG, "ringtone path: " + ringTone.getAbsolutePath());
		// 生成新的铃声数据
		String fileType = FileUtils.getFileExtension(ringToneName);
		ContentValues values = new ContentValues();
		// The extension is matched case-sensitively here, so "MP3" falls into the unsupported
		// branch, whereas insertMediaStore ignores case.
		if (fileType.equals("mp3")) {
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
		} else if (fileType.equals("aac")) {
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac");
		} else {
			Logger.e(LOG_TAG, "format data not support");
			return false;
		}
		values.put(MediaStore.MediaColumns.DATA, ringTone.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringerName);
		values.put(MediaStore.MediaColumns.SIZE, size);
		values.put(MediaStore.Audio.Media.ARTIST, singerName);
		values.put(MediaStore.Audio.Media.DURATION, sDuration);
		// These flags list the row in the ringtone, notification and alarm pickers while keeping
		// it out of music listings.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringTone.getAbsolutePath());
		if (uri == null) {
			Logger.d(LOG_TAG, "setringtone:uri is NULL!");
			return false;
		}

		Logger.d(LOG_TAG, "uri encoded = " + uri.toString());
		Logger.d(LOG_TAG, "uri decoded = " + uri.getPath());

		// 先删除该路径已有的记录，再重新插入
		try {
			// Deleting any row with the same DATA path first keeps one file from having several
			// rows. A failed delete is ignored, because the insert can still succeed.
			String where = MediaStore.MediaColumns.DATA + "=?";
			RingDDApp.getInstance().getContentResolver().delete(uri, where, new String[]{ringTone.getAbsolutePath()});
		} catch (Exception e) {
		}

		Uri newUri;
		try {
			newUri = RingDDApp.getInstance().getContentResolver().insert(uri, values);
		} catch (Exception e) {
			return false;
		}

		if (newUri == null) {
			Logger.d(LOG_TAG, "setringtone: newURI is NULL!");

			return false;
		}
		// setType goes straight to RingtoneManager as the type, so it has to be one of
		// TYPE_RINGTONE (1), TYPE_NOTIFICATION (2) or TYPE_ALARM (4) here.
		setSystemRingtone(RingDDApp.getInstance(), setType, newUri);
		return true;
	}

	/**
	 * Runs on the main looper, so toasts and deferred applySetRing calls happen on the UI thread.
	 * It holds the setter weakly so queued messages don't keep a released setter alive.
	 */
	private static class RingtoneHandler extends Handler {
		private WeakReference<RingtoneSetter> contextRef;
		public RingtoneHandler(RingtoneSetter context) {
			super(Looper.getMainLooper());
			contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the setter has been collected, the message is dropped.
			RingtoneSetter theSetter = contextRef.get();
			if (theSetter == null) {
				return;
			}

			switch (msg.what) {
				case MSG_SHOW_HINT:
					String s = (String)msg.obj;
					Toast.makeText(theSetter.context, s, Toast.LENGTH_LONG).show();
					break;
				case MSG_SHOW_ERROR:
					Toast.makeText(theSetter.context,
							theSetter.context.getResources().getText(R.string.set_ring_error_message), Toast.LENGTH_LONG).show();
					break;
				case MSG_CACHE_READY:
					// A cache-ready message triggers a set only when a ring is current, a set is
					// pending, and the ready entry's rid matches the current ring. Anything else
					// is a stale notification and is ignored.
					RingCacheData cacheData = (RingCacheData)msg.obj;
					if (theSetter.ringData == null) {
						break;
					}

					if (theSetter.isPendingSet == false) {
						break;
					}

					// 待设置铃声与缓存中的铃声不是同一首歌
					if (cacheData.rid != theSetter.ringData.getRid()) {
						break;
					}

					// The flag is cleared after the set, so a second ready message for the same
					// ring does not apply it again.
					theSetter.applySetRing(theSetter.pendingSetType);
					theSetter.isPendingSet = false;

					break;
			}
		}
	}

	/**
	 * The context passed to the getInstance call that created the singleton. It is used for
	 * resources, the content resolver and toasts until release.
	 */
	private Context context;

	/**
	 * Values 1, 2 and 4 equal RingtoneManager's constants, so they can be handed to it directly.
	 * The higher bits are local flags, combined with |. For example, TYPE_RINGTONE | TYPE_CONTACT
	 * = 9.
	 */
	public static final int TYPE_RINGTONE = RingtoneManager.TYPE_RINGTONE; // 1 << 0
	public static final int TYPE_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION; // 1 << 1
	public static final int TYPE_ALARM = RingtoneManager.TYPE_ALARM; // 1 << 2
	public static final int TYPE_CONTACT = 1 << 3;
	public static final int TYPE_RINGTONE_EXTRA = 1 << 4;
	/**
	 * TYPE_CALL_EXTRA, TYPE_NOTIFICATION_EXTRA and TYPE_NOTIFICATION_SECOND only affect the
	 * pending hint text in setDefaultRingtoneNow; applySetRing tests none of them.
	 */
	public static final int TYPE_CALL_EXTRA = 1 << 5;
	public static final int TYPE_NOTIFICATION_EXTRA = 1 << 6;
	public static final int TYPE_NOTIFICATION_SECOND = 1 << 7;

	/**
	 * This path is reassigned as the flow proceeds: first the cached path, then the copy in the
	 * ringtone directory, then the public Music path. applySetRing compares it with the current
	 * defaults' paths.
	 */
	private String ringtonePath; // 当前设置的铃声路径
	private RingData ringData; // 当前正在设置的铃声数据信息

	// 标志位，表示是否需要提示“铃声设置成功”提示
	private boolean showHint = false;
	// 标志位，表示是否是批量设置模式
	private boolean isBatchMode = false;
	/**
	 * Set when a set request arrives before the download has finished. pendingSetType holds the
	 * requested flags until MSG_CACHE_READY replays them.
	 */
	private boolean isPendingSet = false;
	private int pendingSetType;
	/**
	 * Sent as the "from" parameter in reportSetting.
	 */
	private String referFrom;
	private String sourceTag;

	/**
	 * Created with the instance, so every message from one setter goes through the same
	 * main-thread queue.
	 */
	private RingtoneHandler handler = new RingtoneHandler(this);

	private static final int MSG_SHOW_ERROR = 1001;
	private static final int MSG_SHOW_HINT = 1002;
	private static final int MSG_CACHE_READY = 2000;

	// 待设置联系人
	private HashMap<String, Integer> contactRingtones = new HashMap<>();

	private static RingtoneSetter instance = null;

	/**
	 * 获取设置铃声的实例
	 */
	public static RingtoneSetter peekInstance() {
		// Returns the existing singleton without creating one. The result is null before the first
		// getInstance call and after release.
		if (instance != null) {
			return instance;
		} else {
			return null;
		}
	}

	/**
	 * Synchronized, so concurrent first calls create only one setter. The new instance is
	 * registered as a DownloadManager listener at creation, and that registration is how
	 * onCacheData reaches it.
	 */
	public synchronized static RingtoneSetter getInstance(Context context) {
		if (instance == null) {
			instance = new RingtoneSetter(context);
			DownloadManager.getInstance(context).addListener(instance);
			Logger.d(LOG_TAG, "getInstance: SetRingTone created!");
		}

		return instance;
	}


	/**
	 * Download lifecycle events are not used; pending sets are driven only by onCacheData.
	 */
	@Override
	public void onDownloadStart(RingCacheData ringCacheData) {

	}

	@Override
	public void onDownloadProgress(RingCacheData ringCacheData, int downloadSize) {

	}

	@Override
	public void onDownloadFinish(RingCacheData ringCacheData) {

	}

	@Override
	public void onDownloadError(RingCacheData ringCacheData) {

	}

	@Override
	public void onCacheData(RingCacheData ringCacheData) {
		// Forwards to the main-thread handler, so the pending check and applySetRing run there and
		// not on the caller's thread.
		Message msg = handler.obtainMessage(MSG_CACHE_READY, ringCacheData);
		handler.sendMessage(msg);
	}

	/**
	 * 释放设置铃声的实例
	 */
	public void release() {
		if (handler != null) {
			// Removing every queued message stops pending toasts and deferred sets from firing.
			// Clearing instance makes the next getInstance build a new setter.
			handler.removeCallbacksAndMessages(null);
		}

		instance = null;
	}

	private RingtoneSetter(Context context) {
		this.context = context;
	}

	/**
	 * 应用设置铃声
	 * @param setType 设置类型 （所有设置到的地方）
	 */
	public boolean applySetRing(int setType) {
		// Reads the file currently used for each default, registers ringtonePath with MediaStore,
		// then writes newUri to every slot that setType requests or that already plays this file.
		// It then sets contacts, notifies observers, and optionally posts a summary toast. It
		// returns false only when registration fails.
		Logger.d(LOG_TAG, "in realSetRing, type:" + setType);

		// 检查当前设置的铃声，是否是该铃声

		String currentRingtonePath = "";
		String currentNotificationPath = "";
		String currentAlarmPath = "";

		long startQueryTime = System.currentTimeMillis();
		// The current defaults are read before the new row is inserted, so the comparison below
		// sees the previous state.
		Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		if (ringtoneUri != null) {
			currentRingtonePath = queryRingtonePath(ringtoneUri);
		}

		Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		if (notificationUri != null) {
			currentNotificationPath = queryRingtonePath(notificationUri);
		}

		Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		if (alarmUri != null) {
			currentAlarmPath = queryRingtonePath(alarmUri);
		}

		Uri newUri = null;
		// On API 29 and lower, the file is first copied into the ringtone directory. If copying
		// yields no path, the cached path is kept.
		if (Build.VERSION.SDK_INT <= 29) {
			// 先把铃声复制到本地铃声目录
			String newRingPath = copyRingtoneToLocal();
			if (!StringUtils.isEmpty(newRingPath)) {
				ringtonePath = newRingPath;
			}
		}
		// Below API 29 the file is registered by path, with ringData.duration multiplied by 1000
		// for the DURATION column (for example, 30 becomes 30000). From API 29 on,
		// saveToMediaStore copies the file into a new audio row.
		if (Build.VERSION.SDK_INT < 29) {
			newUri = insertMediaStore(ringtonePath, ringData.name, ringData.artist, ringData.duration * 1000);
		} else {
			newUri = saveToMediaStore();
		}

		if (newUri == null) {
			// The registration helpers have already posted the error toast on most of their
			// failure paths.
			return false;
		}

		long queryTime = System.currentTimeMillis() - startQueryTime;
		Logger.d(LOG_TAG, "查询铃声耗时：" + queryTime);

		// 判断设置的铃声是否是该铃声，主要是是否是同一个路径
		boolean isSameRing = false;
		boolean isSameNotification = false;
		boolean isSameAlarm = false;

		// ringtonePath has already been updated above. For example, if the notification currently
		// plays this same file, the notification is rewritten to newUri even when setType asks
		// only for the ringtone.
		if (currentRingtonePath != null
				&& currentRingtonePath.equals(ringtonePath)) {
			isSameRing = true;
		}
		if (currentNotificationPath != null
				&& currentNotificationPath.equals(ringtonePath)) {
			isSameNotification = true;
		}
		if (currentAlarmPath != null
				&& currentAlarmPath.equals(ringtonePath)) {
			isSameAlarm = true;
		}

		Logger.d(LOG_TAG, "检查当前设置的铃声uri，是否与目前设置相同，"
				+ "ringtone:" + isSameRing + ", "
				+ "notification:" + isSameNotification + ", "
				+ "alarm:" + isSameAlarm
		);

		Logger.d(LOG_TAG, "realSetRing: new uri " + newUri.toString());

		// Example: setType 9 (TYPE_RINGTONE | TYPE_CONTACT) enters this block and the contact
		// block, and skips notification and alarm unless their current file equals ringtonePath.
		if (((setType & TYPE_RINGTONE) != 0) || isSameRing) {
			Logger.d(LOG_TAG, "设置来电铃声");
			// The report type codes are 1 for ringtone, 2 for notification, 3 for alarm and 4 for
			// contact, matching the four blocks.
			reportSetting(ringData, 1);
			PrefsHelper.putString(context, "user_ring_phone_select", ringData.rid);
			PrefsHelper.putString(context, "user_ring_phone_select_name", ringData.name);
			// On devices the vendor helper recognises, the whole setType is handed to that helper
			// in each matching block instead of RingtoneManager.
			if (GioneeRingtoneUtil.isGionee()) {
				GioneeRingtoneUtil.setRingTone(context, newUri, setType);
			} else {
				// The ringtone is written through both the system helper and RingtoneManager.
				SystemRingtoneUtils.setSystemRingtone(context, newUri, ringtonePath, ringData.name);
				setSystemRingtone(context, RingtoneManager.TYPE_RINGTONE, newUri);
			}
		}

		if (((setType & TYPE_NOTIFICATION) != 0) || isSameNotification) {
			Logger.d(LOG_TAG, "设置通知铃声");
			reportSetting(ringData, 2);
			PrefsHelper.putString(context, "user_ring_notification_select", ringData.rid);
			PrefsHelper.putString(context, "user_ring_notification_select_name", ringData.name);
			if (GioneeRingtoneUtil.isGionee()) {
				GioneeRingtoneUtil.setRingTone(context, newUri, setType);
			} else {
				// On one device brand the RingtoneManager notification write is skipped, and only
				// the helper call below sets it.
				if (!Build.BRAND.equalsIgnoreCase("OPPO")) {
					setSystemRingtone(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
				}
				SystemRingtoneUtils.setNotificationSound(context, newUri, ringtonePath, ringData.name);
			}
		}

		if (((setType & TYPE_ALARM) != 0) || isSameAlarm) {
			Logger.d(LOG_TAG, "设置闹钟");
			reportSetting(ringData, 3);
			PrefsHelper.putString(context, "user_ring_alarm_select", ringData.rid);
			PrefsHelper.putString(context, "user_ring_alarm_select_name", ringData.name);
			if (GioneeRingtoneUtil.isGionee()) {
				GioneeRingtoneUtil.setRingTone(context, newUri, setType);
			} else {
				setSystemRingtone(context, RingtoneManager.TYPE_ALARM, newUri);
				SystemRingtoneUtils.setAlarmSound(context, newUri, ringtonePath);
			}
		}

		if ((setType  & TYPE_CONTACT) != 0) {
			Logger.d(LOG_TAG, "设置联系人铃声");
			reportSetting(ringData, 4);
			applyContactRingtones(newUri);
		}

		// 发消息通知，铃声有变化
		EventBus.getInstance().notifyObservers(EventType.OBSERVER_RING_CHANGE, new EventBus.ObserverCallback<RingChangeListener>() {
			@Override
			public void call() {
				observer.onRingChanged(setType, RingtoneSetter.this.ringData);
			}
		});

		if (showHint) {
			Message msg = new Message();
			msg.what = MSG_SHOW_HINT;
			String s = context.getResources().getString(R.string.set_ring_hint);

			// 拼接已设置的类型
			if ((setType & TYPE_RINGTONE) != 0)
				s += context.getResources().getString(R.string.set_ring_incoming_call) + " ";
			if ((setType & TYPE_NOTIFICATION) != 0)
				s += context.getResources().getString(R.string.set_ring_message) + " ";
			if ((setType & TYPE_ALARM) != 0)
				s += context.getResources().getString(R.string.set_ring_alarm) + " ";
			if ((setType & TYPE_CONTACT) != 0)
				s += context.getResources().getString(R.string.set_ring_contact);

			msg.obj = s;
			handler.sendMessage(msg);
		}

		return true;
	}

	/**
	 * Same registration as setRingtoneFile, but it uses this instance's context, checks the
	 * extension case-insensitively, treats a missing extension as mp3, and posts an error toast on
	 * each failure. It returns the inserted row's URI, or null.
	 */
	private Uri insertMediaStore(String ringtonePath, String ringerName, String singerName, int duration) {
		Logger.d(LOG_TAG, "updataMediaStore");
		File ringTone = new File(ringtonePath);
		int size;

		try {
			FileInputStream ringtoneInputStream = new FileInputStream(ringtonePath);
			size = ringtoneInputStream.available();
			ringtoneInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, "ringtone file missing!");
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		Logger.d(LOG_TAG, "ringtone path: " + ringTone.getAbsolutePath());
		// 生成新的铃声数据

		ContentValues values = new ContentValues();
		String fileType = FileUtils.getFileExtension(ringtonePath);
		// Examples: "song" and "song.Mp3" register as audio/mp3, "song.AAC" as audio/aac, and
		// "song.wav" is rejected.
		if (fileType == null || fileType.length() == 0) {
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
		} else if (fileType.equalsIgnoreCase("mp3")) {
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
		} else if ( fileType.equalsIgnoreCase("aac")) {
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/aac");
		} else {
			Logger.e(LOG_TAG, "format data not support");
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		values.put(MediaStore.MediaColumns.DATA, ringTone.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringerName);
		values.put(MediaStore.MediaColumns.SIZE, size);
		values.put(MediaStore.Audio.Media.ARTIST, singerName);
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringTone.getAbsolutePath());
		if (uri == null) {
			Logger.d(LOG_TAG, "setringtone:uri is NULL!");
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		Logger.d(LOG_TAG, "uri encoded = " + uri.toString());
		Logger.d(LOG_TAG, "uri decoded = " + uri.getPath());

		// 先删除该路径已有的记录，再重新插入
		try {
			String where = MediaStore.MediaColumns.DATA + "=?";
			// Any earlier row for the same absolute path is removed so the insert below does not
			// add a second one. A failure is only logged.
			context.getContentResolver().delete(uri, where, new String[]{ringTone.getAbsolutePath()});
		} catch (Exception e) {
			AppUtils.logError("delete media uri error! uri = " + uri.toString() + "\npath = " + ringTone.getAbsolutePath()
					+ "\n" + ThrowableUtil.getStackTraceString(e));
		}

		try {
			// uri is reused for the inserted row. If insert throws, uri still holds the collection
			// URI, which is what the log shows.
			uri = context.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			AppUtils.logError("insert media uri error! uri = " + uri.toString() + "\npath = " + ringTone.getAbsolutePath()
					+ "\n" + ThrowableUtil.getStackTraceString(e));
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		if (uri == null) {
			Logger.d(LOG_TAG, "setringtone: newURI is NULL!");

			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		return uri;
	}


	/**
	 * Copies the ring into the ringtone directory under buildFileName's name and returns the new
	 * path. It returns null if there is no source path, the source file is missing, no name can be
	 * built, or the name resolves outside that directory. An existing target file is reused
	 * without comparing contents.
	 */
	private String copyRingtoneToLocal() {
		String newPath = null;

		if (StringUtils.isEmpty(ringtonePath)) {
			return newPath;
		}

		File ringtone = new File(ringtonePath);
		if (!ringtone.exists()) {
			return newPath;
		}

		String newName = buildFileName(ringtonePath);
		if (StringUtils.isEmpty(newName)) {
			return newPath;
		}

		String ringtoneDir = PathUtil.getDir2(PathUtil.RINGTONE_DIR_ID);
		newPath = ringtoneDir + newName;
		File newFile = new File(newPath);
		// The name comes from ringData.name, which may contain separators or "..". For example,
		// "a/../../x.mp3" would resolve outside the directory, and the canonical check refuses it.
		if (!isInsideDirectory(new File(ringtoneDir), newFile)) {
			Logger.e(LOG_TAG, "invalid ringtone file name: " + newName);
			return null;
		}
		if (!newFile.exists()) {
			// 新文件不存在，才需要copy
			FileUtils.copyFile(ringtone, newFile);
		}

		return newPath;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
	 * such as "/ring2/x" from matching "/ring". An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath += File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Downloads on a TaskExecutor worker into the cache directory as <name>.mp3, skipping the
	 * network if that file already exists. It then posts back to the main handler to set the ring.
	 * data is captured so the posted task can tell that another ring was requested in the meantime
	 * and drop this result.
	 */
	private void downloadAndSet(final int setType) {
		final RingData data = ringData;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String url = data.getPlayMp3Url();
				if (StringUtils.isEmpty(url)) {
					ToastUtils.show("设置失败");

					return;
				}

				String name = AppUtils.getRingFileName(data);

				final String srcPath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + name + ".mp3";
				Logger.d(LOG_TAG, "save mp3 path:" + srcPath);
				boolean isDownSuccess = true;
				if (!FileUtils.isFileExists(srcPath)) {
					if (showHint) {
						ToastUtils.show("正在下载铃声");
					}
					// The third argument is passed through to the download helper unchanged. The
					// result decides whether the set runs or the error toast is shown.
					isDownSuccess = HttpRequestHelper.downloadFile(url, srcPath, true);
				}

				if (isDownSuccess) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Compared by reference: a newer request replaced ringData while
							// downloading, so this file must not overwrite the newer choice.
							if (ringData != data) {
								return;
							}
							ringtonePath = srcPath;

							applySetRing(setType);
						}
					});
				}
				else {
					Logger.w(LOG_TAG, "下载铃声失败，URL：" + url);
					handler.sendEmptyMessage(MSG_SHOW_ERROR);
				}
			}
		});
	}

	/**
	 * Returns the DATA column of the row that a default-sound URI points to. It returns "" when
	 * the query throws or finds no row, and null if the column itself holds null; the null checks
	 * in applySetRing cover both.
	 */
	private String queryRingtonePath(Uri ringtoneUri) {
		Cursor cursor = null;
		String[] tmpArr = { MediaStore.Audio.Media.DATA };

		try {
			cursor = RingDDApp.getContext().getContentResolver().query(ringtoneUri, tmpArr,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String path = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int sdcardRingtonePathColumn = cursor.getColumnIndex(tmpArr[0]);
			path = cursor.getString(sdcardRingtonePathColumn);
		}

		if (cursor != null) {
			cursor.close();
		}

		return path;
	}

	/**
	 * For a MakeRingData whose local file exists, builds a complete entry (downSize equals
	 * totalSize equals the file length) so the caller sets it at once. Otherwise it looks up the
	 * download cache by rid. A MakeRingData with an empty rid and no file yields null, which sends
	 * the caller down the download path.
	 */
	private RingCacheData getCacheData() {
		RingCacheData cacheData;

		if (ringData instanceof MakeRingData) {
			MakeRingData makeRingData = (MakeRingData) ringData;
			File localFile = new File(makeRingData.localPath);
			if (localFile.exists()) {
				// 传递一个已完成下载的铃声缓存数据，让系统执行设置
				cacheData = new RingCacheData(
						ringData.name,
						ringData.artist,
						0,
						(int) localFile.length(),
						(int) localFile.length(),
						128000,
						FileUtils.getFileExtension(makeRingData.localPath),
						"");
				cacheData.setPath(makeRingData.localPath);
			} else {
				if (makeRingData.rid.equals("")) {
					return null;
				} else {
					cacheData = DownloadManager.getInstance(context).searchSongById(ringData.getRid());
				}
			}
		} else {
			cacheData = DownloadManager.getInstance(context).searchSongById(ringData.getRid());
		}

		return cacheData;
	}

	/**
	 * Prefers ringData.name + ".mp3". Otherwise it uses the last path segment, for example
	 * "/cache/abc.aac" gives "abc.aac". It returns null only when splitting yields no segments, as
	 * with "/".
	 */
	private String buildFileName(@NonNull String oldPath) {
		String newName = "";
		if (ringData != null && !StringUtils.isEmpty(ringData.name)) {
			newName = ringData.name + ".mp3";
		} else {
			String[] arr =  oldPath.split(File.separator);
			if (arr.length > 0) {
				newName = arr[arr.length - 1];
			} else {
				return null;
			}
		}

		return newName;
	}

	/**
	 * 非批量模式的设置接口
	 */
	public void setDefaultRingtone(final Context context, final int setType, final RingData ringData, final String referFrom, final boolean showHint) {
		// Single-ring entry: goes through the same permission gate as setDefaultRingtoneChecked
		// with batch mode off.
		setDefaultRingtoneChecked(context, setType, ringData, referFrom, showHint, false);
	}

	public void requestSetRing(Context context, final HashMap<String, Integer> contactRingtones, final RingData ringData, final String referFrom, final String sourceTag) {
		// Contact-ringtone entry. Unlike setDefaultRingtoneChecked it has no API-level shortcut,
		// so it always goes through the storage permission request. On grant it runs
		// setRingFromCache; cancelling does nothing.
		PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				setRingFromCache(contactRingtones, ringData, referFrom, sourceTag);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public String getRationaleMessage() {
				return "设置手机铃声需要(手机存储)权限";
			}

			@Override
			public String getDeniedMessage() {
				return "设置失败，设置铃声需要开启[存储]权限";
			}
		};

		PermissionHelper.requestStoragePermission(context, callback);
	}

	private void setDefaultRingtoneNow(final int setType, final RingData ringData, final String referFrom, final boolean showHint, final boolean isBatchMode) {
		// System-slot counterpart of setRingFromCache. It also stores showHint and isBatchMode,
		// which reportSetting, downloadAndSet and applySetRing read later.
		Logger.d(LOG_TAG, "setDefaultRingTone, setType:" + setType);

		// 在设置铃声过程中，发现没有下载完成的铃声又被调用设置默认铃声，则忽略之前的设置接收
		isPendingSet = false;
		this.ringData = ringData;
		this.referFrom = referFrom;
		this.showHint = showHint;
		this.isBatchMode = isBatchMode;

		// 获取缓存铃声信息
		RingCacheData cacheData = getCacheData();

		// 缓存中没有该铃声，则先下载再设置
		if (cacheData == null) {
			// 没有试听播放链接则无法下载
			if (StringUtils.isEmpty(ringData.getPlayMp3Url())) {
				Logger.e(LOG_TAG, "不应该为空，找漏洞吧！");
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
			} else {
				Logger.d(LOG_TAG, "先下载再设置");
				downloadAndSet(setType);
			}

			return;
		}

		// 获取到缓存铃声信息，直接进行设置
		ringtonePath = cacheData.getSongPath();
		int downSize = cacheData.downSize;
		int totalSize = cacheData.totalSize;
		// The same incompleteness rule as in setRingFromCache: a partial download or unknown total
		// defers the set until MSG_CACHE_READY.
		if (downSize < totalSize || totalSize < 0) {
			// 如果该铃声没有下载完成，则提示，待铃声下载完成后，进行设置
			Logger.d(LOG_TAG, "铃声尚未下载完成，下载完之后再设置铃声");
			isPendingSet = true;

			pendingSetType = setType;
			Message msg = new Message();
			msg.what = MSG_SHOW_HINT;
			String s;
			s = context.getResources().getString(R.string.set_ring_not_down_finish_hint);
			// Each slot label is added once, even if both the base flag and its extra flag are
			// set. For example, 1 | TYPE_CALL_EXTRA still adds the incoming-call label once.
			if ((setType & TYPE_RINGTONE) != 0 || (setType & TYPE_CALL_EXTRA) != 0) {
				s += context.getResources().getString(R.string.set_ring_incoming_call);
			}
			if ((setType & TYPE_NOTIFICATION) != 0 || (setType & TYPE_NOTIFICATION_EXTRA) != 0 || (setType & TYPE_NOTIFICATION_SECOND) != 0) {
				s += context.getResources().getString(R.string.set_ring_message);
			}
			if ((setType & TYPE_ALARM) != 0) {
				s += context.getResources().getString(R.string.set_ring_alarm);
			}

			msg.obj = s;
			handler.sendMessage(msg);
		} else {
			// 如果铃声已经下载完成，则直接进行设置流程
			applySetRing(setType);
		}
	}

	/**
	 * Logs and swallows every failure when writing the default, for example the SecurityException
	 * raised when the app may not write system settings. Callers therefore cannot tell whether the
	 * write took effect.
	 */
	private static void setSystemRingtone(Context context, int type, Uri uri) {
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (SecurityException e) {
			e.printStackTrace();
			Logger.logException(e);
		} catch (Exception e) {
			// 更加泛的处理
			e.printStackTrace();
			Logger.logException(e);
		}
	}

	public void setDefaultRingtoneChecked(final Context context, final int setType, final RingData ringData, final String referFrom, final boolean showHint, final boolean isBatchMode) {
		PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
			@Override
			public void onGranted() {
				setDefaultRingtoneNow(setType, ringData, referFrom, showHint, isBatchMode);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public String getRationaleMessage() {
				return "设置手机铃声需要(手机存储)权限";
			}

			@Override
			public String getDeniedMessage() {
				return "设置失败，设置铃声需要开启[存储]权限";
			}
		};

		// From API 29 onward, onGranted runs immediately without a storage permission request.
		// Below that, the permission helper decides whether the set happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Q上不用判断权限了
			callback.onGranted();
		} else {
			PermissionHelper.requestStoragePermission(context, callback);
		}
	}

	private void reportSetting(RingData data, int type) {
		String params;
		// Nothing is reported unless hints are on. Batch mode reports action 3 with only the
		// source, and single mode reports the slot code with the source and cucid.
		if (showHint) {
			if (isBatchMode) {
				// 统计批量设置事件
				params = "&from=" + referFrom;
				OrderRecorder.logUserRingAction(data.rid,
						3, params);
			} else {
				// 统计单条设置事件
				params = "&from=" + referFrom + "&cucid=" + data.cucid;
				OrderRecorder.logUserRingAction(data.rid, type, params);
			}
		}
	}

	/**
	 * Path for API 29 and later. It reuses an existing audio row if a same-named file is already
	 * in the public Music directory. Otherwise it inserts a pending row, streams the file into it
	 * and clears IS_PENDING. ringtonePath is moved to the Music path so applySetRing compares
	 * against the new location.
	 */
	@RequiresApi(api = 29)
	private Uri saveToMediaStore() {
		if (StringUtils.isEmpty(ringtonePath)) {
			return null;
		}

		File ringtone = new File(ringtonePath);
		if (!ringtone.exists()) {
			Logger.e(LOG_TAG, "catch file dose not exit");
			return null;
		}

		RingData data = ringData;
		if (data == null) {
			Logger.e(LOG_TAG, "data is null");
			handler.sendEmptyMessage(MSG_SHOW_ERROR);
			return null;
		}

		ContentResolver resolver = context.getContentResolver();

		Uri audioCollection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

		String name = data.name + ".mp3";
		// The limit is counted in bytes, not characters. For example, 84 three-byte UTF-8
		// characters plus ".mp3" is 256 bytes, so the name is replaced by the digest of name and
		// artist.
		if (name.getBytes().length >= 255) {
			// 文件名过长时改用名称和歌手的摘要作为文件名
			String tmpName = Md5Util.md5((data.name + "-" + data.artist).getBytes());
			if (!TextUtils.isEmpty(tmpName)) {
				name = tmpName + ".mp3";
			}
		}

		File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		if (musicDir != null) {
			String absolute = musicDir.getAbsolutePath() + File.separator + name;
			File file = new File(absolute);
			// A file with this name already exists. Reusing its row avoids a duplicate insert,
			// which MediaStore would otherwise give a different name.
			if (file.exists()) {
				//已存在文件

				Cursor cs = null;
				try {
					cs = resolver.query(audioCollection, null, MediaStore.Audio.Media.DISPLAY_NAME + "=?"
							, new String[]{name}, null);
					if (cs != null && cs.moveToFirst()) {
						String id = cs.getString(cs.getColumnIndex(MediaStore.Audio.Media._ID));
						// Appending _ID to the collection URI gives the same URI as
						// ContentUris.withAppendedId.
						Uri uri = Uri.parse(audioCollection.toString() + "/" + id);
						ringtonePath = absolute;
						return uri;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cs != null) {
						cs.close();
					}
				}
			}
		}

		ContentValues value = new ContentValues();
		value.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		value.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-mpeg");
		// IS_PENDING 1 hides the row from other apps while the bytes are written.
		value.put(MediaStore.Audio.Media.IS_PENDING, 1);

		Uri newUri = resolver.insert(audioCollection, value);
		if (newUri != null) {
			//copy file
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try (ParcelFileDescriptor descriptor =
						 resolver.openFileDescriptor(newUri, "w", null);) {
				in = new BufferedInputStream(new FileInputStream(ringtonePath));
				out = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(descriptor));
				byte[] buffer = new byte[2048];
				int length = 0;
				// read returns -1 at end of file, which ends the loop. A 0-byte read writes
				// nothing and continues.
				while ((length = in.read(buffer)) >= 0) {
					out.write(buffer, 0, length);
					out.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The half-written row is deleted so no empty pending entry is left behind.
				resolver.delete(newUri, null, null);
				handler.sendEmptyMessage(MSG_SHOW_ERROR);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			//更新pending
			value.clear();
			value.put(MediaStore.Audio.Media.IS_PENDING, 0);

			try {
				if (musicDir != null) {
					// With no RELATIVE_PATH set, MediaStore stores new audio rows under Music, so
					// this is the path that later comparisons use.
					ringtonePath = musicDir.getAbsolutePath() + File.separator + name;
				}
				resolver.update(newUri, value, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return newUri;
	}

	/**
	 * Points the contact's custom ringtone at the device's current default ringtone URI. If there
	 * is no default, toString throws inside the try and the method returns false.
	 */
	private boolean resetContactRingtone(String contactId) {
		try {
			Uri number = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
			ContentValues number2Values = new ContentValues();
			Uri uriGet = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
			number2Values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriGet.toString());
			context.getContentResolver().update(number, number2Values, null, null);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes uri as the contact's custom ringtone. The ringData null check only guards the log
	 * line; the update itself does not depend on ringData.
	 */
	private boolean setContactRingtone(String contactId, Uri uri) {
		try {
			Uri number = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
			ContentValues number2Values = new ContentValues();
			number2Values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
			context.getContentResolver().update(number, number2Values, null, null);
			if (ringData != null) {
				Logger.d(LOG_TAG, "设置联系人铃声，contactId:" + contactId + ",ringName:" + ringData.name + ", uri:" + uri.toString());
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
