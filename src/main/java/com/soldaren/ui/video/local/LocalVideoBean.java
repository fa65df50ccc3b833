/*
 * Holds one local video's id, thumbnail path, file path, pixel size and duration. It implements
 * Parcelable so a bean can be put into an Intent or Bundle and rebuilt on the other side.
 */
package com.soldaren.ui.video.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideoBean implements Parcelable {
    private int id;
    private String thumbPath;
    private String path;
    private int width;
    private int height;
    private int duration;

    public LocalVideoBean() {
    }

    /**
     * Divides height by width in double arithmetic, so a 1080x1920 portrait clip gives 1920/1080 ≈
     * 1.78. A zero width yields 0 instead of Infinity or NaN.
     */
    public double getAspectRatio() {
        if (width == 0) {
            return 0;
        } else {
            return height / (width * 1.0);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "LocalVideoBean{" +
                "id=" + id +
                ", thumbPath='" + thumbPath + '\'' +
                ", path='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this field order must match the Parcel constructor
        // exactly. A new field must be added at the same place in both.
        dest.writeInt(this.id);
        dest.writeString(this.thumbPath);
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.duration);
    }

    /**
     * Reads the fields back in writeToParcel's order and is called only through CREATOR.
     */
    protected LocalVideoBean(Parcel in) {
        this.id = in.readInt();
        this.thumbPath = in.readString();
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readInt();
    }

    /**
     * The static creator that Parcelable requires, which Parcel uses to rebuild single beans and
     * arrays.
     */
    public static final Creator<LocalVideoBean> CREATOR = new Creator<LocalVideoBean>() {
        @Override
        public LocalVideoBean createFromParcel(Parcel source) {
            return new LocalVideoBean(source);
        }

        @Override
        public LocalVideoBean[] newArray(int size) {
            return new LocalVideoBean[size];
        }
    };
}
