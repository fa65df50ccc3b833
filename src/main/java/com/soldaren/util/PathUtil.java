/*
 * Maps numeric directory and file IDs to absolute paths under one of four bases: the external
 * cache dir, the external app files dir (the "soft" dir), the external storage root, or a lib
 * folder beside the internal files dir. The base paths are resolved lazily into public static
 * fields, each only while external storage is mounted. getDir2 builds a subdirectory from one of
 * them, creates it and memoizes it per ID, while getFilePath memoizes file paths without touching
 * disk. ensureDirs forces the cache, log and recordings folders into existence.
 */
package com.soldaren.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * DirManager简单封装文件管理，供应用程序存取文件使用。<br>
 * 提供以下几个目录，是在应用的私有目录下：<br>
 * <ul>
 * <li>baseDir:系统允许的总目录
 * <li>cacheDir:用于缓存一些应用程序的数据
 * <li>recordingsDir:用于应用程序自动录音
 * <li>lib:动态链接库
 * <li>tempDir:临时文件目录
 * <li>softDir:应用软件的目录，在sd卡中
 * </ul>
 *
 */
public class PathUtil {
    private static final String TAG = "DirManager";

    /**
     * Lazily filled base paths, each ending in "/". They stay null until external storage is
     * mounted and the directory exists, so callers must not assume they are set.
     */
    public static String storageRootPath = null;
    public static String cacheDirPath = null;
    public static String softDirPath = null;

    // 最多只支持50个一级目录
    private static final int MAX_CACHED_DIRS = 50;

    // DirManager目前支持的目录如下：
    public static final int STORAGE_ROOT_DIR_ID = 0; // 存储跟目录
    public static final int BASE_DIR_ID = 1; // 应用程序默认目录
    public static final int CACHE_DIR_ID = 2; // cache目录
    public static final int RECORDINGS_DIR_ID = 3;
    public static final int LOG_DIR_ID = 4;
    public static final int LIB_DIR_ID = 5;
    public static final int TEMP_DIR_ID = 6;
    public static final int SPLASH_PIC_DIR_ID = 7;
    public static final int SOFT_ROOT_DIR_ID = 8;
    public static final int DOWNLOAD_DIR_ID = 9;
    public static final int ACTIVE_GAME_DIR_ID = 10;
    public static final int VIDEO_CACHE_DIR_ID = 11;
    public static final int SHOW_DIR_ID = 12;
    public static final int WALLPAPER_DIR_ID = 13;/*壁纸路径*/
    public static final int NEWSLIB_DIR_ID = 14;
    public static final int SOFT_RECORDINGS_DIR_ID = 15;
    public static final int RINGTONE_DIR_ID = 16;
    public static final int SOFT_DOWNLOAD_VIDEO_DIR_ID = 17;
    /**
     * Same value as STORAGE_ROOT_DIR_ID, so it resolves to the external storage root.
     */
    public static final int DEFAULT_DIR_ID = 0;

    // DirManager管理的所有的文件如下：
    public static final int AD_CONFIG_FILE_ID = 1;

    public static final int MAKE_RING_FILE_ID = 2;
    public static final int USER_RING_FILE_ID = 3;
    public static final int COLLECT_RING_FILE_ID = 4;
    public static final int DOWNLOAD_RING_FILE_ID = 5;
    public static final int COLLECT_PHOTO_FILE_ID = 6;


    /**
     * Returns true only if the cache, log and recordings directories all exist afterwards; a
     * failure on one does not stop the attempts on the others. getDir2 already tries mkdirs, so
     * the mkdirs calls here act as a second attempt.
     */
    public static boolean ensureDirs() {
        if(cacheDirPath == null) {
            cacheDirPath = getCacheDir();
        }

        boolean suc = true;
        File tDir = new File(getDir2(CACHE_DIR_ID));
        boolean cache = tDir.isDirectory();
        if(!cache) {
            cache = tDir.mkdirs();
        }
        if(!cache) {
            suc = false;
        }

        File logDir = new File(getDir2(LOG_DIR_ID));
        boolean log = logDir.isDirectory();
        if(!log) {
            log = logDir.mkdirs();
        }

        if(!log) {
            suc = false;
        }

        tDir = new File(getDir2(RECORDINGS_DIR_ID));
        boolean recordings = tDir.isDirectory();
        if(!recordings) {
            recordings = tDir.mkdirs();
        }

        if(!recordings) {
            suc = false;
        }

        return suc;
    }

