package com.soldaren.base.bean;

import android.text.TextUtils;

import com.soldaren.util.CacheBase;
import com.soldaren.util.ServerConfig;

/**
 * RingCache基本信息结构类
 *
 */
public class RingCacheData {
    public String name;
    public String artist;
    public int rid;	// 铃声id
    public int downSize;
    public int totalSize;
    public int bitrate;
    public String format;
    public String url;
    private String path;
    public String cid;
    public int hasmedia;
    public String ctcid;
    public int cthasmedia;
    public String cucid;
    public String cuurl;
    private String baseUrl;
    private String mp3URL;
    private int	mp3Bitrate;
    private String highAACURL;
    private int	highAACBitrate;
    private String lowAACURL;
    private int	lowAACBitrate;

    /**
     * Sets the eight given fields and gives path, cid, ctcid, cucid, cuurl and baseUrl empty
     * strings; mp3URL and both AAC paths stay null and their bitrates 0.
     */
    public RingCacheData(String name, String artist, int rid, int downsize,
                         int totalsize, int bitrate, String format, String url) {
        this.name = name;
        this.artist = artist;
        this.rid = rid;
        this.downSize = downsize;
        this.totalSize = totalsize;
        this.bitrate = bitrate;
        this.format = format;
        this.url = url;
        this.path = "";
        this.cid = "";
        this.hasmedia = 0;
        this.ctcid = "";
        this.cthasmedia = 0;
        this.cucid = "";
        this.cuurl = "";
        this.baseUrl = "";
    }

    /**
     * Needs no instance: a null or empty format falls back to mp3, e.g. id 42 with format null
     * gives getCacheDir() followed by 42.mp3.
     */
    public static String oldGetSongPath(int id,String formatStr)
    {
        String myFormatStr = "mp3";
        if(formatStr != null && formatStr.length() != 0)
            myFormatStr = formatStr;
        return CacheBase.getCacheDir() + id + "." + myFormatStr;
    }

    public void setPath(String newPath)
    {
        path = newPath;
    }

    /**
     * Returns whatever setPath stored; the constructor starts it as an empty string.
     */
    public String getSongPath()
    {
        return path;
    }
    /**
     * Plain concatenation: while mp3URL is still null, Java appends the text null to the base.
     */
    public String getPlayMp3Url() {
        return getBaseUrl() + mp3URL;
    }

    public String getMp3URL() {
        return mp3URL;
    }

    public void setMp3URL(String mp3URL) {
        this.mp3URL = mp3URL;
    }

    public int getHighAACBitrate() {
        return highAACBitrate;
    }

    public void setHighAACBitrate(int highAACBitrate) {
        this.highAACBitrate = highAACBitrate;
    }

    public String getHighAACURL() {
        return highAACURL;
    }

    public void setHighAACURL(String highAACURL) {
        this.highAACURL = highAACURL;
    }

    public int getLowAACBitrate() {
        return lowAACBitrate;
    }

    public void setLowAACBitrate(int lowAACBitrate) {
        this.lowAACBitrate = lowAACBitrate;
    }

    public String getLowAACURL() {
        return lowAACURL;
    }

    public void setLowAACURL(String lowAACURL) {
        this.lowAACURL = lowAACURL;
    }

    public int getMp3Bitrate() {
        return mp3Bitrate;
    }

    public void setMp3Bitrate(int mp3Bitrate) {
        this.mp3Bitrate = mp3Bitrate;
    }

    public String getBaseUrl() {
        // 返回当前服务器地址，不使用baseUrl字段
        String baseurl = "http://" + ServerConfig.getInstance().getServerHost();
        return baseurl;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public String getPlayLowAACURL() {
        return getBaseUrl() + lowAACURL;
    }

    public String getPlayHighAACURL() {
        return getBaseUrl() + highAACURL;
    }

    /**
     * 是否有mp3下载资源
     * @return
     */
    public boolean hasMP3Url() {
        // Both conditions are required: a non-empty mp3URL with bitrate 0 still yields false.
        if ( !TextUtils.isEmpty(mp3URL) && mp3Bitrate > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否有AAC下载资源
     * @return 如果有AAC资源返回true，否则， 返回false
     */
    public boolean hasAACUrl() {
        // The high pair is checked first and the low pair only as a fallback; either valid pair
        // makes this true, e.g. an empty high path plus a low path with bitrate 64 gives true.
        if ( !TextUtils.isEmpty(highAACURL) && highAACBitrate > 0) {
            return true;
        } else if ( !TextUtils.isEmpty(lowAACURL) && lowAACBitrate > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same test as the first branch of hasAACUrl, restricted to the high pair.
     */
    public boolean hasHighAACUrl() {
        if ( !TextUtils.isEmpty(highAACURL) && highAACBitrate > 0) {
            return true;
        } else
            return false;
    }

    public boolean hasLowAACUrl() {
        if ( !TextUtils.isEmpty(lowAACURL) && lowAACBitrate > 0) {
            return true;
        } else
            return false;
    }
}
