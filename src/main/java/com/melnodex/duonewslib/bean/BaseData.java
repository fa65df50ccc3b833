/*
 * Ad marker for subclasses; isAd starts false and changes only through setAd.
 */
package com.melnodex.duonewslib.bean;

import com.google.gson.annotations.Expose;

public class BaseData {
    @Expose
    private boolean isAd = false;

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }
}
