package com.soldaren.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.soldaren.util.ServerConfig;
import com.soldaren.util.StringUtils;

/**
 * 铃声数据结构
 */
public class RingData implements Parcelable {
    public String name = ""; // 歌曲名
    public String artist = ""; // 歌手
    public String rid = "";    // 铃声id，服务器到RID
    public String baiduURL = "";
    /**
     * Written by setBaseUrl and carried by copy, but not used by getBaseUrl or any URL builder
     * here, and not parcelled.
     */
    private String baseUrl = "";
    /**
     * Neither copied by copy nor parcelled, so it is null on any copy or unparcelled instance.
     */
    private String proxyUrl;
    private String lowAACURL = "";
    private String highAACURL = "";
    /**
     * Fallback returned as is by getPlayHighAACUrl when highAACURL is empty; copied by copy but
     * not parcelled.
     */
    private String playHighAACURL = "";
    private String mp3URL = "";
    public int score; // 榜单分数
    public int playcnt; // 播放次数即量
    public int duration; // 铃声长度
    public String localPath = ""; // 铃声本地路径
    public String cid = ""; //彩铃id
    public String valid = ""; //有效期
    public int price;
    /**
     * Defaults to 1, unlike cthasmedia, which defaults to 0.
     */
    public int hasmedia = 1; //开通彩铃

    private int mp3Bitrate;
    private int highAACBitrate;
    private int lowAACBitrate;

    public int isNew;

    public String singerId = "";
    public String ctcid = ""; //电信彩铃id
    public int cthasmedia = 0; //电信开通彩铃
    public String ctvalid = ""; //电信彩铃有效期
    public String ctWavUrl = "";
    public int ctprice;
    public int ctVip;

    public String cuftp = "";
    public String cucid = ""; // 联通彩铃id
    public String cusid = ""; // 联通彩铃唯一id
    public String cuvalid = ""; // 联通彩铃有效期
    public String cuurl = "";
    public int cuvip;

    public int hasshow = 0; //有show 秀
    public int isHot = 0; // 是否是热铃声或热视频
    public String uid = "";
    public String userHead = "";
    public int commentNum = 0;
    public String date = "";

	public String nameAlpha = "";
	public int lyric; // 0 没有 1 有
    public String vkey = "";
    public String vurl = "";
    public String vmd5 = "";
    public String coverUrl = "";
    public String ddid = "";
	public String cate = "";
	public String newOrHot = "";
	public String info = "";
    /**
     * Copied by copy but not parcelled, so it comes back as 0.0 after unparcelling.
     */
    public double aspect;

    /**
     * Builds a new plain RingData, even when called on a subclass, copying field by field;
     * proxyUrl, ddid, cate, newOrHot and info are not copied and keep their defaults in the
     * result.
     */
    public RingData copy() {
        RingData ret = new RingData();
        ret.name = this.name;
        ret.nameAlpha = this.nameAlpha;
        ret.artist = this.artist;
        ret.rid = this.rid;
        ret.baiduURL = this.baiduURL;
        ret.score = this.score;
        ret.uid = this.uid;
        ret.userHead = this.userHead;
        ret.duration = this.duration;
        ret.playcnt = this.playcnt;
        ret.baseUrl = this.baseUrl;
        ret.lowAACURL = this.lowAACURL;
        ret.lowAACBitrate = this.lowAACBitrate;
        ret.highAACURL = this.highAACURL;
        ret.highAACBitrate = this.highAACBitrate;
        ret.mp3URL = this.mp3URL;
        ret.mp3Bitrate = this.mp3Bitrate;
        ret.playHighAACURL = this.playHighAACURL;
        ret.isNew = this.isNew;
        ret.localPath = this.localPath;
        ret.cid = this.cid;
        ret.valid = this.valid;
        ret.price = this.price;
        ret.hasmedia = this.hasmedia;
        ret.singerId = this.singerId;
        ret.ctcid = this.ctcid;
        ret.ctvalid = this.ctvalid;
        ret.ctprice = this.ctprice;
        ret.cthasmedia = this.cthasmedia;
        ret.ctVip = this.ctVip;
        ret.ctWavUrl = this.ctWavUrl;
        ret.cuvip = this.cuvip;
        ret.cuftp = this.cuftp;
        ret.cucid = this.cucid;
        ret.cuvalid = this.cuvalid;
        ret.cusid = this.cusid;
        ret.cuurl = this.cuurl;
        ret.hasshow = this.hasshow;
        ret.isHot = this.isHot;
        ret.commentNum = this.commentNum;
        ret.date = this.date;
        ret.lyric = this.lyric;
        ret.vkey = this.vkey;
        ret.vurl = this.vurl;
        ret.vmd5 = this.vmd5;
        ret.coverUrl = this.coverUrl;
        ret.aspect = this.aspect;

        return ret;
    }

