package com.soldaren.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

/**
 * 应用安装包下载：交给系统下载管理器（通知栏显示进度），下载完成后可自动打开安装界面
 */
public class DownloadManager2 {
    private static final String TAG = "DownloadManager2";

    public enum DownloadPriority {
        immediatelly, normal
    }

    public enum DownloadMode {
        immediatelly, wifi
    }

    public enum NotifyMode {
        notifybar, none
    }

    private static DownloadManager2 instance;

    private final Context context;
    private final android.app.DownloadManager downloadManager;
    /** 下载id -> 下载完成后要安装的文件 */
    private final Map<Long, String> installOnComplete = new HashMap<>();

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String path;
            synchronized (installOnComplete) {
                path = installOnComplete.remove(id);
            }
            if (path != null) {
                Logger.debug(TAG, "download complete, install:" + path);
                PhoneUtils.installApk(path);
            }
        }
    };

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (android.app.DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context.registerReceiver(completeReceiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    public long startDownload(String url, String title) {
        return enqueue(url, title, true, false, true);
    }

    public long startDownload(String url, String title, DownloadPriority priority, boolean install) {
        return enqueue(url, title, true, priority != DownloadPriority.immediatelly, install);
    }

    public long startDownload(String url, String title, NotifyMode notifyMode, boolean install) {
        return enqueue(url, title, notifyMode == NotifyMode.notifybar, false, install);
    }

    public long download(String url, String title, DownloadMode mode, boolean install) {
        return enqueue(url, title, true, mode == DownloadMode.wifi, install);
    }

    private long enqueue(String url, String title, boolean notify, boolean wifiOnly, boolean install) {
        if (StringUtils.isEmpty(url) || downloadManager == null) {
            return -1;
        }
        String fileName = Md5Util.md5(url) + ".apk";
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(notify
                ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        if (wifiOnly) {
            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);
        }
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = downloadManager.enqueue(request);
        Logger.debug(TAG, "enqueue " + url + " id:" + id);
        if (install) {
            String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName;
            synchronized (installOnComplete) {
                installOnComplete.put(id, path);
            }
        }
        return id;
    }
}
