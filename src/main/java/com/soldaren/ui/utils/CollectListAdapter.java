/*
 * The ring collections (a CollectList) for DDListFragment: title, description and favourite
 * count of each, and a dot on new ones.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;

public class CollectListAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private DDList collectList;

	public CollectListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setDataList(DDList list) {
		collectList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (collectList == null) {
			return 0;
		}
		return state == ListState.LIST_CONTENT ? collectList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return collectList == null ? null : collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (state != ListState.LIST_CONTENT) {
			return getStateView(parent, collectList);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.widget_text_list_item, parent, false);
		}
		CollectData collect = (CollectData) collectList.get(position);
		((TextView) ViewUtils.get(view, R.id.widget_item_title)).setText(collect.title);
		((TextView) ViewUtils.get(view, R.id.widget_item_text)).setText(collect.content);
		((TextView) ViewUtils.get(view, R.id.widget_item_info)).setText(collect.favNum);
		ViewUtils.get(view, R.id.widget_item_dot).setVisibility(collect.isNew ? View.VISIBLE : View.GONE);
		return view;
	}
}
