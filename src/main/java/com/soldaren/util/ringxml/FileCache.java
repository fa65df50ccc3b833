/*
 * Base for migrators that move legacy data files found under a shared storage root.
 */
package com.soldaren.util.ringxml;

import com.soldaren.util.PathUtil;

/**
 * 用于标识文件的位置，子类在migrate中做一些数据迁移操作
 */
public abstract class FileCache {
    protected static String rootDir() {
        return PathUtil.getDir2(PathUtil.STORAGE_ROOT_DIR_ID);
    }

    public abstract void migrate(String path);
}
