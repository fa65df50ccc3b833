/*
 * Keeps two notifier values in preferences and sends a show-event log. The enable time is the
 * moment the open-app broadcast last arrived. The push version is the last push config version
 * posted, which PushNotifier compares against so that each version is posted once. sendShowLog
 * builds a GET query with device brand, model, source, type, id and local date, and fires it from
 * a new thread without waiting for the result.
 */
package com.soldaren.ringtone.show.notifer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.yanzhenjie.permission.rom.PreferenceUtils;
import com.soldaren.ringtone.util.AppLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifierActionRecord {
    private static final String TAG = "NotifierActionRecord";

    private static final String KEY_ENABLE_TIME = "notifier_enable_time_start";
    private static final String KEY_PUSH_VERSION = "notifier_push_version";

    public static long getEnableTime(@NonNull Context context) {
        // Returns 0 if never saved.
        return PreferenceUtils.getLong(context, KEY_ENABLE_TIME, 0L);
    }

    public static int getPushVersion(@NonNull Context context) {
        // Returns 0 when nothing has been saved, so any push config with version 1 or higher
        // passes the version check in PushNotifier.
        return PreferenceUtils.getInt(context, KEY_PUSH_VERSION, 0);
    }

    /**
     * Stores wall-clock milliseconds, overwriting the previous value.
     */
    public static void saveEnableTime(@NonNull Context context) {
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "saveNotifierTime: " + startTime);
        PreferenceUtils.putLong(context, KEY_ENABLE_TIME, startTime);
    }

    /**
     * Called after a push is posted; from then on, configs with this version or lower are not
     * shown.
     */
    public static void savePushVersion(@NonNull Context context, int version) {
        PreferenceUtils.putInt(context, KEY_PUSH_VERSION, version);
    }

    @SuppressLint("SimpleDateFormat")
    public static void sendShowLog(int from, int type, int notificationId) {
        StringBuilder url = new StringBuilder();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        url.append("http://log.example/log.php?");
        url.append("type=keyvalue");
        url.append("&key=show_notification");
        // An encoding failure leaves an empty value, so the parameter is still sent, just blank.
        String osType = "";
        try {
            osType = URLEncoder.encode(Build.BRAND, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url.append("&brand=").append(osType);
        // Reset so that a failed model encoding does not reuse the brand value.
        osType = "";
        try {
            osType = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url.append("&model=").append(osType);
        url.append("&param=success");
        url.append("&nfrom=").append(from);
        url.append("&ntype=").append(type);
        url.append("&nid=").append(notificationId);
        // ptime is the device's local date only, with no time of day.
        url.append("&ptime=").append(dateFormat.format(new Date(System.currentTimeMillis())));
        final StringBuilder logUrl = url;
        // Network I/O runs off the calling thread. The response code only drives a debug log, and
        // errors are printed and dropped with no retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String logUrlStr = logUrl.toString();
                    AppLog.logDebug(TAG, "start send log : " + logUrlStr);
                    URL url1 = new URL(logUrl.toString());
                    connection = (HttpURLConnection) url1.openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setRequestMethod("GET");
                    if (connection.getResponseCode() == 200) {
                        AppLog.logDebug(TAG, "send log success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
