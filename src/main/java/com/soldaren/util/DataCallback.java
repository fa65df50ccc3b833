package com.soldaren.util;

/**
 * 数据加载完成的回调
 */
public interface DataCallback<T> {
    void onResult(T data);
}
