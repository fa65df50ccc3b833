/*
 * Plain record of one unlocked resource as stored by the database helper: resource id, original
 * URL, a suid string, and a millisecond time. That time is compared against
 * System.currentTimeMillis for cache expiry, and CachedOriginService copies these entries into its
 * in-memory caches.
 */
package app.wallpaper.origin;

public class OriginCacheEntry {
    private String suid;
    private String url;
    private int resId;
    private long time;

    public String getSuid() {
        return suid;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public long getTime() {
        return time;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
