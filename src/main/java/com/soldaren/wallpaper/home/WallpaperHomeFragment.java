/*
 * Hosts the home screen: a TabLayout bound to a ViewPager whose pages are one
 * WallpaperListFragment per tab. initView wires the pager and the tabs, initData asks
 * HomePresenter for the tab list, and showTabs installs an adapter built from that list. The
 * fragment acts as its own HomeView through getMvpView.
 */
package com.soldaren.wallpaper.home;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.soldaren.base.bean.PhotoTabData;
import com.soldaren.base.mvp.MvpFragment;
import com.soldaren.duoshow.R;
import com.soldaren.wallpaper.list.WallpaperListFragment;

import java.util.ArrayList;
import java.util.List;

public class WallpaperHomeFragment extends MvpFragment<HomePresenter, HomePresenter.HomeView>
        implements HomePresenter.HomeView {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void initView() {
        viewPager = (ViewPager) findView(R.id.wallpaper_home_vp);
        // Keeps up to three pages alive on each side of the current one. With the four tabs from
        // HomeTabModel, every list page stays created while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findView(R.id.wallpaper_home_tab);
        // setupWithViewPager takes the tab titles from the adapter's getPageTitle, so tabs appear
        // only once showTabs sets an adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void showTabs(List<PhotoTabData> tabs) {
        // The child fragment manager is used because the list pages are fragments nested inside
        // this one.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getPresenter().fetchTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_home;
    }

    @Override
    protected HomePresenter.HomeView getMvpView() {
        return this;
    }

    /**
     * Creates every page fragment up front in the constructor and returns that same instance from
     * getItem. Pages are indexed in the same order as the tab list.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<PhotoTabData> tabs;
        private final List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<PhotoTabData> tabList) {
            super(fm);
            this.tabs = tabList;
            fragments = new ArrayList<>();

            for (PhotoTabData data : tabList) {
                fragments.add(WallpaperListFragment.newInstance(data.getName(), data.getId()));
            }
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions yield null instead of throwing.
            if (position >= 0 && position < fragments.size()) {
                return fragments.get(position);
            }

            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < fragments.size()) {
                return tabs.get(position).getName();
            }

            return null;
        }
    }

    @Override
    public void showError() {
    }
}
