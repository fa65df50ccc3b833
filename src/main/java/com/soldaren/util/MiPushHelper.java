/*
 * Holds the Mi push app id and key constants. isMainProcess decides whether the code runs in the
 * app's main process by finding the running process entry that has the current pid and checking
 * that its name equals the package name.
 */
package com.soldaren.util;

import android.app.ActivityManager;
import android.content.Context;

import com.soldaren.ringtone.RingDDApp;

import java.util.List;

public class MiPushHelper {
	public static final String MI_APP_ID = "YOUR_MI_APP_ID";
	public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
	private static final String LOG_TAG = "MiPushUtil";

	public static void init(){
	}

	private static boolean isMainProcess(){
		ActivityManager am = ((ActivityManager) RingDDApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
		if(am != null) {
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			if (processInfos != null) {
				String mainProcessName = RingDDApp.getAppContext().getPackageName();
				int myPid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : processInfos) {
					// Both tests are needed: a secondary process shares the pid check but has a
					// suffixed process name, and other entries share neither.
					if (info.pid == myPid && mainProcessName.equals(info.processName)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
