/*
 * Supplies RingListMigrator with the legacy user_ring.xml path under the root.
 */
package com.soldaren.util.ringxml;

public class DefaultFileCache extends RingListMigrator {
    @Override
    protected String getLegacyPath() {
        return FileCache.rootDir() + "ringapp/RingShow/user_ring.xml";
    }
}
