/*
 * Downloads the notifier configuration JSON from a fixed URL on a new background thread and stores
 * it as fileName inside the path directory. The body is written first to a ".temp" sibling and
 * renamed over the real file only after the whole stream has been copied, so readers do not pick
 * up a half-written file. On a successful rename the callback is posted to the main thread. Any
 * failure is only logged and never calls back.
 */
package com.soldaren.ringtone.show.notifer;

import android.os.Handler;
import android.os.Looper;

import com.soldaren.ringtone.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfigDownloader {

    private static final String TAG = "ConfigDownloader";

    private static final String CONFIG_URL = "https://config.example/ringv1/config/notifier_config.json";

    /**
     * Returns at once, and each call starts its own thread; path is a directory, not a file.
     */
    public static void download(String path, String fileName, final DownloadCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.logDebug(TAG, "download start");
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    URL url = new URL(CONFIG_URL);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setRequestMethod("GET");
                    // A non-200 response ends the thread without a callback; the finally block
                    // still runs with both streams null.
                    if (connection.getResponseCode() != 200) {
                        connection.disconnect();
                        return;
                    }

                    inputStream = connection.getInputStream();
                    String tempPath = path + File.separator + fileName + ".temp";
                    File tempConfigFile = new File(tempPath);
                    // A temp file left from an earlier failed run is removed first, so the copy
                    // starts from an empty file.
                    if (tempConfigFile.exists()) {
                        tempConfigFile.delete();
                    }
                    outputStream = new FileOutputStream(tempConfigFile);
                    byte[] buffer = new byte[2048];
                    int len;
                    if (inputStream != null) {
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                    }
                    outputStream.flush();
                    String configFilePath = path + File.separator + fileName;
                    File configFile = new File(configFilePath);
                    // The old file is deleted before the rename because File.renameTo may not
                    // replace an existing target.
                    if (configFile.exists()) {
                        configFile.delete();
                    }

                    AppLog.logDebug(TAG, "download success");

                    // 下载完成重命名文件
                    if (tempConfigFile.renameTo(configFile) && callback != null) {
                        // Posting to the main looper makes complete() run on the UI thread rather
                        // than the download thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.complete();
                            }
                        });
                    }
                } catch (Exception e) {
                    AppLog.logDebug(TAG, "download error");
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
        }).start();
    }

    public interface DownloadCallback {
        void complete();
    }

    /**
     * Static-only utility with no instances.
     */
    private ConfigDownloader() {
    }
}
