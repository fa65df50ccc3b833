/*
 * Shows two tabs of song sources in a ViewPager, a single-song scanner and a folder scanner, with
 * a tab strip bound to the pager. The pager adapter and the indicator adapter both read the shared
 * fragments list and titles array. Both report a fixed count of 2, so the list must hold two
 * fragments before the pager asks for a page. Tapping a title or swiping moves both views
 * together.
 */
package com.soldaren.ui.makering;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 类描述：选择一首歌曲来编辑铃声的Fragment
 * <p>
 */
public class MakeRingChooseMusicFragment extends Fragment {
    @SuppressWarnings("unused")
    private static final String TAG = "MakeRingChooseMusicFragment";
    /**
     * Titles by position: 0 is the song list and 1 the folder list, matching the order in which
     * fragments are added.
     */
    private String[] titles = {"单曲", "文件夹"};
    private ViewPager viewPager;
    /**
     * Filled in onCreateView; the adapters read only positions 0 and 1 of it.
     */
    private List<Fragment> fragments = new ArrayList<>();;

    public MakeRingChooseMusicFragment() {
	}

	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_makering_choose_music, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        // The child fragment manager nests the page fragments under this fragment, so their
        // lifecycle follows it.
        viewPager.setAdapter(new MusicPagerAdapter(getChildFragmentManager()));

        // initialize magic indicator
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(indicatorAdapter);

        navigator.setAdjustMode(true);
        indicator.setNavigator(navigator);
        indicator.setBackgroundColor(ColorUtils.getColor2(R.color.white));
        // Binding keeps the indicator's selection in step with pager swipes; taps are handled by
        // the title views' own listeners.
        ViewPagerHelper.bind(indicator, viewPager);

        // scanner fragments
        fragments.add(new ScanMusicFrag());
        fragments.add(new ScanFolderFrag());
        // The adapter was attached before the list was filled, so it is notified once both
        // fragments are in.
        viewPager.getAdapter().notifyDataSetChanged();
        indicatorAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(0); // 设置初始位置

		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MusicPagerAdapter extends FragmentPagerAdapter {
        MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 除了使用FragmentManager的FragmentPagerAdapter，还可以
        // FragmentStatePagerAdapter,侧重于内存

        @Override
        public Fragment getItem(int pos) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when no fragment
            // for the position is already attached.
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match titles; an empty fragments list at this point would make getItem
            // throw.
            return 2;
        }
    }

    private CommonNavigatorAdapter indicatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(1);
            indicator.setColors(ColorUtils.getColor2(R.color.text_green));
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Returns null while the list is empty; the list is filled in onCreateView before the
            // indicator adapter is refreshed.
            if (fragments.size() > 0) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ColorUtils.getColor2(R.color.text_black));
                titleView.setSelectedColor(ColorUtils.getColor2(R.color.text_green));
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches the pager, and the binding then moves the indicator to the same
                        // tab.
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            return null;
        }
    };
}
