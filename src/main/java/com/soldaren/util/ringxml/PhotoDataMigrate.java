/*
 * Moves the old collect_photo.xml from under FileCache.rootDir to the path given to migrate, but
 * only when the source exists and the destination does not.
 */
package com.soldaren.util.ringxml;

import app.log.Logger;

import java.io.File;

/**
 * 将之前保存的收藏的图片数据迁移到新的路径
 * 1，判断路径下有无文件，没有直接返回
 * 2，重命名文件
 */

public class PhotoDataMigrate extends FileCache {
    private static final String TAG = "PhotoDataMigrate";

    @Override
    public void migrate(String dstFilePath) {
        try {
            String srcPath = getFilePath();
            File srcFile = new File(srcPath);
            File destFile = new File(dstFilePath);
            boolean bSrcFileExists = srcFile.exists();
            boolean bDestFileExists = destFile.exists();
            if (!bSrcFileExists) {
                Logger.debug(TAG, "no old file !");
                return;
            }
            if (!bDestFileExists) {
                // An empty destination file is created first, then the source is renamed onto it.
                // If creation fails nothing moves, and any exception is only printed.
                if (destFile.createNewFile()) {
                    boolean flag = srcFile.renameTo(destFile);
                    Logger.debug(TAG, "rename file ! " + flag);
                } else {
                    Logger.debug(TAG, "rename file ! create new file fail");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getFilePath() {
        return FileCache.rootDir() + "ringapp/RingShow/collect_photo.xml";
    }
}
