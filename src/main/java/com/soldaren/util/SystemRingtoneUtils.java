/*
 * Static methods write a chosen sound URI into Settings.System, under the standard key and under
 * device-specific keys picked by Build.BRAND or Build.MANUFACTURER checks. The ringtone-setting
 * entry points first check the write-settings permission. If it is missing, a dialog leads to an
 * AndPermission request, and only a grant reaches applyRingtoneSetting, which opens SetRingDialog.
 * Instance methods use the stored context to read RingtoneManager lists and MediaStore audio rows.
 * The default-lookup methods turn the current default URIs into file paths and match them
 * case-insensitively against those rows. When nothing matches, they fall back to placeholder
 * entries with an empty path and an "unknown" title.
 */
package com.soldaren.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.yanzhenjie.permission.Action;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统铃声和系统设置铃声的工具类
 */
public class SystemRingtoneUtils {
	private static final String TAG = "SystemRingtoneUtils";
	/**
	 * Used by every instance method for its ContentResolver and RingtoneManager; the static
	 * methods take their own context argument instead.
	 */
	private Context context;

	public SystemRingtoneUtils(Context context) {
		this.context = context;
	}

	/**
	 * Every failure path returns "" rather than null, so callers can compare the result with
	 * equalsIgnoreCase or StringUtils.isEmpty directly.
	 */
	private String getPathFromUri(Uri uri) {
		if (uri == null) {
			return "";
		}

		if (uri.toString().startsWith("file") && uri.toString().length() > 8) {
			return uri.toString().substring(7);
		}
		String[] proj = {MediaStore.Audio.Media.DATA};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, proj, null, null, null);

