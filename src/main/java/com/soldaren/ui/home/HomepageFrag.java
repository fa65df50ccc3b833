package com.soldaren.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.TopListData;
import com.soldaren.duoshow.R;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.HtmlFragment;
import com.soldaren.util.AdUtils;

import java.util.ArrayList;

import app.category.CategoryCache;
import app.list.ArtistList;
import app.list.CollectList;
import app.list.RingList;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.AccountView;
import app.ui.view.TopListObserver;
import lib.core.module.manager.UserManager;

/**
 * 主界面“铃声”页：服务器下发的标签页（gettabs：list/collect/artist/html 各对应一个列表页），以及铃声分类入口。
 */
public class HomepageFrag extends Fragment implements TopListObserver, AccountView {
	private static final String TAG = "HomepageFrag";

	private final ArrayList<Fragment> fragments = new ArrayList<>();
	private final ArrayList<String> titles = new ArrayList<>();
	private ViewPager viewPager;
	private ArrayAdapter<String> categoryAdapter;
	private final ArrayList<CategoryCache.Category> categories = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_homepage, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.home_pager);
		((TabLayout) view.findViewById(R.id.home_tabs)).setupWithViewPager(viewPager);
		EventBus.getInstance().register(EventType.OBSERVER_TOP_LIST, this);
		EventBus.getInstance().register(EventType.OBSERVER_CATEGORY, this);
		ArrayList<TopListData> topLists = UserManager.getTopListManager().getReadyTopLists();
		if (topLists != null) {
			showTopLists(topLists);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getInstance().unregister(EventType.OBSERVER_TOP_LIST, this);
		EventBus.getInstance().unregister(EventType.OBSERVER_CATEGORY, this);
	}

	@Override
	public void onTopListUpdate(int result) {
		Logger.debug(TAG, "onTopListUpdate:" + result);
		ArrayList<TopListData> topLists = UserManager.getTopListManager().getReadyTopLists();
		if (result == 1 && topLists != null && fragments.isEmpty() && viewPager != null) {
			showTopLists(topLists);
		}
	}

	@Override
	public void onCategoryListUpdate() {
		loadCategories();
	}

	private void showTopLists(ArrayList<TopListData> topLists) {
		fragments.clear();
		titles.clear();
		for (TopListData data : topLists) {
			Fragment fragment = createPage(data);
			if (fragment != null) {
				fragments.add(fragment);
				titles.add(data.name);
			}
		}
		fragments.add(createCategoryPage());
		titles.add("分类");
		viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
	}

	private Fragment createPage(TopListData data) {
		String id = String.valueOf(data.id);
		if ("html".equals(data.type)) {
			HtmlFragment fragment = new HtmlFragment();
			Bundle args = new Bundle();
			args.putString("url", data.url);
			fragment.setArguments(args);
			return fragment;
		}
		DDList list;
		String adapterType;
		if ("list".equals(data.type)) {
			list = new RingList(ListType.LIST_TYPE.list_ring_normal, id, false, "");
			adapterType = DDListFragment.ADAPTER_TYPE_RING_LIST;
		} else if ("collect".equals(data.type)) {
			list = new CollectList(id);
			adapterType = DDListFragment.ADAPTER_TYPE_COLLECT_LIST;
		} else if ("artist".equals(data.type)) {
			list = new ArtistList(id);
			adapterType = DDListFragment.ADAPTER_TYPE_ARTIST_LIST;
		} else {
			return null;
		}
		DDListFragment fragment = new DDListFragment();
		Bundle args = new Bundle();
		args.putString(DDListFragment.KEY_ADAPTER_TYPE, adapterType);
		args.putBoolean(DDListFragment.KEY_SUPPORT_FEED_AD, AdUtils.isAdSupported());
		fragment.setArguments(args);
		fragment.setRingList(list);
		return fragment;
	}

	/** 分类页：点击一个分类打开它的铃声列表 */
	private Fragment createCategoryPage() {
		return new CategoryFragment();
	}

	private void loadCategories() {
		ArrayList<CategoryCache.Category> list = UserManager.getCategoryRepository().getCategories();
		categories.clear();
		if (list != null) {
			categories.addAll(list);
		}
		if (categoryAdapter != null) {
			categoryAdapter.clear();
			for (CategoryCache.Category category : categories) {
				categoryAdapter.add(category.name);
			}
		}
	}

	public static class CategoryFragment extends Fragment {
		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			final HomepageFrag home = (HomepageFrag) getParentFragment();
			ListView listView = new ListView(inflater.getContext());
			home.categoryAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
			listView.setAdapter(home.categoryAdapter);
			home.loadCategories();
			listView.setOnItemClickListener((parent, view, position, id) -> {
				CategoryCache.Category category = home.categories.get(position);
				Intent intent = new Intent(getActivity(), RingListActivity.class);
				intent.putExtra("list_id", category.id);
				intent.putExtra("title", category.name);
				startActivity(intent);
			});
			return listView;
		}
	}
}
