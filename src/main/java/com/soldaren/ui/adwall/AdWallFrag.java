/*
 * Shows a tabbed pager of web pages, one HtmlFragment per navigation item from config, each given
 * its url as an argument. onCreateView wires the ViewPager to an adapter on the child fragment
 * manager and the MagicIndicator to a navigator. It then reads the items, builds the fragments and
 * refreshes both adapters. Both adapters read the shared fragments and channels lists, so those
 * lists must be filled before the adapters are notified. With a single item, the tab strip is
 * hidden.
 */
package com.soldaren.ui.adwall;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.HtmlFragment;
import com.soldaren.ui.utils.LazyFragment;
import com.soldaren.util.ConfigManager;

import java.util.ArrayList;

import app.log.Logger;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Fragment showing the wall ad pages.
 *
 */
public class AdWallFrag extends LazyFragment {
    private static final String TAG = "AdWallFrag";

    /**
     * The next three views are toggled by showHomeLists, showFailedView and showLoadingView, and
     * each of those makes exactly one of them visible.
     */
    private RelativeLayout failedView;
    private RelativeLayout loadingView;     // view which shows loading message
    private LinearLayout homeListsView;     // view which shows lists
    private LinearLayout channelLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Read in onCreateView. The item at index i gives the tab title and the url for the fragment
     * at the same index in fragments.
     */
    private ArrayList<ConfigManager.NavItem> channels;
    /**
     * Rebuilt by loadFragments; its size sets the count for both the tab navigator and the pager
     * adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            if (fragments != null && fragments.size() > 0)
                return fragments.size();
            else
                return 0;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(1);
            int color = ColorUtils.getColor2(R.color.text_green);
            indicator.setColors(color);
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            // Title views are built only when both lists are filled. position indexes channels
            // directly, which works because loadFragments makes exactly one fragment per channel.
            if (fragments != null && channels!=null && fragments.size()>0) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ColorUtils.getColor2(R.color.text_black));
                titleView.setSelectedColor(ColorUtils.getColor2(R.color.text_green));
                titleView.setText(channels.get(position).name);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; ViewPagerHelper.bind carries the pager's
                        // page changes back to the indicator.
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }
            else
                return null;
        }
    };


    private void loadFragments() {
        // Cleared first so that running this again does not add a second set of fragments.
        fragments.clear();
        for (ConfigManager.NavItem item : channels) {
            Fragment frag = new HtmlFragment();

            Bundle bundle = new Bundle();
            bundle.putString("url", item.url);
            frag.setArguments(bundle);

            fragments.add(frag);
        }

        // With one channel, the indicator and its container are hidden; nothing in this class
        // shows them again.
        if (channels.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
            channelLayout.setVisibility(View.GONE);
        }

        // The pager adapter reads fragments on each call, so it must be notified after the list
        // changes; the pager then returns to the first page.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    private void showHomeLists() {
        failedView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        homeListsView.setVisibility(View.VISIBLE);
    }

    private void showFailedView() {
        failedView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        homeListsView.setVisibility(View.INVISIBLE);
    }

    private void showLoadingView() {
        failedView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        homeListsView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public @Nullable View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wall_ad_view, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.ad_vPager);
        // Keeps up to five pages on each side of the current one alive, so web pages already
        // loaded survive swiping between tabs.
        viewPager.setOffscreenPageLimit(5);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new WallPagerAdapter(getChildFragmentManager()));

        failedView = (RelativeLayout) view.findViewById(R.id.ad_failed_view);
        loadingView = (RelativeLayout) view.findViewById(R.id.ad_loading_view);
        homeListsView = (LinearLayout) view.findViewById(R.id.ad_home_lists);
        channelLayout = (LinearLayout) view.findViewById(R.id.channel_layout);

        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        magicIndicator.setBackgroundColor(ColorUtils.getColor2(R.color.white));
        ViewPagerHelper.bind(magicIndicator, viewPager);

        channels = ConfigManager.getInstance().getNavItems();
        Logger.debug(TAG, "navi list size:" + channels.size());

        // The order matters: the fragments are built before the navigator is notified, so
        // getTitleView finds a channel for every fragment it counts.
        showHomeLists();
        loadFragments();
        navigatorAdapter.notifyDataSetChanged();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class WallPagerAdapter extends FragmentPagerAdapter {
        public WallPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            if (fragments != null && fragments.size()>0)
                return fragments.size();
            else
                return 0;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && fragments.size()>0)
                return fragments.get(position % fragments.size());
            else {
                Logger.error(TAG, "return null fragment 2");
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (channels != null && channels.size()>0)
                return channels.get(position).name;
            else
                return "";
        }
    }
}
