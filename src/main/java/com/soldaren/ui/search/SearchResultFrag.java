/*
 * Shows search results in a ViewPager with up to two pages: small videos first and the ring list
 * second, with a tab strip above them. onCreateView creates both child fragments and the ad
 * header, reads the remote switches and the show_ring argument, and links the pager to the tab
 * strip. search must run after that, because it uses those objects. It hands each page a new
 * search list and binds the search ad header. The shared flags showRing and toutiaoSearchEnabled
 * decide how many pages and tabs exist.
 */
package com.soldaren.ui.search;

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
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.SearchAdView;
import com.soldaren.ui.video.SearchVideoFragment;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.feedad.SearchAdManager;
import app.list.RingList;
import app.log.Logger;
import lib.core.module.manager.UserManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The page-change listener is used only to log page switches and send an analytics event when the
 * second page is selected.
 */
public class SearchResultFrag extends Fragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "SearchResultFrag";

    private ViewPager viewPager;

    private SearchVideoFragment videoFragment;

    private DDListFragment ringListFragment;

    private SearchAdView searchAd;
    /**
     * Stays true when no arguments are given. When it is false, both adapters fall back to a
     * single video page.
     */
    private boolean showRing = true;

    /**
     * Indexed by page position, so the order must match ResultPagerAdapter.getItem: position 0 is
     * the video page and 1 is the ring list.
     */
    String[] titles = new String[]{"小视频", "铃声"};

    /**
     * Both flags are read once per onCreateView. feedAdEnabled gates feed ads in the ring list,
     * and toutiaoSearchEnabled gates the tab strip and its second tab.
     */
    private boolean feedAdEnabled;
    private boolean toutiaoSearchEnabled;

    private String searchKeyword;
    private String searchSource;

    //adapter声明，对应切换的下方的CommonNavigatorAdapter()
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        // There are two tabs only when showRing and the remote switch are both on. For example,
        // showRing true with the switch off gives one tab, and onCreateView hides the strip in
        // that case.
        @Override
        public int getCount() {
            //Viewpager item的个数
            if (showRing && toutiaoSearchEnabled) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            //这里是viewpger下方的指示器模式
            net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator linePagerIndicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
            linePagerIndicator.setMode(1);
            //线颜色跟选中后字体的颜色一致
            linePagerIndicator.setColors(ColorUtils.getColor2(R.color.duoshow_scroller_text_color));
            return linePagerIndicator;
        }

        // position is final so the click listener can capture it. titles[position] is always in
        // range because getCount() never returns more than two.
        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView clipPagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
            clipPagerTitleView.setNormalColor(ColorUtils.getColor2(R.color.white));
            clipPagerTitleView.setSelectedColor(ColorUtils.getColor2(R.color.duoshow_scroller_text_color));
            //填入Viewpager下方的textview对应的名字
            clipPagerTitleView.setText(titles[position]);
            //文本点击事件，点击后view切换到对应的页面
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            return clipPagerTitleView;
        }
    };

    /**
     * Valid only after onCreateView has set viewPager. 0 is the video page and 1 is the ring list
     * when shown.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Requires onCreateView to have run, since searchAd, ringListFragment and videoFragment are
     * created there. The ad header is hidden in all three branches; a found ad item is still bound
     * to the view.
     */
    public void search(String keyword, String source) {
        Logger.debug(TAG, "search");
        searchKeyword = keyword;
        searchSource = source;

        if (UserManager.getAdService().isBidding()) {
            SearchAdManager.SearchAdItem adItem = UserManager.getAdService().getSource();
            if (adItem != null) {
                searchAd.bind(adItem);
                searchAd.setHeaderVisible(false);
                Logger.debug(TAG, "显示搜索广告， " + adItem.toString());
            } else {
                Logger.debug(TAG, "没有匹配检索词的搜索广告");
                searchAd.setHeaderVisible(false);
            }
        } else {
            searchAd.setHeaderVisible(false);
            Logger.debug(TAG, "检索广告数据尚未获取");
        }
        // Both pages get fresh RingList objects with the same keyword and source, differing only
        // in list type, so a new search replaces both pages' data together.
        ringListFragment.setRingList(new RingList(ListType.LIST_TYPE.list_ring_search, keyword, source));
        videoFragment.setListType(new RingList(ListType.LIST_TYPE.list_search_small_video, keyword, source));
        // 通知导航条刷新
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * Called by SearchActivity on back; nothing in this fragment takes the key, so 0 (not handled).
     */
    public int handleBack() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // The adapter uses this fragment's child fragment manager, so the pages are attached there. It is
        // set before the child fragments exist; notifyDataSetChanged at the end of this method
        // refreshes it once they are built.
        pagerAdapter = new ResultPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.vp_search_result);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so neither child fragment's view is torn down when
        // switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);

        MagicIndicator indicator = view.findViewById(R.id.magic_indicator);
        // 初始化CommonNavigator并绘制导航条
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getActivity());
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setAdjustMode(true);
        indicator.setNavigator(commonNavigator);
        // 设置指示器背景颜色
        indicator.setBackgroundColor(ColorUtils.getColor2(R.color.duoshow_colorPrimary));
        ViewPagerHelper.bind(indicator, viewPager);

        feedAdEnabled = AdUtils.isAdSupported();
        toutiaoSearchEnabled = ConfigManager.getInstance().getBoolean("toutiao_search_enable");
        Bundle args = getArguments();
        if (args != null) {
            showRing = args.getBoolean("show_ring");
        }

        // The strip shows only when the switch is on and showRing is true; with showRing false it
        // stays hidden even if the switch is on.
        indicator.setVisibility(toutiaoSearchEnabled ? View.VISIBLE : View.GONE);
        if (!showRing) {
            indicator.setVisibility(View.GONE);
        }

        // Child fragments and the ad header are created on the first onCreateView and kept while
        // this fragment lives, since the child fragment manager keeps the pages too.
        if (ringListFragment == null) {
            ringListFragment = new DDListFragment();
            searchAd = new SearchAdView(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("adapter_type", "ring_list_adapter");
            String feedAdListId = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "feed_ad_list_id");
            // Feed ads are enabled when feedAdEnabled is set and the configured id is empty, null or
            // contains "search". For example, "home" leaves them off, while "search_list" turns them
            // on.
            if ((StringUtils.isEmptyOrNull(feedAdListId) || feedAdListId.contains("search")) && feedAdEnabled) {
                bundle.putBoolean("support_feed_ad", true);
            }
            bundle.putBoolean("support_play_controller", true);
            ringListFragment.setArguments(bundle);
            // The ad view's root becomes a header of the ring list, which is how search's bind
            // reaches the list.
            ringListFragment.addHeaderView(searchAd.getRootView());
            ringListFragment.setSearchMode(true);

            videoFragment = SearchVideoFragment.newInstance();
        }

        pagerAdapter.notifyDataSetChanged();
        Logger.debug(TAG, "oncreateview");
        return view;
    }

    @Override
    public void onDestroy() {
        // Null when the view was never created.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug(TAG, "view pager select: " + position);
        // Tab clicks call setCurrentItem, so the event fires whether page 1 is reached by swiping
        // or by tapping.
        if (position == 1) {
            MobclickAgent.onEvent(RingDDApp.getAppContext(), "slide_video_search");
        }
    }

    private class ResultPagerAdapter extends FragmentPagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count ignores toutiaoSearchEnabled, so two pages exist whenever showRing is
            // true, even if the tab strip is hidden.
            return showRing ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in onCreateView. getCount is at most 2, so the null
            // branch is not reached by the pager.
            if (position == 0) {
                return videoFragment;
            } else if (position == 1) {
                return showRing ? ringListFragment : videoFragment;
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Assigned in onCreateView; onDestroy checks it for null.
     */
    private ResultPagerAdapter pagerAdapter;
}
