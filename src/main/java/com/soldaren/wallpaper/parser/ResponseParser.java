/*
 * Turns a raw response string into a typed result for HttpUtil callers.
 */
package com.soldaren.wallpaper.parser;

/**
 * 网络响应数据解析类
 */
public interface ResponseParser<E> {
    public E parse(String response);
}
