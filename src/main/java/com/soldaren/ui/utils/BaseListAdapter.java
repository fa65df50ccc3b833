/*
 * Base of the list adapters shown by DDListFragment (a StateListAdapter). setData / setList hand
 * the list to the subclass (setList, or its setDataList), setHasMore tells it whether ad slots
 * are shown, setListState is setState. The subclass observes the player and other events between
 * onStart and onStop: these run through attach / detach, which the adapter calls itself when its
 * list view starts and stops observing it (a ListView does so while it is attached to the
 * window), and which a screen may also call.
 */
package com.soldaren.ui.utils;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;

public abstract class BaseListAdapter extends StateListAdapter {
	private boolean started;
	private int observerCount;

	/**
	 * 开始监听（注册观察者）
	 */
	public void onStart() {
	}

	/**
	 * 停止监听
	 */
	public void onStop() {
	}

	public void setDataList(DDList list) {
	}

	public void setShowAdSlots(boolean showAdSlots) {
	}

	public void attach() {
		if (!started) {
			started = true;
			onStart();
		}
	}

	public void detach() {
		if (started) {
			started = false;
			onStop();
		}
	}

	public void setListState(ListState state) {
		setState(state);
	}

	public void setList(DDList list) {
		setDataList(list);
	}

	@Override
	public void setData(DDList list) {
		setList(list);
	}

	@Override
	public void setHasMore(boolean hasMore) {
		setShowAdSlots(hasMore);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The single row shown instead of the content: loading, or failed (a tap asks the list again).
	 */
	protected View getStateView(ViewGroup parent, final DDList list) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (state != ListState.LIST_FAILED) {
			return inflater.inflate(R.layout.list_loading, parent, false);
		}
		View view = inflater.inflate(R.layout.list_failed, parent, false);
		view.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(ListState.LIST_LOADING);
				list.retrieveData();
			}
		});
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (observerCount++ == 0) {
			attach();
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (--observerCount == 0) {
			detach();
		}
	}
}
