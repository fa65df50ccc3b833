/*
 * Stand-in for the Aliyun player's cache settings (com.aliyun.player, not on Maven Central).
 */
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable = false;
    public long mMaxDurationS = 0;
    public String mDir;
    public int mMaxSizeMB = 0;
}
