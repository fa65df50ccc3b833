/*
 * Describes one wallpaper item: its name, link paths, counters for shares, ups, disses, comments
 * and downloads, author and uploader details, an original flag and a watermark url. Setters return
 * the instance for chaining, and the two link getters join baseUrl with a relative link only when
 * read, so baseUrl may be set before or after the links. Instances also travel through an Android
 * Parcel; writeToParcel and the Parcel constructor share one fixed field order that differs from
 * the declaration order, and CREATOR rebuilds instances from it. toString lists every field.
 */
package com.soldaren.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperData implements Parcelable {
    /**
     * String fields start as empty strings, so getters and toString give non-null text unless a
     * setter stores null or a Parcel restores one.
     */
    private String name = "";
    private String baseUrl = "";
    private String thumbLink = "";
    private String link = "";
    private int shareNum;

    private int upNum;
    private int dissNum;
    private int commentNum;
    private int downNum;
    private int id;

    private String author = "";
    private String uploader = "";
    private String date = "";
    private String uname = "";
    private String upic = "";
    private int suid;
    private boolean original;
    private String waterMarkUrl = "";

    public WallpaperData(){

    }

    @Override
    public String toString() {
        return "WallpaperData{" +
                "name='" + name + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", thumbLink='" + thumbLink + '\'' +
                ", link='" + link + '\'' +
                ", shareNum=" + shareNum +
                ", upNum=" + upNum +
                ", dissNum=" + dissNum +
                ", commentNum=" + commentNum +
                ", downNum=" + downNum +
                ", id=" + id +
                ", author='" + author + '\'' +
                ", uploader='" + uploader + '\'' +
                ", date='" + date + '\'' +
                ", uname='" + uname + '\'' +
                ", upic='" + upic + '\'' +
                ", suid=" + suid +
                ", original=" + original +
                ", waterMarkUrl='" + waterMarkUrl + '\'' +
                '}';
    }

    public String getAuthor() {
        return author;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getDate() {
        return date;
    }

    public int getDissNum() {
        return dissNum;
    }

    public int getDownNum() {
        return downNum;
    }

    public int getId() {
        return id;
    }

    /**
     * A link counts as absolute only when it starts with the lowercase prefix http: or https:;
     * anything else is joined to baseUrl by plain concatenation with no separator added. For
     * example, baseUrl "base/" and link "a.jpg" give "base/a.jpg", while baseUrl "base" gives
     * "basea.jpg". A null link or null baseUrl returns link unchanged.
     */
    public String getLink() {
        if (link != null && !link.startsWith("http:") && !link.startsWith("https:")
                && baseUrl != null) {
            return baseUrl + link;
        } else {
            return link;
        }
    }

    public String getName() {
        return name;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getSuid() {
        return suid;
    }

    /**
     * Applies the same rule as getLink to thumbLink, so only an http: or https: prefix skips
     * joining with baseUrl.
     */
    public String getThumbLink() {
        if (thumbLink != null && !thumbLink.startsWith("http:") && !thumbLink.startsWith("https:")
                && baseUrl != null) {
            return baseUrl + thumbLink;
        } else {
            return thumbLink;
        }
    }

    public String getUname() {
        return uname;
    }

    public int getUpNum() {
        return upNum;
    }

    public String getUpic() {
        return upic;
    }

    public String getUploader() {
        return uploader;
    }

    public String getWaterMarkUrl() {
        return waterMarkUrl;
    }

    public boolean isOriginal() {
        return original;
    }

    public WallpaperData setAuthor(String author) {
        this.author = author;
        return this;
    }

    /**
     * Changes what getLink and getThumbLink return from then on, since the join happens at read
     * time.
     */
    public WallpaperData setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public WallpaperData setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        return this;
    }

    public WallpaperData setDate(String date) {
        this.date = date;
        return this;
    }

    public WallpaperData setDissNum(int dissNum) {
        this.dissNum = dissNum;
        return this;
    }

    public WallpaperData setDownNum(int downNum) {
        this.downNum = downNum;
        return this;
    }

    public WallpaperData setId(int id) {
        this.id = id;
        return this;
    }

    public WallpaperData setLink(String link) {
        this.link = link;
        return this;
    }

    public WallpaperData setName(String name) {
        this.name = name;
        return this;
    }

    public WallpaperData setOriginal(boolean original) {
        this.original = original;
        return this;
    }

    public WallpaperData setShareNum(int shareNum) {
        this.shareNum = shareNum;
        return this;
    }

    public WallpaperData setSuid(int suid) {
        this.suid = suid;
        return this;
    }

    public WallpaperData setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
        return this;
    }

    public WallpaperData setUname(String uname) {
        this.uname = uname;
        return this;
    }

    public WallpaperData setUpNum(int upNum) {
        this.upNum = upNum;
        return this;
    }

    public WallpaperData setUpic(String upic) {
        this.upic = upic;
        return this;
    }

    public WallpaperData setUploader(String uploader) {
        this.uploader = uploader;
        return this;
    }

    public WallpaperData setWaterMarkUrl(String waterMarkUrl) {
        this.waterMarkUrl = waterMarkUrl;
        return this;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel format: the Parcel constructor reads values back by position, so
     * inserting or moving a write here without the same change there assigns every later field the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseUrl);
        dest.writeString(this.thumbLink);
        dest.writeString(this.link);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.upNum);
        dest.writeInt(this.dissNum);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.downNum);
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeString(this.uname);
        dest.writeString(this.upic);
        dest.writeInt(this.suid);
        dest.writeString(this.waterMarkUrl);
        // The flag is sent as an int, and the reader restores true only for exactly 1.
        dest.writeInt(this.original ? 1 : 0);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.uploader);
    }

    /**
     * Mirrors the order of writeToParcel; link and thumbLink come back as stored, so joining with
     * baseUrl still happens in the getters after unparcelling.
     */
    protected WallpaperData(Parcel in) {
        this.baseUrl = in.readString();
        this.thumbLink = in.readString();
        this.link = in.readString();
        this.shareNum = in.readInt();
        this.upNum = in.readInt();
        this.dissNum = in.readInt();
        this.commentNum = in.readInt();
        this.downNum = in.readInt();
        this.id = in.readInt();
        this.date = in.readString();
        this.uname = in.readString();
        this.upic = in.readString();
        this.suid = in.readInt();
        this.waterMarkUrl = in.readString();
        this.original = in.readInt() == 1;
        this.name = in.readString();
        this.author = in.readString();
        this.uploader = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild one instance and newArray to allocate an
     * array of the given size.
     */
    public static final Creator<WallpaperData> CREATOR = new Creator<WallpaperData>() {
        @Override
        public WallpaperData createFromParcel(Parcel source) {
            return new WallpaperData(source);
        }

        @Override
        public WallpaperData[] newArray(int size) {
            return new WallpaperData[size];
        }
    };
}
