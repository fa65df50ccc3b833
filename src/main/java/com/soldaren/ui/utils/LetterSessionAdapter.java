/*
 * The private-message sessions (a SessionList) for DDListFragment: the other user's name, the
 * last message, its time, and a dot while the session has unread letters.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.SessionData;
import com.soldaren.duoshow.R;

public class LetterSessionAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private DDList sessionList;

	public LetterSessionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setDataList(DDList list) {
		sessionList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (sessionList == null) {
			return 0;
		}
		return state == ListState.LIST_CONTENT ? sessionList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return sessionList == null ? null : sessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (state != ListState.LIST_CONTENT) {
			return getStateView(parent, sessionList);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.widget_text_list_item, parent, false);
		}
		SessionData session = (SessionData) sessionList.get(position);
		((TextView) ViewUtils.get(view, R.id.widget_item_title)).setText(session.getInfo().name);
		((TextView) ViewUtils.get(view, R.id.widget_item_text)).setText(session.lastmsg);
		((TextView) ViewUtils.get(view, R.id.widget_item_info)).setText(session.modifytime);
		ViewUtils.get(view, R.id.widget_item_dot).setVisibility(session.getInfo().hasletters == 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
