/*
 * Generic holder for one page of list results: data holds items of type T, page its page number
 * and hasMore whether more follow; expire starts at -1, data and fadeRidMap null.
 */
package com.soldaren.base.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表数据结构类
 * 只是类似结构体
 *
 */
public class ListContent<T> {
    public boolean hasMore = false;
    public String area = "";    // 默认为空
    public String baseURL = "";
    public String sig = "";     // 签名
    public String localSig = ""; // 本地签名
    public int expire = -1;     // 过期时间
    public ArrayList<T> data;
    public int page;    // 该段数据对应的页码
    public boolean hasLetters;
    public HashMap<String, String> fadeRidMap;
    public int hotCommentNum; // 热门评论数
}
