/*
 * Copies finished ring and video files into shared media storage and registers them with the media
 * scanner, choosing the route by Android version. From API 29 on, files are inserted through
 * MediaStore into the public Music or Movies collection, skipping display names that already exist
 * there. Below that, they are copied into fixed folders under PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) and then
 * scanned. MediaStore writes, and older-version video copies, run through ThreadUtils.execute, so
 * callers return before the data is written.
 */
package com.soldaren.util.ringxml;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;

import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AppUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.ThreadUtils;

import app.log.Logger;

import lib.core.module.manager.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * media 下载兼容工具
 */

public class MediaScanUtils {
    private static final String TAG = "MediaDownloadCompat";

    /**
     * 保存到下载目录
     * 1，如果当前处理Q之前，直接执行转移文件，然后扫描媒体库
     * 2，若果当前在Q及之后，执行转移文件，然后放到公有目录里
     *
     */
    public static boolean saveRingToDownload(RingData ring, String downloadFile) {
        // Returns false and records nothing when ring is null or the downloaded file is missing.
        if (ring == null || !FileUtils.isFileExists(downloadFile)) return false;
        // The export runs asynchronously, so true here only means the copy was started or skipped
        // as a duplicate. The ring is recorded in download_ring_list right away.
        if (Build.VERSION.SDK_INT >= 29) {
            exportAudioToMusic(ring, downloadFile);
            //把下载文件信息写入到下载铃声列表中
            UserManager.getUserList().addRingToList(ring, "download_ring_list");
            return true;
        }
        Logger.debug(TAG, "download has finished, 拷贝到指定目录");
        //不在Q以上版本，复制到指定路径
        String dest = getDownloadDir() + FileUtils.getFileName(downloadFile);
        Logger.debug(TAG, "src:" + downloadFile);
        Logger.debug(TAG, "dest:" + dest);

        boolean bRes = true;
        // A file of the same name is never overwritten; it is rescanned and counted as success.
        if (FileUtils.isFileExists(dest)) {
            Logger.debug(TAG, "dest 已存在，无需拷贝");
            AppUtils.scanMediaFile(dest);
        } else {
            // The copy runs on the calling thread here, and the scan only follows a successful
            // copy.
            bRes = FileUtils.copyFile(new File(downloadFile), new File(dest));
            if (bRes) {
                AppUtils.scanMediaFile(dest);
            }
            Logger.debug(TAG, "拷贝文件, bRes:" + bRes);
        }
        //把下载文件信息写入到下载铃声列表中
        UserManager.getUserList().addRingToList(ring, "download_ring_list");
        // The ring was recorded in the download list even if the copy failed, so a false result
        // can still leave a list entry.
        return bRes;
    }

    /**
     * 下载视频作品
     *
     */
    public static void downloadVideo(String videoPath) {
        // A missing source file is ignored with no signal to the caller, since the method returns
        // nothing.
        if (!FileUtils.isFileExists(videoPath)) return;
        String videoFileName = FileUtils.getFileName(videoPath);
        if (Build.VERSION.SDK_INT >= 29) {
            exportToVideoDir(videoPath, videoFileName);
            return;
        }
        //不在Q以上版本，复制到指定路径
        String dest = getCameraDir() + videoFileName;
        if (FileUtils.isFileExists(dest)) {
            Logger.error(TAG, "downloadVideo : file exits path = " + dest);
            AppUtils.scanMediaFile(dest);
        } else {
            // Copy and scan run on a worker thread. Failures are only logged, and an existing
            // destination is rescanned instead of replaced.
            ThreadUtils.execute(() -> {
                try {
                    FileUtils.copyFile(new File(videoPath), new File(dest));
                    AppUtils.scanMediaFile(dest);
                } catch (Exception e) {
                   e.printStackTrace();
                   Logger.error(TAG, "downloadVideo : file copy fail - " + e.getMessage());
                }
            });
        }
    }

