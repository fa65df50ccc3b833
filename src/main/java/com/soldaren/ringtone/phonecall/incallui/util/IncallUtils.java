/*
 * In-call helpers. checkRingerState reports a ringer consulted before its enable flag was set.
 */
package com.soldaren.ringtone.phonecall.incallui.util;

import com.soldaren.ringtone.util.AppLog;

public class IncallUtils {
    private static final String TAG = "IncallUtils";

    public static void checkRingerState() {
        AppLog.logError(TAG, "ringer checked before setEnabled");
    }
}
