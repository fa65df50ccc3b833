/*
 * The search screen's hot word page: lists the server's hot keywords (UserManager's provider) and
 * hands a tapped word to the activity, which must implement HotWordListener. The list refreshes
 * when OBSERVER_SEARCH_HOT_WORD tells that the words are loaded.
 */
package com.soldaren.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldaren.duoshow.R;
import com.soldaren.mod.search.HotKeywordData;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.StopView;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;

public class HotWordFrag extends Fragment implements StopView
{
	public interface HotWordListener
	{
		void onHotWordSelected(String word);

		void onSearchResultsEmpty();
	}

	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_hot_word, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (getActivity() instanceof HotWordListener)
					((HotWordListener) getActivity()).onHotWordSelected(adapter.getItem(position));
			}
		});
		EventBus.getInstance().addObserver(EventType.OBSERVER_SEARCH_HOT_WORD, this);
		onHotWordLoaded();
		return listView;
	}

	@Override
	public void onDestroyView()
	{
		EventBus.getInstance().removeObserver(EventType.OBSERVER_SEARCH_HOT_WORD, this);
		super.onDestroyView();
	}

	@Override
	public void onHotWordLoaded()
	{
		ArrayList<HotKeywordData> keywords = UserManager.getHotKeywordProvider().getKeywords();
		if (keywords == null || adapter == null)
			return;
		adapter.clear();
		for (HotKeywordData data : keywords)
			adapter.add(data.mKeyword);
	}
}
