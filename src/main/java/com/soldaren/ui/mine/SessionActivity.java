/*
 * The private-message sessions of the logged-in user: a DDListFragment with the letter-session
 * adapter shows a SessionList, which loads getsession; a tapped session opens ChatActivity.
 */
package com.soldaren.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.DDListFragment;

import app.list.SessionList;

public class SessionActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list_page);
		((TextView) findViewById(R.id.title)).setText("私信");

		DDListFragment fragment = new DDListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DDListFragment.KEY_ADAPTER_TYPE, DDListFragment.ADAPTER_TYPE_LETTER_SESSION);
		fragment.setArguments(bundle);
		fragment.setRingList(new SessionList());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.list_frag_layout, fragment);
		ft.commit();
	}
}
