package com.soldaren.base.bean;

/**
 * 列表数据的通用接口：铃声、分类、明星、用户、评论、收藏等列表都实现它，
 * 列表页和 adapter 通过它读取数据、翻页和刷新。
 */
public interface DDList<T> {

    // 第 position 项，越界时由实现决定（多数返回 null）
    T get(int position);

    String getListId();

    // 是否还有下一页
    boolean hasMoreData();

    // 是否正在请求数据
    boolean isRetrieving();

    ListType.LIST_TYPE getListType();

    // 请求（下一页）数据
    void retrieveData();

    int size();

    void del(int position);

    // 重新请求第一页
    void refreshData();

    void reloadData();

    String getBaseURL();
}
