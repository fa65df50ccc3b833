/*
 * Adds hot keyword access and a readiness check to the BaseList lifecycle.
 */
package com.soldaren.mod.search;

import app.core.module.manager.BaseList;

import java.util.ArrayList;

/**
 * 提供热搜词的接口。支持初始化、释放请求到的热搜词数据。
 */
public interface HotKeywordProvider extends BaseList {
    public ArrayList<HotKeywordData> getKeywords();
    public boolean hasKeywords();
}
