/*
 * The fans or following list of the user named by the "tuid" extra; "type" is "fans" or "follow",
 * and "fansNum"/"followNum" give the count shown in the title. A DDListFragment with the user-list
 * adapter shows a UserList, which loads myfollower or myfollowing.
 */
package com.soldaren.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.DDListFragment;

import app.list.UserList;

public class FollowAndFansActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list_page);
		Intent intent = getIntent();
		String tuid = intent.getStringExtra("tuid");
		boolean fans = "fans".equals(intent.getStringExtra("type"));
		int count = fans ? intent.getIntExtra("fansNum", 0) : intent.getIntExtra("followNum", 0);
		((TextView) findViewById(R.id.title)).setText((fans ? "粉丝" : "关注") + "(" + count + ")");

		DDListFragment fragment = new DDListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DDListFragment.KEY_ADAPTER_TYPE, DDListFragment.ADAPTER_TYPE_USER_LIST);
		bundle.putString(DDListFragment.KEY_USERLIST_TUID, tuid);
		fragment.setArguments(bundle);
		fragment.setRingList(new UserList(fans ? UserList.FollowType.fans : UserList.FollowType.follow, tuid));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.list_frag_layout, fragment);
		ft.commit();
	}
}
