/*
 * Stand-in for Umeng's SDK set-up (com.umeng.commonsdk.UMConfigure); see the MobclickAgent
 * stand-in for why the served jar is not used. It keeps the channel and the log switch.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String channel;
    private static boolean logEnabled;

    public static void preInit(Context context, String appKey, String channelName) {
        channel = channelName;
    }

    public static void init(Context context, String appKey, String channelName, int deviceType, String pushSecret) {
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
