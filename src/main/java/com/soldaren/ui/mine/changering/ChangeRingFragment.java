/*
 * Builds a two-tab ring picker whose first tab lists hot rings and whose second lists system
 * sounds or, for type 3, carrier-managed rings. onCreateView reads the "type" argument and fills
 * titles and ringLists for that type. It then creates one DDListFragment per list and gives each
 * an adapter name and its list. RingPagerAdapter serves those fragments to the ViewPager, while
 * navigatorAdapter draws tab titles bound to the same pager. The player service is put in
 * change-ring mode while the view exists, and leaves it, with any playback stopped, when the view
 * is destroyed.
 */
package com.soldaren.ui.mine.changering;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.base.bean.ListType;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;

import app.log.Logger;
import app.list.RingList;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ChangeRingFragment extends Fragment {
	private static final String TAG = "ChangeRingFragment";
	/**
	 * titles[0] is overwritten for each type in onCreateView; titles[1] keeps its initial text
	 * except for type 3.
	 */
	private String[] titles = new String[]{"", "系统自带"};
	/**
	 * Indexes 0 and 1 match pager positions; instantiateItem reads them by position, so both must
	 * be filled before pages are created.
	 */
	private RingList[] ringLists = new RingList[2];
	/**
	 * Rebuilt on every onCreateView. RingPagerAdapter and the title adapter both read it, so its
	 * size decides how many pages and titles appear.
	 */
	private List<DDListFragment> fragments = new ArrayList<>();
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		View root = inflater.inflate(R.layout.fragment_change_ring, container, false);
		// Paired with the call in onDestroyView, so the mode lasts exactly as long as this
		// fragment's view.
		PlayerService.setChangeRingMode(true);

		viewPager = (ViewPager) root.findViewById(R.id.vPager);
		// There are only two pages, so a limit of 2 keeps both alive and switching tabs never
		// tears a list down.
		viewPager.setOffscreenPageLimit(2);

		// The child fragment manager makes the pages belong to this fragment, so they are saved
		// and restored along with it.
		viewPager.setAdapter(new RingPagerAdapter(getChildFragmentManager()));

		MagicIndicator indicator = (MagicIndicator) root.findViewById(R.id.magic_indicator);
		net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
		commonNavigator.setAdapter(navigatorAdapter);
		// Adjust mode spreads the two titles evenly across the indicator width.
		commonNavigator.setAdjustMode(true);
		indicator.setNavigator(commonNavigator);

		indicator.setBackgroundColor(ColorUtils.getColor(R.color.white));

		// Binding makes page swipes move the indicator; title clicks in navigatorAdapter drive the
		// pager the other way.
		ViewPagerHelper.bind(indicator, viewPager);

		// Values 0 to 3 each pick a first-tab title and a pair of lists; for any other value the
		// default branch leaves both ringLists entries unset.
		int change_type = getArguments().getInt("type", 0);
		Logger.debug(TAG, "change type:" + change_type);
		switch (change_type) {
			case 0: {
				titles[0] = getResources().getString(R.string.hot_ringtone);
				ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_normal, "1", false, "");
				ringLists[1] = new RingList(ListType.LIST_TYPE.sys_ringtone, "sys_ringtone", false);
				break;
			}
			case 1: {
				titles[0] = getResources().getString(R.string.hot_notification);
				ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_normal, "5", false, "");
				ringLists[1] = new RingList(ListType.LIST_TYPE.sys_notify, "sys_notify", false);
				break;
			}
			case 2: {
				titles[0] = getResources().getString(R.string.hot_alarm);
				ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_search, "闹钟", "input");
				ringLists[1] = new RingList(ListType.LIST_TYPE.sys_alarm, "sys_alarm", false);
				break;
			}
			case 3: {
				titles[0] = getResources().getString(R.string.hot_coloring);
				titles[1] = getResources().getString(R.string.manage_coloring);
				// The carrier check picks both the hot list id and the managing list type for the
				// second tab; if none of the three checks match, ringLists keeps its earlier
				// contents.
				if (PhoneUtils.isCmcc()) {
					//移动网络
					ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_normal, "20", false, "");
					ringLists[1] = new RingList(ListType.LIST_TYPE.list_ring_cmcc, "", false, "");
				} else if (PhoneUtils.isCtcc()) {
					//电信网络
					ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_normal, "21", false, "");
					ringLists[1] = new RingList(ListType.LIST_TYPE.list_ring_ctcc, "", false, "");
				} else if (PhoneUtils.isCucc()) {
					//联通网络
					ringLists[0] = new RingList(ListType.LIST_TYPE.list_ring_normal, "26", false, "");
					ringLists[1] = new RingList(ListType.LIST_TYPE.list_ring_cucc, "", false, "");
				}

				break;
			}
			default: {
				break;
			}
		}

		// Cleared first so that a recreated view does not append a second pair of pages after the
		// pair built for the previous view.
		fragments.clear();
		DDListFragment fragment1 = new DDListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("adapter_type", "ring_list_adapter");
		fragment1.setArguments(bundle);
		fragment1.setRingList(ringLists[0]);
		fragments.add(fragment1);
		// Only type 3 uses the coloring adapter on the second tab; every other type uses the
		// system ring adapter. Only the second tab sets the lazy-load flag.
		if (change_type == 3) {
			fragment1 = new DDListFragment();
			bundle = new Bundle();
			bundle.putString("adapter_type", "cailing_list_adapter");
			bundle.putBoolean("support_lazy_load", true);
			fragment1.setArguments(bundle);
			fragment1.setRingList(ringLists[1]);
			fragments.add(fragment1);
		} else {
			fragment1 = new DDListFragment();
			bundle = new Bundle();
			bundle.putString("adapter_type", "system_ring_list_adapter");
			bundle.putBoolean("support_lazy_load", true);
			fragment1.setArguments(bundle);
			fragment1.setRingList(ringLists[1]);
			fragments.add(fragment1);
		}

		// The adapters were attached before the fragments existed, so both are told the data
		// changed in order to pick up the two pages and their titles.
		viewPager.setCurrentItem(0);
		viewPager.getAdapter().notifyDataSetChanged();
		navigatorAdapter.notifyDataSetChanged();

		return root;
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(TAG, "onDestroyView");
		// Leaves change-ring mode and stops any playing preview so sound does not continue after
		// the screen is gone.
		PlayerService.setChangeRingMode(false);
		PlayerService ps = PlayerManager.getInstance().getPlayerService();
		if (ps != null && ps.isPlaying())
			ps.stop();
	}

	@Override
	public void onDetach() {
		Logger.debug(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.debug(TAG, "onStop");
		super.onStop();
	}

	/**
	 * Serves the shared fragments list as pager pages; an empty list gives a count of 0.
	 */
	private class RingPagerAdapter extends FragmentPagerAdapter {
		public RingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			if (fragments != null && fragments.size() > 0) {
				return fragments.size();
			} else {
				return 0;
			}
		}

		@Override
		public Fragment getItem(int position) {
			if (fragments != null && fragments.size() > 0) {
				// The position is wrapped by the list size; for example, with 2 pages, position 3
				// maps to index 1.
				return fragments.get(position % fragments.size());
			} else {
				Logger.error(TAG, "return null fragment 2");
				return null;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored by the child manager lost its list: hand it this screen's list.
			DDListFragment fragment = (DDListFragment) super.instantiateItem(container, position);
			fragment.setRingList(ringLists[position]);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles share their index with pages, so page 0 shows titles[0].
			return titles[position];
		}
	}

	/**
	 * Supplies the tab strip. Its count is fixed at 2 to match the titles array and the two pages
	 * built in onCreateView.
	 */
	private net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter navigatorAdapter = new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
			indicator.setMode(1);
			indicator.setColors(ColorUtils.getColor(R.color.text_green));
			return indicator;
		}

		@Override
		public IPagerTitleView getTitleView(Context context, final int position) {
			// No title view is produced before the fragments list has been built.
			if (fragments == null || fragments.size() <= 0) {
				return null;
			}

			net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView pagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
			pagerTitleView.setNormalColor(ColorUtils.getColor(R.color.text_black));
			pagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.text_green));
			pagerTitleView.setText(titles[position]);
			pagerTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is captured as final, so each title jumps to its own page.
					viewPager.setCurrentItem(position);
				}
			});

			return pagerTitleView;
		}
	};

}
