/*
 * The messages of a private chat (a ChatList) for DDListFragment: who wrote each one, the text
 * and the time.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.base.bean.ChatData;
import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;

public class ChatAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private DDList chatList;

	public ChatAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setDataList(DDList list) {
		chatList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (chatList == null) {
			return 0;
		}
		return state == ListState.LIST_CONTENT ? chatList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return chatList == null ? null : chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (state != ListState.LIST_CONTENT) {
			return getStateView(parent, chatList);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.widget_text_list_item, parent, false);
		}
		ChatData chat = (ChatData) chatList.get(position);
		((TextView) ViewUtils.get(view, R.id.widget_item_title)).setText(chat.username);
		((TextView) ViewUtils.get(view, R.id.widget_item_text)).setText(chat.msg);
		((TextView) ViewUtils.get(view, R.id.widget_item_info)).setText(chat.date);
		ViewUtils.get(view, R.id.widget_item_dot).setVisibility(View.GONE);
		return view;
	}
}
