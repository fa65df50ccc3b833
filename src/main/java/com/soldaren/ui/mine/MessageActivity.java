/*
 * The logged-in user's messages (the feeds of followed authors, getfeeds): a DDListFragment with
 * the concern-feeds adapter shows a ConcernFeedList cached under the "tuid" extra. "need_refresh"
 * (an unread dot was showing) makes the fragment refresh once its first load is done.
 */
package com.soldaren.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.DDListFragment;

import app.list.ConcernFeedList;

public class MessageActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list_page);
		((TextView) findViewById(R.id.title)).setText("消息");
		Intent intent = getIntent();

		DDListFragment fragment = new DDListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DDListFragment.KEY_ADAPTER_TYPE, DDListFragment.ADAPTER_TYPE_CONCERN_FEEDS);
		bundle.putBoolean("need_refresh", intent.getBooleanExtra("need_refresh", false));
		fragment.setArguments(bundle);
		fragment.setRingList(new ConcernFeedList(intent.getStringExtra("tuid")));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.list_frag_layout, fragment);
		ft.commit();
	}
}