    /**
     * Callers guard this with SDK_INT >= 29, since RELATIVE_PATH and IS_PENDING exist only from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void exportAudioToMusic(RingData ring, String downloadFile) {
        if (ring == null || !FileUtils.isFileExists(downloadFile)) return;
        // The display name is always ring.name plus .mp3, with MIME type audio/mpeg, whatever the
        // source format; a ring named Rain becomes Rain.mp3. Rings sharing a name therefore map to
        // one entry.
        String name = ring.name + ".mp3";
        String relativePath = Environment.DIRECTORY_MUSIC;
        //判断文件是否已存在，已存在则不再拷贝
        ContentResolver mContentResolver = RingDDApp.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            // moveToNext on a fresh cursor lands on the first row, so any existing audio with this
            // display name stops the export. A query error is only printed, and the copy goes
            // ahead.
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { name }, null);
            if (cursor != null && cursor.moveToNext()) {
                Logger.debug(TAG, "downloadAudio : has download !");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(TAG, "downloadAudio : 开始拷贝到公共目录 Music");
        ThreadUtils.execute(() -> {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.AudioColumns.TITLE, ring.name);
                contentValues.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, name);
                contentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mpeg");//保存到Music中
                contentValues.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, relativePath);
                // IS_PENDING=1 hides the new item from other apps while bytes are written; it is
                // set back to 0 after the streams close, which publishes the file.
                contentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1);
                Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Uri insertUri = mContentResolver.insert(external, contentValues);
                //写入数据
                // If insert returned null, opening the stream throws, and the export ends in the
                // catch with only a log line.
                try (InputStream is = new FileInputStream(downloadFile);
                     OutputStream os = mContentResolver.openOutputStream(insertUri)) {
                    byte[] buffer = new byte[1024];
                    for(int sum; (sum = is.read(buffer)) != -1;) {
                        os.write(buffer, 0, sum);
                    }
                } catch (Exception e) {
                    if (insertUri != null) {
                        mContentResolver.delete(insertUri, null, null);
                    }
                    throw e;
                }
                contentValues.clear();
                contentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 0);
                mContentResolver.update(insertUri, contentValues, null, null);
                //更新Mediaprovider
                AppUtils.scanMediaFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + name);
            } catch (Exception e) {
                Logger.error(TAG, "downloadAudio : 拷贝到公共目录出错了, " + e.getMessage());
            }
        });
    }

    /**
     * Follows the same flow as exportAudioToMusic for videos. It checks for a duplicate file name
     * in the video collection, then makes a pending insert into Movies with type video/mp4,
     * written on a worker thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void exportToVideoDir(String videoPath, String fileName) {
        if (!FileUtils.isFileExists(videoPath)) return;
        //判断文件是否已存在，已存在则不再拷贝
        ContentResolver mContentResolver = RingDDApp.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { fileName }, null);
            if (cursor != null && cursor.moveToNext()) {
                Logger.debug(TAG, "exportToVideoDir : has download !");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(TAG, "exportToVideoDir : 开始拷贝到公共目录 Music");
        ThreadUtils.execute(() -> {
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Video.VideoColumns.TITLE, fileName);
                contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES); // 保存到Movies目录
                contentValues.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                Uri external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Uri insertUri = mContentResolver.insert(external, contentValues);
                //写入数据
                try (InputStream is = new FileInputStream(videoPath);
                     OutputStream os = mContentResolver.openOutputStream(insertUri)) {
                    byte[] buffer = new byte[1024];
                    for(int sum; (sum = is.read(buffer)) != -1;) {
                        os.write(buffer, 0, sum);
                    }
                } catch (Exception e) {
                    if (insertUri != null) {
                        mContentResolver.delete(insertUri, null, null);
                    }
                    throw e;
                }
                contentValues.clear();
                contentValues.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                mContentResolver.update(insertUri, contentValues, null, null);
                //更新Mediaprovider
                AppUtils.scanMediaFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + fileName);
            } catch (Exception e) {
                Logger.error(TAG, "exportToVideoDir : 拷贝到公共目录出错了, " + e.getMessage());
            }
        });
    }

    /**
     * Sits under the same PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) root as FileCache.rootDir, with a trailing slash so
     * a file name can be appended directly.
     */
    public static String getDownloadDir() {
        return PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) +  "ringapp/RingShow/download/";
    }

    /**
     * 系统视频文件路径
     */
    private static String getCameraDir() {
        // The trailing slash lets downloadVideo append the file name directly.
        return PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID) +  "DCIM/Camera/";
    }

    /**
     * 是否传统文件模式
     */
    public static boolean isLegacyStorage() {
        // Q is API 29, the same boundary that saveRingToDownload and downloadVideo test with
        // SDK_INT >= 29.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
