/*
 * Hosts two wallpaper tabs in a ViewPager under a MagicIndicator title bar. initData uses the
 * views that initView looks up, so it must run after initView. One titles array drives both
 * adapters: TabPagerAdapter maps each title to a page fragment, and TitleAdapter builds a
 * clickable title for each entry. ViewPagerHelper.bind then keeps the indicator and the pager
 * scrolling in step.
 */
package com.soldaren.wallpaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnodex.duonewslib.base.BaseFragment;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.video.VideoHomeFragment;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.widget.ColorTransitionTitleView;
import com.soldaren.wallpaper.home.WallpaperHomeFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class DuoWallpaperFragment extends BaseFragment {

    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    @Override
    protected void initView() {
        tabIndicator = (MagicIndicator)findView(R.id.duo_wallpaper_tab);
        viewPager = (ViewPager)findView(R.id.duo_wallpaper_vp);
        // A limit of 2 covers both pages, so neither page fragment is torn down while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
        // These exact strings also decide page types inside TabPagerAdapter, so changing a title
        // here changes which fragment is built.
        String[] titles = new String[]{"动态壁纸", "静态壁纸"};
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles));
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the full navigator width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TitleAdapter(titles));
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duo_wallpaper;
    }

    /**
     * Builds one title view per entry of the shared titles array; the count returns 0 when the
     * array is null.
     */
    private class TitleAdapter extends CommonNavigatorAdapter {
        private final String[] titles;
        public TitleAdapter(String[] title) {
            titles = title;
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Guards a null or empty array by returning no view.
            if(titles == null || titles.length <= 0){
                return null;
            }
            // Each title shifts from white_gray to white as it becomes selected, shrinking down to
            // 0.8 scale when not selected.
            ColorTransitionTitleView view = new ColorTransitionTitleView(context);
            view.setText(titles[index]);
            view.setTextSize(18);
            view.setMinScale(0.8f);
            int padding = PhoneUtils.dip2px(5);
            view.setPadding(padding, 0, padding, 0);
            view.setNormalColor(ColorUtils.getColor(R.color.white_gray));
            view.setSelectedColor(ColorUtils.getColor(R.color.white));
            // The index is captured as final, so tapping a title jumps the pager to that same
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return view;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // No indicator is supplied, so only the title colors and scale mark the selected tab.
            return null;
        }
    }

    /**
     * Creates every page fragment up front in the constructor, one per title and in the same
     * order, and hands them out by position.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] titles;
        private final List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, @NonNull String[] titles) {
            super(fm);
            this.titles = titles;
            fragments = new ArrayList<>(titles.length);
            for(String item : titles){
                // Only the exact title "动态壁纸" yields the video page; any other title gets a
                // WallpaperHomeFragment. With {"动态壁纸","静态壁纸"}, the pages are
                // [VideoHomeFragment("wallpaper"), WallpaperHomeFragment].
                if(item.equals("动态壁纸")){
                    fragments.add(VideoHomeFragment.newInstance("wallpaper"));
                }else {
                    fragments.add(new WallpaperHomeFragment());
                }
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if(position < 0 || position >= fragments.size()){
                return null;
            }else{
                return fragments.get(position);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if(position < 0 || position >= titles.length){
                return null;
            }else{
                return titles[position];
            }
        }
    }
}
