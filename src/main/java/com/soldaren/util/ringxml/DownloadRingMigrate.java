/*
 * Supplies RingListMigrator with the legacy download_ring.xml path under FileCache's root.
 */
package com.soldaren.util.ringxml;

/**
 * 这个类只是为了迁移下载铃声数据
 */
public class DownloadRingMigrate extends RingListMigrator {
    @Override
    protected String getLegacyPath() {
        return FileCache.rootDir() + "ringapp/RingShow/download_ring.xml";
    }
}
