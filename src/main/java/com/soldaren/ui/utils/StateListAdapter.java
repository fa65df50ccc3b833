/*
 * Base adapter that switches a list between real content and a single loading or failure cell.
 * setState stores the state and calls notifyDataSetChanged so the list rebuilds. getItemViewType
 * maps the state to the same view type for every position, and subclasses size getCount and build
 * views to match.
 */
package com.soldaren.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldaren.base.bean.DDList;

public abstract class StateListAdapter extends BaseAdapter {
    public enum ListState {
        LIST_CONTENT,
        LIST_LOADING,
        LIST_FAILED
    }

    public static final int VIEW_TYPE_CONTENT = 0;  //内容View
    public static final int VIEW_TYPE_LOADING = 1;  //正在加载View
    public static final int VIEW_TYPE_FAILED = 2;   //失败时显示的View
	/**
	 * Not counted by getViewTypeCount, so getItemViewType must never return it; the list requires
	 * view types below the count.
	 */
	public static final int VIEW_TYPE_RESERVED = 3;

    /**
     * Starts as loading, so a new adapter shows the loading cell until setState(LIST_CONTENT).
     * volatile makes writes visible across threads, but setState's notifyDataSetChanged still
     * belongs on the UI thread.
     */
    public volatile ListState state = ListState.LIST_LOADING; // 列表状态

    /**
     * 设置列表显示状态
     */
    public void setState(ListState state) {
        this.state = state;
        // 状态改变时 重新显示列表界面
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount(){
    	// Three types, 0 to 2, matching every value getItemViewType returns.
    	return 3;
    }
    
    @Override
    public int getItemViewType(int position){
    	switch(state){
    	case LIST_CONTENT:
    		return VIEW_TYPE_CONTENT;

    	case LIST_LOADING:
    		return VIEW_TYPE_LOADING;

    	case LIST_FAILED:
    		return VIEW_TYPE_FAILED;

		default:
			return VIEW_TYPE_LOADING;

	    }
    }

    public abstract void setData(DDList list);
    public abstract int getCount();
    public abstract Object getItem(int position);
    public abstract long getItemId(int position);
    public abstract View getView(int position, View view, ViewGroup parent);
    public abstract void onRefresh();
    public abstract void onLoadMore();
    public abstract void setHasMore(boolean hasMore);
}