			if (cursor == null) {
				return "";
			}
			// Only the first row is read; if the DATA column is absent, getColumnIndex gives -1
			// and the method falls through to "".
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				if (column_index != -1) {
					return cursor.getString(column_index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on the early returns inside try as well, so the cursor is
			// closed on every path that opened one.
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";
	}

	/**
	 * 系统铃声设置
	 *
	 * @param context
	 * @param uri
	 */
	public static boolean setSystemRingtone(Context context, Uri uri, String url, String title) {
		// Any exception while writing settings is printed and turned into false. With a null uri,
		// the standard key is skipped, but each matching device-specific key is still written as
		// null.
		try {
			if (uri != null) {
				Logger.debug(TAG, "setManufacturerRingtoneRing, ringtone uri:" + uri.toString());
			}
			if (uri != null) {
				Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, uri.toString());
			}
			// The brand checks are independent ifs, not else-if, so a device matching several
			// conditions gets every matching key written.
			if (Build.BRAND.equalsIgnoreCase("OPPO")) {
				// 设置多卡的音乐
				Settings.System.putString(context.getContentResolver(), "ringtone_sim2", uri != null ?
						uri.toString() : null);
			}
			// Testing both BRAND and MANUFACTURER also covers devices whose brand string differs
			// from the manufacturer string.
			if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
				// 小米手机
				Settings.System.putString(context.getContentResolver(), "ringtone", uri != null ? uri
						.toString() : null);
				Settings.System.putString(context.getContentResolver(), "ringtone_sound_slot_1", uri !=
						null ? uri.toString() : null);
				Settings.System.putString(context.getContentResolver(), "ringtone_sound_slot_2", uri !=
						null ? uri.toString() : null);
			}
			if (Build.BRAND.equalsIgnoreCase("vivo")) {
				Settings.System.putString(context.getContentResolver(), "ringtone_sim2", uri != null ?
						uri.toString() : null);
			}
			if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
				//华为手机
				Settings.System.putString(context.getContentResolver(), "ringtone2", uri != null ? uri
						.toString() : null);
				// This path key stores the raw url argument, not the uri.
				Settings.System.putString(context.getContentResolver(), "ringtone2_path", url);
			}
			if (Build.BRAND.equalsIgnoreCase("samsung")) {
				//三星
				Settings.System.putString(context.getContentResolver(), "ringtone_2", uri != null ?
						uri.toString() : null);
				// The stored value is a query-style string carrying path and title, each passed
				// through StringUtils.urlEncodeSafe, followed by fixed is_drm=0 and is_cached=1
				// flags.
				String ringtone2Url = "?path=" + StringUtils.urlEncodeSafe(url) + "&title=" +
						StringUtils.urlEncodeSafe(title) + "&is_drm=0&is_cached=1";
				Logger.debug(TAG, "params:" + ringtone2Url);
				Settings.System.putString(context.getContentResolver(), "ringtone_2_CONSTANT_PATH",
						ringtone2Url);
			}
			if (Build.BRAND.equalsIgnoreCase("TCT")) {
				// TCT
				Settings.System.putString(context.getContentResolver(), "ringtone2", uri != null ? uri
						.toString() : null);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * No standard notification key is written here; setDefaultRingtone sets the standard default
	 * through RingtoneManager first and then calls this method for the extra keys.
	 */
	public static boolean setNotificationSound(Context context, Uri uri, String url, String title) {
		try {
			if (Build.BRAND.equalsIgnoreCase("vivo")) {
				Settings.System.putString(context.getContentResolver(), "message_sound", uri != null ?
						uri.toString() : null);
				Settings.System.putString(context.getContentResolver(), "message_sound_sim2", uri !=
						null ? uri.toString() : null);
			}
			if (Build.BRAND.equalsIgnoreCase("OPPO")) {
				String key = "oppo_sms_notification_sound";
				// getDefaultRingtones reads back the same key with the same isOplusRom choice, so
				// the two key selections must stay in step.
				if (OppoRomUtils.isOplusRom()) {
					key = "oplus_customize_sms_notification_sound";
				}
				Settings.System.putString(context.getContentResolver(), key, uri != null ?
						uri.toString() : null);
				Settings.System.putString(context.getContentResolver(), "notification_sim2", uri !=
						null ? uri.toString() : null);
			}
			if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
				Settings.System.putString(context.getContentResolver(), "sms_received_sound", uri !=
						null ? uri.toString() : null);
				Settings.System.putString(context.getContentResolver(), "sms_received_sound_slot_1",
						uri !=
								null ? uri.toString() : null);
				Settings.System.putString(context.getContentResolver(), "sms_received_sound_slot_2",
						uri !=
								null ? uri.toString() : null);
			}
			// These keys depend on AppUtils.isMmsSoundSupported rather than on a brand check; the
			// file-path key takes the raw url.
			if (AppUtils.isMmsSoundSupported()) {
				Settings.System.putString(context.getContentResolver(), "mms_sound", uri != null ?
						uri.toString
								() : null);
				Settings.System.putString(context.getContentResolver(), "mms_sound_file_path", url);
			}
			if (Build.BRAND.equalsIgnoreCase("samsung")) {
				Settings.System.putString(context.getContentResolver(), "notification_sound_2",
						uri != null ?
								uri.toString() : null);
				String ringtone2Url = "?path=" + StringUtils.urlEncodeSafe(url) + "&title=" +
						StringUtils.urlEncodeSafe(title) + "&is_drm=0&is_cached=1";
				Settings.System.putString(context.getContentResolver(),
						"notification_sound_2_CONSTANT_PATH", ringtone2Url);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置铃声文件
	 *
	 * @param context
	 * @param ringData
	 * @param type
	 * @param isFavorite 是否同时加入收藏
	 */
	public static void setRingtone(final Context context, final RingData ringData, final String type,
	                               final boolean isFavorite) {
		// Same flow as setting an alarm, but with setAsAlarm false.
		setRingtoneWithPermissionCheck(context, ringData, type, isFavorite, false);
	}

	/**
	 * 设置电话铃声和普通铃声都要获取“修改系统设置”的权限
	 *
	 * @param context    上下文
	 * @param ringData   铃声数据
	 * @param type       设置来源类型
	 * @param isFavorite 是否收藏
	 */
	public static void setRingtoneWithPermissionCheck(final Context context, final RingData ringData, final String type,
	                                                  final boolean isFavorite, final boolean setAsAlarm) {
		// A null ringData ends the flow silently, with no dialog or toast.
		if (ringData == null) {
			return;
		}

		// 先判断是否有WRITE_SETTINGS权限，如果没有，则显示对话框申请
		if (AppUtils.hasWriteSettingsPermission(context)) {
			// With the permission already held, no dialog is shown and the ring-setting dialog
			// opens directly.
			applyRingtoneSetting(context, ringData, type, isFavorite, setAsAlarm);
		} else {
			new MessageDialog.AlertDialogBuilder(context)
					.setTitle("铃声设置提示")
					.setMessage("开启应用[修改系统设置]权限才能成功设置手机铃声哦")
					.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is cancelled right after the request starts; the setting
							// flow continues only through the Granted action of that request.
							requestSettingsPermissionAndSet(context, ringData, type, isFavorite, setAsAlarm);
							dialog.cancel();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.create()
					.show();
		}
	}

	/**
	 * 当作闹钟铃声设置
	 */
	public static void setRingtoneAsAlarm(final Context context, final RingData ringData, final String type) {
		// Favourites are never touched on the alarm path, because isFavorite is fixed to false.
		setRingtoneWithPermissionCheck(context, ringData, type, false, true);
	}

	private static void requestSettingsPermissionAndSet(final Context context, final RingData ringData,
	                                                    final String type, final boolean isFavorite, final boolean setAsAlarm) {
		// Only the Granted action leads on to applyRingtoneSetting, with the same arguments
		// captured here; Denied shows a toast and nothing is set.
		com.yanzhenjie.permission.AndPermission.with(context)
				.setting()
				.setGranted(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						applyRingtoneSetting(context, ringData, type, isFavorite, setAsAlarm);
					}
				})
				.setDenied(new Action<Void>() {
					@Override
					public void onAction(Void data) {
						ToastUtils.show("修改铃声需开启‘修改系统设置’权限");
					}
				}).start();
	}

	/**
	 * The ring is added to "favorite_ring_list" before the dialog is shown, so it stays in that
	 * list whatever the user then does in the dialog.
	 */
	private static void applyRingtoneSetting(Context context, RingData ringData, String type, boolean isFavorite,
	                                         boolean setAsAlarm) {
		if (isFavorite) {
			UserManager.getUserList().addRingToList(ringData, "favorite_ring_list");
		}
		SetRingDialog dlg = new SetRingDialog(context, ringData, type);
		// This call is the only way setAsAlarm reaches the dialog.
		dlg.setFromSettings(setAsAlarm); // 置标志位
		dlg.show();
	}

	/**
	 * Only two brand checks write anything; on other devices nothing is written and true is still
	 * returned. Exceptions are swallowed without logging and give false.
	 */
	public static boolean setAlarmSound(Context context, Uri uri, String oppoRingUrl) {
		try {
			if (Build.BRAND.equalsIgnoreCase("OPPO")) {
				String key = "oppo_default_alarm";
				if (OppoRomUtils.isOplusRom()) {
					key = "oplus_customize_default_alarm";
				}
				Settings.System.putString(context.getContentResolver(), key, uri != null ? uri
						.toString() : null);
			}
			if (Build.BRAND.equalsIgnoreCase("vivo")) {
				Settings.System.putString(context.getContentResolver(), "bbk_alarm_alert", uri != null
						? uri.toString() : null);
			}
			return true;
		} catch (Exception e) {
			// 设置失败时返回false
		}
		return false;
	}

	/**
	 * Each call builds a new RingtoneManager, so the count and each getRingtone(i) position refer
	 * to the cursor of that instance.
	 */
	public List<Ringtone> getRingtoneList(int type) {
		List<Ringtone> systemRingtones = new ArrayList<Ringtone>();
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(type);
		int count = ringtoneManager.getCursor().getCount();
		for (int i = 0; i < count; i++) {
			systemRingtones.add(ringtoneManager.getRingtone(i));
		}
		return systemRingtones;
	}

	public List<String> getRingtoneTitles(int type) {
		List<String> titles = new ArrayList<String>();
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(type);
		Cursor cursor = ringtoneManager.getCursor();
		// moveToFirst returns false on an empty cursor, which gives an empty list rather than
		// null.
		if (cursor.moveToFirst()) {
			do {
				titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			} while (cursor.moveToNext());
		}
		return titles;
	}

	/**
	 * A filter of the form "IS_X != ?" with argument "0" keeps rows flagged for that use. internal
	 * selects the internal or the external audio content URI. The method returns null, not an
	 * empty list, when the query throws or yields no cursor.
	 */
	public List<RingtoneEntry> getLocalRingtones(int type, boolean internal) {
		List<RingtoneEntry> ret = new ArrayList<RingtoneEntry>();
		String[] projection;
		String selection = "";
		Cursor cursor;
		ContentResolver contentResolver = context.getContentResolver();
		String orderBy = MediaStore.Audio.Media._ID + " asc";
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				selection = MediaStore.Audio.Media.IS_RINGTONE + " != ?";
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				selection = MediaStore.Audio.Media.IS_NOTIFICATION + " != ?";
				break;
			case RingtoneManager.TYPE_ALARM:
				selection = MediaStore.Audio.Media.IS_ALARM + " != ?";
				break;
			case RingtoneManager.TYPE_ALL:
				// For example, a row flagged only as an alarm passes this filter, because one of
				// the three comparisons with "0" is true.
				selection = MediaStore.Audio.Media.IS_RINGTONE + " != ? or " +
						MediaStore.Audio.Media.IS_NOTIFICATION + " != ? or " +
						MediaStore.Audio.Media.IS_ALARM + " != ?";
				break;
			default:
				break;
		}

		try {
			if (type == RingtoneManager.TYPE_ALL) {
				// Each of the three placeholders in the combined filter needs its own "0"
				// argument.
				String[] selectionArgs = {"0", "0", "0"};
				projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
				cursor = contentResolver.query(
						internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI :
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection
						, selectionArgs
						, orderBy);
			} else {
				String[] selectionArgs = {"0"};
				projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
				cursor = contentResolver.query(
						internal ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI :
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection
						, selectionArgs
						, orderBy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}
		if (cursor == null) {
			return null;
		}
		// Starting from position -1, moveToNext visits every row, first row included.
		while (cursor.moveToNext()) {
			RingtoneEntry entry = new RingtoneEntry();
			entry.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			// Null DATA and TITLE become "", so the later equalsIgnoreCase path comparisons never
			// run on a null path.
			if (entry.path == null) {
				entry.path = "";
			}
			entry.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			if (entry.title == null) {
				entry.title = "";
			}
			// MediaStore DURATION is in milliseconds; it is read here as an int.
			entry.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			ret.add(entry);
		}

		cursor.close();

		return ret;
	}

	// 通过Uri获取铃声Ringtone对象
	public Ringtone getRingtoneFromUri(int ringtoneType, String ringtoneUri) {
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(ringtoneType);
		Uri uri = Uri.parse(ringtoneUri);
		return RingtoneManager.getRingtone(context, uri);
	}

	//获取当前默认铃声，短信铃声和闹钟铃声
	public Ringtone getDefaultRingtone(int ringtoneType) {
		return (RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri
				(context, ringtoneType)));
	}

	/**
	 * position indexes the cursor of a new RingtoneManager filtered to ringtoneType.
	 */
	public Ringtone getRingtoneAt(int ringtoneType, int position) {
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(ringtoneType);
		return ringtoneManager.getRingtone(position);
	}

	// 获取指定类型，指定位置Ringtone的URI
	public String getRingtoneUriString(int ringtoneType, int position, String title) {
		// 得到Ringtone的手机URI的字符串，取不到时返回传入的默认值
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(ringtoneType);
		Uri uri = ringtoneManager.getRingtoneUri(position);
		// When no URI exists at that position, the title argument is returned in its place.
		return uri != null ? uri.toString() : title;
	}

	public RingtoneEntry getDefaultRingtoneEntry(int RingType) {
		RingtoneEntry entry;

		// A null default URI skips the path lookup; the uri != null guards below then reject every
		// row, so the placeholder entry is returned.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingType);
		String path = uri == null ? "" : getPathFromUri(uri);

		List<RingtoneEntry> list;
		list = getLocalRingtones(RingType, true);
		if (list != null) {
			for (RingtoneEntry entry1 : list) {
				// The first match returns at once, so internal storage wins over external.
				// getDefaultRingtones differs: there, later matches overwrite earlier ones.
				if (uri != null && entry1.path.equalsIgnoreCase(path)) {
					return entry1;
				}
			}
		}

		list = getLocalRingtones(RingType, false);
		if (list != null) {
			for (RingtoneEntry entry1 : list) {
				if (uri != null && entry1.path.equalsIgnoreCase(path)) {
					return entry1;
				}
			}
		}

		String title = "";
		// For example, TYPE_ALARM with no match gives RingtoneEntry("", unknown_alarm text, 0); a
		// type outside these three gets an empty title.
		switch (RingType) {
			case RingtoneManager.TYPE_RINGTONE:
				title = context.getResources().getString(R.string.unknown_ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				title = context.getResources().getString(R.string.unknown_notification);
				break;
			case RingtoneManager.TYPE_ALARM:
				title = context.getResources().getString(R.string.unknown_alarm);
				break;
			default:
				title = "";
				break;
		}
		entry = new RingtoneEntry("", title, 0);
		return entry;
	}

	/**
	 * All three defaults are matched in one pass over the internal list and then the external
	 * list. Each later match overwrites the earlier one, so an external match replaces an internal
	 * one. Any slot left unmatched gets a placeholder, so none of the three fields is null on
	 * return.
	 */
	public DefaultRingtones getDefaultRingtones() {
		DefaultRingtones sound = new DefaultRingtones();

		Uri uri1 = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager
				.TYPE_RINGTONE);
		String path1 = uri1 == null ? "" : getPathFromUri(uri1);

		Uri uri2 = null;
		// On this brand, the notification default is read from the same key that
		// setNotificationSound writes, not from the standard notification default; an empty value
		// leaves uri2 null.
		if (Build.BRAND.equalsIgnoreCase("OPPO")) {
			String key = "oppo_sms_notification_sound";
			if (OppoRomUtils.isOplusRom()) {
				key = "oplus_customize_sms_notification_sound";
			}
			String soundUrl = Settings.System.getString(context.getContentResolver(),
					key);
			if (!StringUtils.isEmpty(soundUrl)) {
				uri2 = Uri.parse(soundUrl);
			}
		} else {
			uri2 = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager
					.TYPE_NOTIFICATION);
		}
		String path2 = uri2 == null ? "" : getPathFromUri(uri2);

		Uri uri3 = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
		String path3 = uri3 == null ? "" : getPathFromUri(uri3);

		Logger.debug(TAG, "def Ringtone: " + path1);
		Logger.debug(TAG, "def notification: " + path2);
		Logger.debug(TAG, "def alarm: " + path3);

		List<RingtoneEntry> list;
		list = getLocalRingtones(RingtoneManager.TYPE_ALL, true);
		if (list != null) {
			for (RingtoneEntry entry : list) {
				// 忽略大小写比较路径
				if (!StringUtils.isEmpty(path1) && entry.path.equalsIgnoreCase(path1)) {
					sound.ringtone = entry;
				}
				if (!StringUtils.isEmpty(path2) && entry.path.equalsIgnoreCase(path2)) {
					sound.notification = entry;
				}
				if (!StringUtils.isEmpty(path3) && entry.path.equalsIgnoreCase(path3)) {
					sound.alarm = entry;
				}
			}
		}

		list = getLocalRingtones(RingtoneManager.TYPE_ALL, false);
		if (list != null) {
			for (RingtoneEntry entry : list) {
				// 忽略大小写比较路径
				if (!StringUtils.isEmpty(path1) && entry.path.equalsIgnoreCase(path1)) {
					sound.ringtone = entry;
				}
				if (!StringUtils.isEmpty(path2) && entry.path.equalsIgnoreCase(path2)) {
					sound.notification = entry;
				}
				if (!StringUtils.isEmpty(path3) && entry.path.equalsIgnoreCase(path3)) {
					sound.alarm = entry;
				}
			}
		}
		// The placeholders let callers read title and path without null checks.
		if (sound.alarm == null) {
			sound.alarm = new RingtoneEntry("", context.getResources().getString(R.string.unknown_alarm),
					0);
		}
		if (sound.notification == null) {
			sound.notification = new RingtoneEntry("", context.getResources().getString(R.string
					.unknown_notification), 0);
		}
		if (sound.ringtone == null) {
			sound.ringtone = new RingtoneEntry("", context.getResources().getString(R.string
					.unknown_ringtone), 0);
		}
		return sound;
	}

