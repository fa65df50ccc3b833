/*
 * Video list for search results. Instead of building its own list, it takes a RingList through
 * setListType and reloads with it.
 */
package com.soldaren.ui.video;

import android.os.Bundle;
import android.support.annotation.NonNull;

import app.list.RingList;

/**
 * 视频搜索列表页面
 */
public class SearchVideoFragment extends VideoHomeFragment {

    public static SearchVideoFragment newInstance() {
        SearchVideoFragment fragment = new SearchVideoFragment();
        return fragment;
    }


    public void setListType(@NonNull RingList list) {
        dataList = list;
        if (videoAdapter != null) {
            videoAdapter.setRingList(list);
            scrollToTopPending = true;
        }
        // Resetting hasLoadedOnce before lazyLoad forces a reload for each new list. The adapter
        // is updated only once it exists, with a pending scroll to the top.
        hasLoadedOnce = false;
        lazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listType = "search";
    }
}