    @Override
    public String toString() {
        return "name: " + name + ", artist: " + artist + ", uid:" + uid + ", rid: "
                + rid + ", duration: " + duration + ", score: " + score + ", playcnt: " + playcnt;
    }

    public String getBaseUrl() {
        String baseurl = "http://" + ServerConfig.getInstance().getServerHost();
        return baseurl;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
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

    public String getMp3URL() {
        return mp3URL;
    }

    public void setMp3URL(String mp3URL) {
        this.mp3URL = mp3URL;
    }

    public void setPlayHighAACURL(String url) {
        this.playHighAACURL = url;
    }

    /**
     * lowAACURL defaults to empty, so an unset path yields just the base URL.
     */
    public String getPlayLowAACURL() {
        return getBaseUrl() + lowAACURL;
    }

    /**
     * 获取高质量aac的播放地址
     * @return highAACURL不为空时返回服务器地址加highAACURL，否则返回playHighAACURL
     */
    public String getPlayHighAACUrl() {
        // e.g. highAACURL /a.aac gives the base followed by /a.aac; with highAACURL empty, the
        // stored playHighAACURL is returned without any base prefix and is empty by default.
        if (!StringUtils.isEmpty(highAACURL)) {
            return getBaseUrl() + highAACURL;
        } else {
            return playHighAACURL;
        }
    }

    /**
     * mp3URL defaults to empty, so the result is the bare base URL until setMp3URL is called.
     */
    public String getPlayMp3Url() {
        return getBaseUrl() + mp3URL;
    }

    /**
     * 是否有mp3下载资源
     * @return
     */
    public boolean hasMP3Url() {
        // Needs both a non-empty path and a positive bitrate; the mp3 fields are not parcelled, so
        // an instance rebuilt from a Parcel yields false here.
        if ( !TextUtils.isEmpty(mp3URL) && mp3Bitrate > 0) {
            return true;
        }
        return false;
    }

    /**
     *
     * @return 如果有AAC资源返回true，否则， 返回false
     */
    public boolean hasAACUrl() {
        // High pair first, low pair as fallback; a path with bitrate 0 counts as absent.
        if ( !TextUtils.isEmpty(highAACURL) && highAACBitrate > 0) {
            return true;
        } else if ( !TextUtils.isEmpty(lowAACURL) && lowAACBitrate > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取铃声的rid。
     * 服务器端为String类型的RID，如果rid为""或无法解析为数字，返回0
     * @return 铃声的rid
     */
    public int getRid() {
        int id;
        try {
            // An empty rid maps to 0 directly; text that Integer.valueOf rejects, such as abc or
            // 3000000000 (beyond int range), is caught below and also gives 0, while 12345 gives
            // 12345. rid must be non-null, since equals is called on it.
            id = Integer.valueOf(rid.equals("") ? "0" : rid).intValue();
        } catch (NumberFormatException e) {
            // The trace is only printed; the method still returns 0.
            e.printStackTrace();
            id = 0;
        }
        if (!cid.equals("") && id > 900000000) {
        }
        return id;
    }

    public void setUid(String uid){
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setProxyUrl(String url) {
        proxyUrl = url;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setAspect(double aspect){this.aspect=aspect;}
    public double getAspect(){return this.aspect;}

    public String getVideoUrl(){
        String ur = vurl;
        if(!StringUtils.isEmpty(vurl)){
            if(vurl.startsWith("http") || vurl.startsWith("file")){
                ur = vurl;
            }else {
                ur = getBaseUrl() + vurl;
            }
        }
        return ur;
    }
    public String getVideoCoverUrl(){
        // Unlike getVideoUrl there is no scheme check: any non-empty coverUrl is prefixed, so it
        // is expected to be a relative path.
        String url = coverUrl;
        if(!StringUtils.isEmpty(coverUrl)){
            url = getBaseUrl() + coverUrl;
        }
        return url;
    }




    /**
     * Rebuilds a plain RingData from a Parcel; fields outside the parcelled set keep their
     * constructor defaults, e.g. localPath comes back empty and proxyUrl null.
     */
    final public static Parcelable.Creator<RingData> CREATOR = new Creator<RingData>() {

        @Override
        public RingData[] newArray(int size) {
            return new RingData[size];
        }

        @Override
        public RingData createFromParcel(Parcel source) {
        	// Reads must stay in exactly the order writeToParcel writes, since Parcel values carry
        	// no names; one misplaced read shifts every later field.
        	RingData data = new RingData();
            data.name = source.readString();
            data.artist  = source.readString();
            data.rid = source.readString();
            data.baiduURL = source.readString();
            data.score = source.readInt();
            data.duration = source.readInt();

            data.playcnt = source.readInt();
            data.lowAACURL = source.readString();
            data.lowAACBitrate = source.readInt();
            data.highAACURL = source.readString();
            data.highAACBitrate = source.readInt();
            data.cid = source.readString();
            data.valid = source.readString();
            data.price = source.readInt();
            data.hasmedia = source.readInt();
            data.singerId = source.readString();
            data.isNew = source.readInt();

            data.ctcid = source.readString();
            data.ctvalid = source.readString();
            data.ctprice = source.readInt();
            data.cthasmedia = source.readInt();
            data.ctVip = source.readInt();
            data.ctWavUrl = source.readString();

            data.cuvip = source.readInt();
            data.cuftp = source.readString();
            data.cucid = source.readString();
            data.cusid = source.readString();
            data.cuvalid = source.readString();
            data.cuurl = source.readString();
            data.hasshow = source.readInt();
            data.uid = source.readString();
            data.isHot = source.readInt();
            data.userHead = source.readString();
            data.commentNum = source.readInt();
            data.date = source.readString();
            data.lyric = source.readInt();
            data.vkey = source.readString();
            data.vurl = source.readString();
            data.vmd5 = source.readString();
            data.coverUrl = source.readString();
            return data;
        }

    };

    @Override
    public int describeContents() {
        // 0 declares no file descriptors in the flattened form.
        return 0;
    }

    /**
     * Writes forty fields and ignores flags; nameAlpha, baseUrl, proxyUrl, playHighAACURL, mp3URL,
     * mp3Bitrate, localPath, ddid, cate, newOrHot, info and aspect are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(rid);
        dest.writeString(baiduURL);
        dest.writeInt(score);
        dest.writeInt(duration);
        dest.writeInt(playcnt);
        dest.writeString(lowAACURL);
        dest.writeInt(lowAACBitrate);
        dest.writeString(highAACURL);
        dest.writeInt(highAACBitrate);
        dest.writeString(cid);
        dest.writeString(valid);
        dest.writeInt(price);
        dest.writeInt(hasmedia);
        dest.writeString(singerId);
        dest.writeInt(isNew);

        dest.writeString(ctcid);
        dest.writeString(ctvalid);
        dest.writeInt(ctprice);
        dest.writeInt(cthasmedia);
        dest.writeInt(ctVip);
        dest.writeString(ctWavUrl);

        dest.writeInt(cuvip);
        dest.writeString(cuftp);
        dest.writeString(cucid);
        dest.writeString(cusid);
        dest.writeString(cuvalid);
        dest.writeString(cuurl);
        dest.writeInt(hasshow);
        dest.writeString(uid);
        dest.writeInt(isHot);
        dest.writeString(userHead);
        dest.writeInt(commentNum);
        dest.writeString(date);
        dest.writeInt(lyric);
        dest.writeString(vkey);
        dest.writeString(vurl);
        dest.writeString(vmd5);
        dest.writeString(coverUrl);
    }
}
