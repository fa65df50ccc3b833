/*
 * Gson-mapped hot keyword with two integer values read from the keys new and trend. Fields stay
 * null or 0 when a key is absent.
 */
package com.melnodex.duonewslib.bean;

import com.google.gson.annotations.SerializedName;

public class HotWordBean {

    @SerializedName("key_word")
    private String keyWord;
    /**
     * The JSON key new cannot be a Java identifier, so its value lands in newX.
     */
    @SerializedName("new")
    private int newX;
    @SerializedName("trend")
    private int trend;

    public String getKeyWord() {
        return keyWord;
    }

    public int getNewX() {
        return newX;
    }

    public int getTrend() {
        return trend;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setNewX(int newX) {
        this.newX = newX;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }


}
