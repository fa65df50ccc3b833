/*
 * Keeps a rolling history of video actions in preferences as one comma-separated string of
 * rid,action pairs, newest first. recordVideoAction prepends to the history and trims it.
 * getRecordedActions reads it back, and getEncodedRecordedActions URL-encodes it for a query
 * string. A rid that contains a comma would break the pair count, and the whole history would then
 * be reset.
 */
package com.soldaren.util;

import android.content.Context;

import app.log.Logger;

import com.soldaren.ringtone.RingDDApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UsageRecordUtil {
	// 最多记录20次操作
	private static final String VIDEO_ACTION_RECORD_KEY = "video_action_record";

	private UsageRecordUtil(){}

	public static void recordVideoAction(String rid, int action) {
		Context context = RingDDApp.getAppContext();
		if (context == null) {
			return;
		}
		String behaviors = getRecordedActions();
		String newBehaviors = "";
		if(StringUtils.isEmpty(behaviors)){
			newBehaviors = rid + "," + action;
		} else {
			String[] behaviorsArray = behaviors.split(",");
			if(behaviorsArray.length % 2  != 0){
				// 如果记录有错，则重新生成记录
				newBehaviors = rid + "," + action;
			} else{
				// Below 20 stored pairs the new pair is simply prepended.
				if(behaviorsArray.length / 2 < 20){
					newBehaviors = rid + "," + action + "," + behaviors;
				} else {
					newBehaviors = rid + "," + action;
					// At the limit, the last two elements, which form the oldest pair, are
					// dropped. With 20 pairs there are 40 elements, and i runs 0..37, so 19 old
					// pairs plus the new one keep the total at 20.
					for (int i = 0; i < behaviorsArray.length - 2; i++) {
						newBehaviors += ("," + behaviorsArray[i]);
					}
				}
			}
		}

		Logger.debug("UsageBehaviorRecord", newBehaviors);
		PrefsHelper.putString(context, VIDEO_ACTION_RECORD_KEY, newBehaviors);
	}

	public static String getRecordedActions() {
		Context context = RingDDApp.getAppContext();
		if (context == null) {
			return "";
		}
		return PrefsHelper.getStringOrDefault(context, VIDEO_ACTION_RECORD_KEY, "");
	}

	public static String getEncodedRecordedActions() {
		String behaviors = getRecordedActions();
		try {
			behaviors = URLEncoder.encode(behaviors, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If encoding fails, the raw unencoded string is returned.
		return behaviors;
	}
}