	public void setDefaultRingtone(int targetType, Uri uri, String url, String title) {
		try {
			// If the standard setter fails, the exception is logged, and the notification keys
			// below are still written.
			RingtoneManager.setActualDefaultRingtoneUri(context, targetType, uri);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(e);
		}
		// The flags are bits: TYPE_NOTIFICATION is 2 and TYPE_ALL is 7, so 7 & 2 != 0 also
		// triggers the extra keys, while TYPE_RINGTONE gives 1 & 2 = 0.
		if ((targetType & RingtoneManager.TYPE_NOTIFICATION) != 0) {
			setNotificationSound(context, uri, url, title);
		}
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing SystemRingtoneUtils;
	 * an empty path with duration 0 marks a placeholder.
	 */
	public class RingtoneEntry {
		public int duration;
		public String title;
		public String path;

		public RingtoneEntry() {
		}

		public RingtoneEntry(String path, String title, int duration) {
			this.path = path;
			this.title = title;
			this.duration = duration;
		}
	}


	/**
	 * All three fields start null and are filled only by getDefaultRingtones, which leaves none of
	 * them null.
	 */
	public class DefaultRingtones {
		public RingtoneEntry ringtone;// 当前默认铃声
		public RingtoneEntry notification;// 当前默认短信铃声
		public RingtoneEntry alarm;// 当前默认闹钟铃声
		public DefaultRingtones() {
			ringtone = null;
			notification = null;
			alarm = null;
		}

	}
}
