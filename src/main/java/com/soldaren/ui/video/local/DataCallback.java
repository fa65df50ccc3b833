/*
 * Callback for loading a list: start, the loaded data, or failure.
 */
package com.soldaren.ui.video.local;

import java.util.List;

public interface DataCallback<T> {
    /**
     * 开始加载数据
     */
    void onLoadStart();

    /**
     * 数据加载完毕
     */
    void onDataLoaded(List<T> data);

    void onLoadFailed();
}
