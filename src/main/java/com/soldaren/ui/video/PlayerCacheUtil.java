/*
 * Locates and validates the on-disk cache of a ring's video. The .mp4 data file and its .pdl
 * metadata file both take their names from the video URL through buildCacheName in the same
 * directory, so they are deleted as a pair. isCacheComplete checks that the data file exists, then
 * reads the metadata to compare the downloaded length with the file size. Only when these match
 * does it run the MD5 check against vmd5, and oversized or MD5-mismatched caches are deleted along
 * the way.
 */
package com.soldaren.ui.video;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.soldaren.base.bean.RingData;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.StringUtils;
import com.soldaren.util.Md5Util;

import app.log.Logger;

import java.io.File;

class PlayerCacheUtil {
    private static final String LOG_TAG = "PLPlayerCacheUtil";

    private PlayerCacheUtil() {

    }

    /**
     * 通过比较视频文件的MD5与vmd5判断文件是否有效
     */
    public static boolean isCacheValid(RingData data) {
        String orgMD5 = Md5Util.getFileMd5(getCacheFilePath(data));
        String targetMD5 = data.vmd5;
        Logger.debug(LOG_TAG, "org - " + orgMD5 + " , target - " + targetMD5);
        // A missing vmd5 always makes the cache invalid; equals is called on the target, so a null
        // file MD5 just fails the comparison.
        return targetMD5 != null && targetMD5.equals(orgMD5);
    }

    /**
     * 删除缓存
     */
    public static void deleteCache(@NonNull RingData data) {
        FileUtils.deleteRecursively(getCacheFilePath(data));
        FileUtils.deleteRecursively(getMetaFilePath(data));
    }

    /**
     * 缓存文件路径
     */
    static String getCacheFilePath(@NonNull RingData data) {
        String url = buildCacheName(data);
        return PathUtil.getDir2(PathUtil.VIDEO_CACHE_DIR_ID) + url + ".mp4";
    }

    private static String buildCacheName(@NonNull RingData data) {
        String url = data.getVideoUrl();
        Logger.debug(LOG_TAG, "org : " + url);

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                url = url.substring("http://".length());
                Logger.debug(LOG_TAG, "http : " + url);
            } else if (url.startsWith("https://")) {
                url = url.substring("https://".length());
                Logger.debug(LOG_TAG, "https : " + url);
            }
            url = url.replace("/", "-");
            Logger.debug(LOG_TAG, "res : " + url);
        }

        return url;
    }

    /**
     * 缓存文件meta路径
     */
    private static String getMetaFilePath(@NonNull RingData data) {
        String url = buildCacheName(data);
        return PathUtil.getDir2(PathUtil.VIDEO_CACHE_DIR_ID) + url + ".pdl";
    }

    /**
     * 缓存是否完成
     */
    static boolean isCacheComplete(RingData data) {
        if (data == null) {
            return false;
        }
        try {
            String filePath = getCacheFilePath(data);
            // The && short-circuit means the metadata file is read only when the data file exists.
            boolean isValid = new File(filePath).exists() && isMetaValid(data);
            return isValid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 缓存是否完整
     */
    private static boolean isMetaValid(@NonNull RingData data) {
        String metaPath = getMetaFilePath(data);
        StringBuffer sb = new StringBuffer();
        try {
            FileUtils.readFileInto(sb, metaPath);
            String recode = sb.toString();
            Logger.debug(LOG_TAG, "recode : " + recode);

            String[] lines = recode.split("\n");
            if (lines.length < 3) {
                return false;
            }

            String dataStr = lines[2];
            if (StringUtils.isEmpty(dataStr)) {
                return false;
            }

            String[] data1 = dataStr.split("-");
            if (data1.length < 2) {
                return false;
            }

            // A non-numeric value throws NumberFormatException, which is caught below, so the
            // cache reads as incomplete.
            long downloadLength = Long.parseLong(data1[1]);
            boolean valid = false;

            String info = lines[1];
            Logger.debug(LOG_TAG, "recode info : " + info);

            if (info.startsWith("FileSize=")) {
                String fileSize = info.substring("FileSize=".length());
                Logger.debug(LOG_TAG, "file size : " + fileSize);

                long fileSizeInt = Long.parseLong(fileSize);
                // Example: with FileSize=1000, a downloaded length of 1200 deletes both files,
                // 1000 marks the cache valid, and 800 leaves the partial cache in place and
                // returns false.
                if (downloadLength > fileSizeInt) {
                    deleteCache(data);
                } else if (fileSizeInt == downloadLength) {
                    valid = true;
                }
            }

            // A size match still needs the MD5 check, and a mismatch deletes both files.
            if (valid) {
                // MD5校验失败，删掉文件
                if (!isCacheValid(data)) {
                    deleteCache(data);
                    valid = false;
                }
            }
            return valid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
