/*
 * Holds the process-wide notifier configuration, loaded lazily from a JSON file in the app's files
 * directory and refreshed from the network at most once per day. loadConfig triggers
 * ConfigDownloader, and when that completes on the main thread it records the success time and
 * re-parses the file. getWakeConfig and getPushConfig return the cached objects and re-read the
 * file whenever their own object is still null. One parse fills both caches, so either getter can
 * load the other's config as a side effect.
 */
package com.soldaren.ringtone.show.notifer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yanzhenjie.permission.rom.PreferenceUtils;
import com.soldaren.ringtone.util.AppLog;
import com.soldaren.ringtone.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class NotifierConfiguration {
    private static final String TAG = "NotifierConfiguration";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static NotifierConfiguration INSTANCE = new NotifierConfiguration();
    }

    public static NotifierConfiguration getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NotifierConfiguration() {
    }

    private final String CONFIG_FILE_NAME = "notifier_config.json";
    private final String KEY_DOWNLOAD_SUCCESS_TIME = "config_download_success_time";

    /**
     * Both stay null until a parse finds the matching section. While the file or a section is
     * missing, every getter call goes back to disk.
     */
    private WakeConfig wakeConfig;
    private PushConfig pushConfig;

    /**
     * Returns true unless DateUtil.isSameDay reports that now and the last successful download
     * fall on the same day. The stored time defaults to 0 when no download has succeeded.
     */
    private boolean shouldDownloadConfig(@NonNull Context context) {
        long endTime = System.currentTimeMillis();
        long startTime = PreferenceUtils.getLong(context, KEY_DOWNLOAD_SUCCESS_TIME, 0L);
        Date startDate = new Date(endTime);
        Date endDate = new Date(startTime);
        if (!DateUtil.isSameDay(startDate, endDate)) {
            return true;
        }
        return false;
    }

    private void readLocalConfig(@NonNull Context context) {
        String configFilePath = context.getFilesDir().getAbsolutePath() + File.separator + CONFIG_FILE_NAME;
        File configFile = new File(configFilePath);
        // Without a file nothing changes, and the caches keep their current values.
        if (!configFile.exists()) {
            return;
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(configFile);
            outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[2048];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            outputStream.flush();
            byte[] data = outputStream.toByteArray();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            parseConfig(new String(data));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void parseConfig(String json) {
        // Empty or null text leaves the caches untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Malformed JSON throws here before either field is assigned, so both keep their
            // earlier values.
            JSONObject root = new JSONObject(json);
            // wake
            JSONObject wakeJsonObject = root.optJSONObject("wake_config");
            // Each key falls back to its default when absent. For example, a wake_config of {}
            // gives interval 5, callInterval 3, time0 8 and time1 15, with the list action and the
            // call_show param.
            if (wakeJsonObject != null) {
                wakeConfig = new WakeConfig();
                wakeConfig.setInterval(wakeJsonObject.optInt("interval", 5));
                wakeConfig.setCallInterval(wakeJsonObject.optInt("call_interval", 3));
                wakeConfig.setTime0(wakeJsonObject.optInt("time0", 8));
                wakeConfig.setTime1(wakeJsonObject.optInt("time1", 15));
                wakeConfig.setAction(wakeJsonObject.optString("action", "list"));
                wakeConfig.setParam(wakeJsonObject.optString("param", "call_show"));
                wakeConfig.setDesc(wakeJsonObject.optString("desc", "多来电更新了一些有趣的来电视频，快打开应用试试吧"));
            } else {
                // A file without wake_config clears a previously loaded wake config.
                wakeConfig = null;
            }
            // push
            JSONObject pushJsonObject = root.optJSONObject("push_config");
            if (pushJsonObject != null) {
                // A missing version defaults to 0. That never passes the version check in
                // PushNotifier, since the stored version starts at 0 and only grows.
                pushConfig = new PushConfig();
                pushConfig.setVersion(pushJsonObject.optInt("version", 0));
                pushConfig.setAction(pushJsonObject.optString("action", "search"));
                pushConfig.setParam(pushJsonObject.optString("param", "七夕"));
                pushConfig.setDesc(pushJsonObject.optString("desc", "七夕来啦，快来看看七夕动态壁纸吧"));
                pushConfig.setDate(pushJsonObject.optString("date", "2019080808"));
            } else {
                pushConfig = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PushConfig getPushConfig(@NonNull Context context) {
        if (pushConfig == null) {
            readLocalConfig(context);
        }
        AppLog.logDebug(TAG, "getPushConfig : " + pushConfig);
        return pushConfig;
    }

    public WakeConfig getWakeConfig(@NonNull Context context) {
        if (wakeConfig == null) {
            readLocalConfig(context);
        }
        AppLog.logDebug(TAG, "getWakeConfig : " + wakeConfig);
        return wakeConfig;
    }

    /**
     * Does nothing on a day that already had a successful download. A failed download stores no
     * time, so the next call tries again.
     */
    public void loadConfig(@NonNull Context context) {
        AppLog.logDebug(TAG, "loadConfig");
        if (shouldDownloadConfig(context)) {
            AppLog.logDebug(TAG, "loadConfig: start");
            ConfigDownloader.download(context.getFilesDir().getAbsolutePath(),
                    CONFIG_FILE_NAME,
                    new ConfigDownloader.DownloadCallback() {
                        @Override
                        public void complete() {
                            PreferenceUtils.putLong(context, KEY_DOWNLOAD_SUCCESS_TIME,
                                    System.currentTimeMillis());
                            readLocalConfig(context);
                        }
                    });
        }
    }
}
