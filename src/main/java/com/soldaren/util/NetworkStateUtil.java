package com.soldaren.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

/**
 * 网络状态：注册网络变化广播，缓存当前网络是否可用及网络类型
 */
public class NetworkStateUtil {
    private static final String TAG = "NetworkStateUtil";

    private static volatile boolean available = false;
    private static volatile String networkType = "none";
    private static volatile boolean refreshed = false;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkState(context);
        }
    };

    public static void register(Context context) {
        refreshNetworkState(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "unregister: " + e.getMessage());
        }
    }

    public static void refreshNetworkState(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.error(TAG, "refreshNetworkState: " + e.getMessage());
        }
        available = info != null && info.isConnected();
        networkType = available ? typeName(info) : "none";
        refreshed = true;
        Logger.debug(TAG, "network available:" + available + ", type:" + networkType);
    }

    private static String typeName(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    private static void ensureState() {
        if (!refreshed && RingDDApp.getAppContext() != null) {
            refreshNetworkState(RingDDApp.getAppContext());
        }
    }

    public static boolean isNetworkAvailable() {
        ensureState();
        return available;
    }

    public static boolean isWifi() {
        ensureState();
        return "wifi".equals(networkType);
    }

    public static String getNetworkType() {
        ensureState();
        return networkType;
    }
}
