/*
 * Shows the rings of one collection. The tapped CollectData is handed over through the app-wide
 * attribute named by the "parakey" extra (see DDListFragment/ListItemClickListeners); its rings
 * are listed by a DDListFragment of a list_ring_collect RingList (getlist&iscol=1).
 */
package com.soldaren.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.ListType;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.SlidingActivity;

import app.list.RingList;

public class CollectRingActivity extends SlidingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringlist);
		CollectData collect = (CollectData) RingDDApp.getInstance().getAttribute(getIntent().getStringExtra("parakey"));
		if (collect != null) {
			((TextView) findViewById(R.id.title)).setText(collect.title);
			DDListFragment fragment = new DDListFragment();
			Bundle data = new Bundle();
			data.putString("adapter_type", "ring_list_adapter");
			data.putBoolean("support_play_controller", true);
			fragment.setArguments(data);
			fragment.setRingList(new RingList(ListType.LIST_TYPE.list_ring_collect, collect.id, true));
			getSupportFragmentManager().beginTransaction().add(R.id.list_frag_layout, fragment).commit();
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
