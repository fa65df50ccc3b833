/*
 * Extends RingData with four make-specific fields and a copy method that fills this instance from
 * another RingData and returns this for chaining.
 */
package com.soldaren.base.bean;

public class MakeRingData extends RingData {
    public String makeDate = "";
    public int percent;
    public int upload;
    public int makeType;

    /**
     * 从 RingData 拷贝数据
     * @param data
     */
    public MakeRingData copy(RingData data) {
        // Copies a subset of fields only; mp3 URL and bitrate, uid, video and carrier fields keep
        // their current values.
        this.artist = data.artist;
        this.baiduURL = data.baiduURL;
        this.cid = data.cid;
        this.rid = data.rid;
        this.duration = data.duration;
        this.hasmedia = data.hasmedia;
        // getBaseUrl returns the current server base rather than the source's stored field, so
        // that value is what gets stored here.
        this.setBaseUrl(data.getBaseUrl());
        this.setHighAACBitrate(data.getHighAACBitrate());
        this.setHighAACURL(data.getHighAACURL());
        this.isNew = data.isNew;
        this.setLowAACBitrate(data.getLowAACBitrate());
        this.setLowAACURL(data.getLowAACURL());
        this.singerId = data.singerId;
        this.name = data.name;
        this.playcnt = data.playcnt;
        this.price = data.price;
        this.score = data.score;
        this.valid = data.valid;
        this.localPath = data.localPath;
        // The make fields come over only when the source is a MakeRingData; for a plain RingData
        // they keep their current values.
        if (data instanceof MakeRingData) {
            this.percent = ((MakeRingData) data).percent;
            this.upload = ((MakeRingData) data).upload;
            this.makeDate = ((MakeRingData) data).makeDate;
            this.makeType = ((MakeRingData) data).makeType;
        }
        return this;
    }
}
