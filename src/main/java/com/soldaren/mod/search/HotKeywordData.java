/*
 * Holds one hot search term; Gson fills the three fields from the key_word, new and trend JSON
 * keys.
 */
package com.soldaren.mod.search;

import com.google.gson.annotations.SerializedName;

/**
 * 保存热搜词信息的数据
 */
public class HotKeywordData {
    @SerializedName(value = "key_word")
    public String mKeyword;
    @SerializedName("new") public int mNew;
    @SerializedName(value="trend") public int mTrend;

    public HotKeywordData() {
    }

    /**
     * Takes trend before the new value, unlike the field order.
     */
    public HotKeywordData(String keyword, int trend, int newWord) {
        mKeyword = keyword;
        mTrend = trend;
        mNew = newWord;
    }
}
