/*
 * Stand-in for PullRefreshLayout (com.baoyz.widget, not on Maven Central): a pull-to-refresh
 * container built on the support library's SwipeRefreshLayout, so pulling the content down really
 * calls the OnRefreshListener and shows the spinner until setRefreshing(false).
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
