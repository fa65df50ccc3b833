/*
 * What a list row needs from an ad besides the news fields: its row type, cover or three image
 * urls, the time it was made, how often it was shown, and the AdEvent that hands the row's views
 * to the ad SDK.
 */
package com.melnodex.duonewslib.ad;

import android.view.View;
import android.view.ViewGroup;

import com.melnodex.duonewslib.bean.BaseData;

import java.util.List;

public abstract class AdData extends BaseData {
    private int type;
    private List<String> multiPicUrls;
    private String coverImage;
    private long timestamp;
    private int showCount;
    private transient AdEvent adEvent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getMultiPicUrls() {
        return multiPicUrls;
    }

    public void setMultiPicUrls(List<String> multiPicUrls) {
        this.multiPicUrls = multiPicUrls;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public AdEvent getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(AdEvent adEvent) {
        this.adEvent = adEvent;
    }

    /**
     * Links a row to the ad SDK. On exposure the row's views are handed to the SDK, which counts
     * the show and, for a direct ad, takes the clicks; other ads get the click from the list.
     */
    public static abstract class AdEvent {
        public abstract boolean isDirectAd();

        public abstract void onViewAttached(View itemView);

        public abstract void registerView(ViewGroup parent, View itemView);

        public void onExposure(ViewGroup parent, View itemView) {
            onViewAttached(itemView);
            registerView(parent, itemView);
        }

        public boolean isClickHandled() {
            return isDirectAd();
        }

        // 点击交给SDK：以被点的视图注册后再点一次，SDK记下这次点击并打开广告
        public void onClick(View view) {
            registerView((ViewGroup) view, view);
            view.performClick();
        }
    }
}
