/*
 * Builds a fixed, in-memory list of four labelled tabs, each with a numeric id, and passes it to
 * the callback as a success result before loadTabs returns.
 */
package com.soldaren.wallpaper.home;

import com.soldaren.base.bean.PhotoTabData;
import com.soldaren.base.mvp.DataCallback;
import com.soldaren.base.mvp.PageResult;

import java.util.ArrayList;
import java.util.List;

public class HomeTabModel {
    public void loadTabs(final DataCallback<List<PhotoTabData>> callback) {
        final List<PhotoTabData> list = new ArrayList<>(3);
        list.add(new PhotoTabData().setName("最热").setId(0));
        list.add(new PhotoTabData().setName("高清").setId(3));
        list.add(new PhotoTabData().setName("最新").setId(1));
        // Id 90001 is the one list id that WallpaperListModel sends through its V2 request path.
        list.add(new PhotoTabData().setName("原创").setId(90001));

        callback.onResult(PageResult.success(list));
    }
}
