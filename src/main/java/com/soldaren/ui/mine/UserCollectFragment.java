/*
 * The collections page of RingListActivity (list_id user_collect): the user's collect list,
 * shown by UserCollectAdapter.
 */
package com.soldaren.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldaren.duoshow.R;

import lib.core.module.manager.UserManager;

public class UserCollectFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.screens_list, container, false);
		listView.setAdapter(new UserCollectAdapter(getActivity(), UserManager.getUserList().getCollectList()));
		return listView;
	}
}
