/*
 * "My works" page of RingListActivity (list_id user_make): the made rings of the ring-list
 * manager's "make_ring_list", shown by MakeRingAdapter, whose observers follow uploads and
 * playback while the view exists. Tapping a row plays it, which selects it in the adapter.
 */
package com.soldaren.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ListItemClickListeners;

import lib.core.module.manager.UserManager;

public class MakeRingFragment extends Fragment {
	private MakeRingAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.screens_list, container, false);
		adapter = new MakeRingAdapter(getActivity());
		listView.setAdapter(adapter);
		ListItemClickListeners.PlayerItemClickListener playClick = new ListItemClickListeners.PlayerItemClickListener(getActivity());
		playClick.setList(UserManager.getRingListManager().getRingList("make_ring_list"));
		listView.setOnItemClickListener(playClick);
		adapter.registerObservers();
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		adapter.unregisterObservers();
		super.onDestroyView();
	}
}
