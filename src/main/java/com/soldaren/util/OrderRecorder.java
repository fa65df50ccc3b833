/*
 * Static entry points that report user actions on pictures, ringtones and videos through
 * HttpRequestHelper.logEvent. Ringtone actions also send an encrypted favorite request on a
 * background thread. Video actions from tracked list pages are also stored locally through
 * UsageRecordUtil. The user analysis type is kept in preferences under USER_TYPE_KEY, with a
 * default of 0.
 */
package com.soldaren.util;

import app.log.Logger;

import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.utils.NativeDES;
import lib.core.module.manager.UserManager;

/**
 * 操作记录类，用于记录用户的行为，并上传服务器。
 * 内部封装了上报的逻辑，调用者只需要添加代码，可以放心的fire and forget
 *
 */

public class OrderRecorder {
	public static final int ACTION_CODE_0 = 0;
	public static final int ACTION_CODE_1 = 1;
	public static final int ACTION_CODE_2 = 2;
	public static final int ACTION_CODE_3 = 3;
	public static final int ACTION_CODE_4 = 4;
	public static final int ACTION_CODE_5 = 5;

	// listType定义
	public static final String HOME_LIST_TYPE = "home_list";					// 主页类型列表单
	public static final String CALL_SHOW_LIST_TYPE = "call_show_list";			// 炫铃类型列表单
	public static final String WALLPAPER_TYPE = "wallpaper";					// 壁纸
	public static final String VIDEO_RINGTONE_TYPE = "video_ringtone";			// 视频彩铃

	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static final int OPTION_8 = 8;
	public static final int OPTION_9 = 9;
	public static final int OPTION_10 = 10;
	public static final int OPTION_11 = 11;
	public static final int OPTION_12 = 12;
	public static final int OPTION_13 = 13;
	public static final int OPTION_14 = 14;
	public static final int OPTION_15 = 15;
	public static final int OPTION_19 = 19;
	public static final int OPTION_20 = 20;
	public static final int OPTION_21 = 21;
	public static final int OPTION_22 = 22;
	public static final int OPTION_23 = 23;

	public static final int ALT_OPTION_0 = 0;
	public static final int ALT_OPTION_1 = 1;
	public static final int ALT_OPTION_2 = 2;
	public static final int ALT_OPTION_3 = 3;

	private static final String USER_TYPE_KEY = "duoshow_analysis_user_type";

	private static String LOG_TAG = "UserLog";

	public static String getFavoriteUrlPrefix() {
		// The encrypted ring_enc endpoint on the configured host is used only when NativeDES
		// reports it is loaded. Otherwise a fixed plain endpoint is returned.
		if (NativeDES.isLoaded()) {
			return "http://"+ServerConfig.getInstance().getHost()+"/ring_enc.php?type=favorite&q=";
		} else {
			return "http://www.ringtone-service.example/ring.php?";
		}
	}

	/**
	 * 获取用户分析类型。
	 */
	public static int getUserAnalysisType() {
		return PrefsHelper.getInt(RingDDApp.getAppContext(), USER_TYPE_KEY, 0);
	}

	private static boolean isTrackedPage(String from) {
		// Substring matching, so any from value that contains one of the four list types counts.
		// For example "&from=home_list_hot" is tracked, while null or empty values are not.
		return !StringUtils.isEmpty(from)
				&& (from.contains(CALL_SHOW_LIST_TYPE) ||
				from.contains(HOME_LIST_TYPE) ||
				from.contains(WALLPAPER_TYPE) ||
				from.contains(VIDEO_RINGTONE_TYPE))
				;
	}

	/**
	 * *********************
	 * *        图片        *
	 * *********************
	 */
	/**
	 * 设置图片，或者保存图片
	 *
	 * @param picId  图片id
	 * @param action 操作类型
	 * @param from   图片所在的页面类型
	 */
	public static void logSetPicAction(int picId, final int action, String from) {
		// from is inserted as a value here, unlike logUserRingAction and logVideoAction, which
		// append their from argument as raw query text.
		final String paramUrl = "&picId=" + picId + "&from=" + from;
		HttpRequestHelper.logEvent("setpic", "" + action, paramUrl);
	}

	public static void logPicView(int picId, String from, String search) {
		HttpRequestHelper.logEvent("viewpic", from, "&picId=" + picId + "&from=" + search);
	}

	/**
	 * **********************
	 * *        用户操作       *
	 * **********************
	 */
	public static void logUserRingAction(final String rid, final int action, final String from) {
		// The query building, encryption and blocking httpGet run off the caller's thread, so the
		// caller returns at once.
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();

				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				sb.append(HttpRequestHelper.getCommonParams());
				sb.append("&type=favorite");
				sb.append("&rid=").append(rid);
				sb.append("&setring=").append(action);
				sb.append("&uid=").append(userInfo.getUid());
				sb.append("&unionid=").append(userInfo.getUnionId());
				sb.append("&ptime=").append("2024-07-03");
				// from is appended verbatim, so it must already be query text such as "&from=xxx",
				// or it will merge into the ptime value.
				sb.append(from);
				Logger.debug(LOG_TAG, "logUserRingAction: url = " + sb.toString());
				// The full parameter string is encrypted as one piece. The StringBuilder is then
				// reused to hold the final URL, which is the prefix plus the encrypted text.
				String encodedUrl = PhoneUtils.encryptParams(sb.toString());

				sb.setLength(0);
				sb.append(getFavoriteUrlPrefix()).append(encodedUrl);
				HttpUtils.httpGet(sb.toString());

				final String paramUrl = "&rid=" + rid + from;
				HttpRequestHelper.logEvent("setring", "" + action, paramUrl);
			}
		});
	}

	/**
	 * 记录视频操作，来自指定页面的操作同时保存在本地
	 *
	 * @param action 操作类型
	 * @param form   视频所在页面
	 */
	public static void logVideoAction(String rid, int action, String form) {
		// Only tracked pages reach the local history. The server event below is sent for every
		// page.
		if(isTrackedPage(form)) {
			UsageRecordUtil.recordVideoAction(rid, action);
		}
		final String paramUrl = "&rid=" + rid + form;
		HttpRequestHelper.logEvent("setvideo", "" + action, paramUrl);
	}

	/**
	 * 设置用户分析类型
	 *
	 * @param userType
	 */
	public static void setUserAnalysisType(int userType) {
		PrefsHelper.putInt(RingDDApp.getAppContext(), USER_TYPE_KEY, userType);
	}

}
