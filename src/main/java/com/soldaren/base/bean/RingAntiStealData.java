/*
 * Immutable holder of one download URL with its format and bitrate, set once by the constructor
 * and read back only through getters.
 */
package com.soldaren.base.bean;

/**
 * 保存防盗链下载的歌曲地址及格式
 */

public class RingAntiStealData {

    private int mBitrate;
    private String mFormat;
    private String mUrl;


    public RingAntiStealData(String url, String format, int bitrate) {

        this.mUrl = url;
        this.mFormat = format;
        this.mBitrate = bitrate;
    }

    public int getBitrate() {

        return mBitrate;
    }

    public String getFormat() {

        return mFormat;
    }

    public String getUrl() {

        return mUrl;
    }
}