    // 用于缓存目录名，方便下次直接读取。注意，此目录名已经以'/'结尾
    private static String[] dirPathCache = new String[MAX_CACHED_DIRS];

    /**
     * 返回目录的绝对路径。如果目录是第一次被请求，则直接创建返回。
     * 目录均以'/'结尾。
     *
     * @param dirType 目录类型
     * @return 目录路径
     */
    public static String getDir2(int dirType) {
        // A cache hit skips all disk checks, so a directory deleted after being cached is not
        // recreated here.
        String dir = dirPathCache[dirType];
        if (null != dir) {
            return dir;
        }

        // Unknown IDs leave dir as this empty string.
        dir = "";
        switch (dirType) {
            case STORAGE_ROOT_DIR_ID:
                dir = getStorageRootDir();
                break;

            case BASE_DIR_ID:
                dir = getCacheDir();
                break;
            case CACHE_DIR_ID:
                dir = getCacheDir() + "cache/";
                break;

            case LOG_DIR_ID:
                dir = getCacheDir() + "log/";
                break;
            case RECORDINGS_DIR_ID:
                dir = getCacheDir() + "recordings/";
                break;
            case TEMP_DIR_ID:
                dir = getCacheDir() + "temp/";
                break;
            case LIB_DIR_ID:
                // Uses the parent of the internal files dir: for example, files dir "<data>/files"
                // gives "<data>/lib", which becomes "<data>/lib/" after the separator step. If the
                // files dir is null, the parent of the app_lib dir is used instead.
                File temp = RingDDApp.getInstance().getFilesDir();
                if (temp != null) {
                    // 以应用files目录所在的路径为基础
                    String parentPath = FileUtils.getParentPath(temp.getAbsolutePath());
                    dir = parentPath + File.separator + "lib";
                } else {
                    // 以应用app_lib目录所在的路径为基础
                    temp = RingDDApp.getInstance().getDir("lib", Context.MODE_PRIVATE);
                    if (temp != null) {
                        String parentPath = FileUtils.getParentPath(temp.getAbsolutePath());
                        dir = parentPath + File.separator + "lib";
                    }
                }
                break;

            case SPLASH_PIC_DIR_ID:
                dir = getCacheDir() + "splash_pic/";
                break;

            case DOWNLOAD_DIR_ID:
                dir = getSoftDir() + "download/";
                break;

            case SHOW_DIR_ID:
                dir = getSoftDir() + "show/";
                break;

            case ACTIVE_GAME_DIR_ID:
                dir = getCacheDir() + "MelnoDexGame/active/";
                break;

            case VIDEO_CACHE_DIR_ID:
                dir = getCacheDir() + "cache/video/";
                break;

            case WALLPAPER_DIR_ID:
                dir = getCacheDir() + "wallpaper/";
                break;

            case NEWSLIB_DIR_ID:
                dir = getCacheDir() + "newslib/";
                break;

            case SOFT_ROOT_DIR_ID:
                dir = getSoftDir();
                break;

            case SOFT_RECORDINGS_DIR_ID:
                dir = getSoftDir() + "recordings/";
                break;

            case RINGTONE_DIR_ID:
                dir = getSoftDir() + "ringtone/";
                break;
            case SOFT_DOWNLOAD_VIDEO_DIR_ID:
                dir = getSoftDir() + "download/video/";
                break;
        }

        // 保证有'/'结尾
        if (!TextUtils.isEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }
        }


        // dir can only be null when a base-path getter such as getStorageRootDir returned null;
        // callers then get an empty string.
        if (null == dir)
            return "";

        File file = new File(dir);
        // 如果文件夹不存在，则建立
        if (!file.exists()) {
            try {
                // An entry is cached only once the folder exists and the external cache dir can be
                // resolved, even for IDs not built from it. Otherwise the path is returned
                // uncached and recomputed on the next call.
                if (file.mkdirs()) {
                    // 创建成功
                    if (dirType < MAX_CACHED_DIRS && null != getCacheDir()) {
                        dirPathCache[dirType] = dir;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {// 如果文件夹存在，则把DIR写到cache里,下次就省事了
            if (dirType < MAX_CACHED_DIRS && null != getCacheDir()) {
                dirPathCache[dirType] = dir;
            }
        }


        // 为视频文件夹创建.nomedia文件, 不允许android系统进行媒体扫描
        if (VIDEO_CACHE_DIR_ID == dirType) {
            if (file.exists()) {
                File nomedia;
                if (dir.endsWith(File.separator)) {
                   nomedia = new File(dir + ".nomedia");
                } else {
                    nomedia = new File(dir + File.separator + ".nomedia");
                }

                if (!nomedia.exists()) {
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dir;
    }

    private static String[] filePathCache = new String[MAX_CACHED_DIRS];

    /**
     * Builds a file path from fileType. Unlike getDir2, it neither checks nor creates anything on
     * disk, and once the base dirs resolve it caches whatever string it produced, so an unknown ID
     * below 50 then caches an empty string for good.
     */
    public static String getFilePath(int fileType) {
        String strFilePath = filePathCache[fileType];
        if(null != strFilePath) {
            return strFilePath;
        }

        strFilePath = "";
        final String BasePath = getCacheDir();
        switch(fileType) {
            // ID 0 names config.tmp in the cache dir.
            case 0:
                strFilePath = BasePath + "config.tmp";
                break;

            case AD_CONFIG_FILE_ID:
            {
                strFilePath = BasePath + "adconfig.tmp";
            }
            break;

            case MAKE_RING_FILE_ID:
                strFilePath = getSoftDir() + "make_ring.xml";
                break;

            case USER_RING_FILE_ID:
                strFilePath = getSoftDir() + "user_ring.xml";
                break;

            case COLLECT_RING_FILE_ID:
                strFilePath = getSoftDir() + "collect_ring.xml";
                break;

            case DOWNLOAD_RING_FILE_ID:
                strFilePath = getSoftDir() + "download_ring.xml";
                break;

            case COLLECT_PHOTO_FILE_ID:
                strFilePath = getSoftDir() + "collect_photo.xml";
                break;

            default:
                break;

        }

        if (fileType < MAX_CACHED_DIRS && null != BasePath && null != getSoftDir()) {
            filePathCache[fileType] = strFilePath;
        }
        return strFilePath;
    }

    /**
     * Resolves the app-specific external files directory. The path is stored only once the folder
     * is confirmed or created, so an unmounted card or a failed mkdirs leaves softDirPath null and
     * the next call tries again.
     */
    private static String getSoftDir() {

        if (softDirPath == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File push_cache = RingDDApp.getAppContext().getExternalFilesDir(null);
            if(push_cache == null) {
                return null;
            }
            String sSoftDir = push_cache.toString() + "/";

            Logger.debug(TAG, "DirManager: soft dir = " + sSoftDir);
            File tSoftDir = new File(sSoftDir);

            if (!tSoftDir.isDirectory()) {
                if (tSoftDir.mkdirs()) {
                    softDirPath = sSoftDir;
                }
            } else {
                softDirPath = sSoftDir;
            }
        }
        return softDirPath;
    }

    /**
     * Same lazy pattern as getSoftDir, but for the external cache directory, which is the base for
     * most IDs in getDir2 and for ensureDirs.
     */
    private static String getCacheDir() {

        if (cacheDirPath == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File push_cache = RingDDApp.getAppContext().getExternalCacheDir();
            if(push_cache == null) {
                return null;
            }
            String sCacheDir = push_cache.toString() + "/";

            Logger.debug(TAG, "DirManager: soft dir = " + sCacheDir);
            File tCacheDir = new File(sCacheDir);

            if (!tCacheDir.isDirectory()) {
                if (tCacheDir.mkdirs()) {
                    cacheDirPath = sCacheDir;
                }
            } else {
                cacheDirPath = sCacheDir;
            }
        }

        return cacheDirPath;
    }

    /**
     * Stores the external storage root with a trailing "/" while storage is mounted. Unlike the
     * other getters, it never creates the directory.
     */
    private static String getStorageRootDir() {
        if (storageRootPath == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File push_cache = Environment.getExternalStorageDirectory();
            if(push_cache == null) {
                return null;
            }
            storageRootPath = push_cache.toString() + "/";
        }
        return storageRootPath;
    }


    /**
     * 判断sd卡是否已挂载
     */
    public static boolean isSdCardMounted() {
        // Any exception from querying the storage state is treated as not mounted.
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
