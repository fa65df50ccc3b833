/*
 * Hosts the video tab screen: a header with a tab indicator and a search button above a ViewPager
 * of child fragments. initData fills the tabs list, buildPages turns each tab into one page at the
 * same index, and refreshPages tells both the pager adapter and the indicator adapter to reload
 * from those shared lists. initView must run before initData, because initData uses the pager and
 * indicator that initView creates. A user-center listener rebuilds everything when a logged-in
 * super user's info updates. Visibility changes drive analytics page start and end.
 */
package com.soldaren.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.duonewslib.base.BaseFragment;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.makering.MakeRingActivity;
import com.soldaren.ui.search.SearchActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.local.LocalVideoFragment;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.widget.ColorTransitionTitleView;
import com.umeng.analytics.MobclickAgent;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.UserCenterListener;
import lib.core.module.manager.UserManager;
import app.log.Logger;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 视频页面
 * 由 header 和各 tab 对应的内容页组成
 */
public class DuoVideoFragment extends BaseFragment {
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * True between an analytics page start and its matching page end. onPause ends the page only
     * when this is set, so onPageEnd never fires without a prior onPageStart.
     */
    private boolean pageVisible;

    /**
     * tabs and pages are parallel lists: entry i of pages is the fragment for entry i of tabs, and
     * the pager titles and the indicator rely on that.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<>();
    private ArrayList<Fragment> pages = new ArrayList<>();

    /**
     * Listens for user-center events. Only setMaxProgress does any work; the other callbacks are
     * empty.
     */
    private UserCenterListener userListener = new UserCenterListener() {
        @Override
        public void onTaskUpdate(int task, boolean succ, String resultUrl, String msg) {
        }

        @Override
        public void setProgress(int progress) {

        }

        @Override
        public void setMaxProgress(int max) {
            // 用户信息更新
            // 首次显示的刷新在 initData 中完成，这里要保证已经首次加载完成：
            // isSuperUser() 且 hasLoadedOnce 且 pages、tabs 不能为空
            if (!isSuperUser() || pages == null || tabs == null || !hasLoadedOnce) {
                return;
            }
            Logger.debug(tag, "onUserInfoUpdate");
            // initView runs again, so the pager gets a new adapter and the indicator a new
            // navigator before initData recreates tabs and pages.
            initView();
            initData();
            // 变量初始完毕，可以刷新页面了
            refreshPages();
        }

        @Override
        public void showError(String error) {

        }

        @Override
        public void onDownloadResult(final String url, final boolean succ) {
        }
    };

    /**
     * 根据 tab 数据，把对应的页面组装起来
     */
    private void buildPages() {
        // Clearing first means every call replaces all pages, and every fragment instance is newly
        // created.
        pages.clear();
        for (TabInfo tab : tabs) {
            // Tab types are compared with equals called on the constant, so a tab whose type is
            // null falls through to the plain VideoHomeFragment branch.
            if (TabInfo.TYPE_FOLLOW.equals(tab.type)) {
                addFollowTab();
            } else if (TabInfo.TYPE_FAVORITE.equals(tab.type)) {
                addFavoriteTab();
            } else if (TabInfo.TYPE_CALL_SHOW.equals(tab.type)) {
                // 添加来电秀页
                pages.add(VideoHomeFragment.newInstance("call_show"));
            } else if (TabInfo.TYPE_WALLPAPER.equals(tab.type)) {
                // 添加动态壁纸页
                pages.add(VideoHomeFragment.newInstance("wallpaper"));
            } else if (TabInfo.TYPE_LOCAL.equals(tab.type)) {
                // 添加本地页
                pages.add(new LocalVideoFragment());
            } else if (TabInfo.TYPE_RINGTONE.equals(tab.type)) {
                // 添加铃声页
                pages.add(VideoHomeFragment.newInstance("ringtone"));
            } else if (TabInfo.TYPE_USERTYPE.equals(tab.type)) {
                // 视频库（超级用户）
                pages.add(AdminUserTypeVideoFragment.newInstance(tab.code % 10));
            } else {
                // Any other type, including recommend, gets a plain VideoHomeFragment.
                pages.add(new VideoHomeFragment());
            }
        }
    }

    /**
     * 设置 header 的布局，根据屏幕宽度分配 tab 指示器和搜索按钮的宽度，只能在 view 创建完毕后再做处理
     */
    private void setupHeader() {
        // 搜索按钮
        View searchBtn = findView(R.id.search_btn);
        // 这里先隐藏搜索按钮
        searchBtn.setVisibility(View.GONE);

        // The sizing is posted so it runs after layout, when tabIndicator.getWidth() returns the
        // measured width used below.
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                boolean isAdmin = isSuperUser();
                if (isAdmin) {
                    // 管理员的 tab 实在盛不下宽了
                    int searchWidth = PhoneUtils.dpToPx(130f);
                    int commonMargin = PhoneUtils.dpToPx(16f);
                    ViewGroup.LayoutParams params = tabIndicator.getLayoutParams();
                    // For super users, the indicator width is set directly to the screen width
                    // minus two 16dp margins and 130dp for search, without reading its measured
                    // width.
                    params.width = ScreenUtils.getWidth() - commonMargin * 2 - searchWidth;
                    tabIndicator.setLayoutParams(params);
                } else {
                    // 指示器以外剩余的宽度
                    int screenWidth = ScreenUtils.getWidth();
                    int tabLayoutTotalWidth = screenWidth - tabIndicator.getWidth();
                    // 搜索框 的预期宽度
                    int searchWidth = PhoneUtils.dpToPx(130f);
                    // 搜索框 的保底宽度
                    int searchWidthMin = PhoneUtils.dpToPx(70f);
                    // 常规 margin，左右各 16dp
                    int commonMargin = PhoneUtils.dpToPx(16f) * 2;
                    // 剩余宽度放不下预期宽度的搜索框时，重新分配宽度
                    if (tabLayoutTotalWidth < searchWidth + commonMargin) {
                        if (tabLayoutTotalWidth < searchWidthMin + commonMargin) {
                            // 装不下时，tab 宽度要挤占
                            ViewGroup.LayoutParams params = searchBtn.getLayoutParams();
                            params.width = searchWidthMin;
                            searchBtn.setLayoutParams(params);
                            params = tabIndicator.getLayoutParams();
                            params.width = ScreenUtils.getWidth() - commonMargin - searchWidthMin;
                            tabIndicator.setLayoutParams(params);
                        } else {
                            // 还装得下的时候，直接给出所有剩余分配给搜索输入框
                            ViewGroup.LayoutParams params = searchBtn.getLayoutParams();
                            params.width = tabLayoutTotalWidth - commonMargin;
                            searchBtn.setLayoutParams(params);
                        }
                    }
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
    }

    /** 是否允许显示来电秀 */
    private boolean isCallShowEnabled() {
        return CallShowManager.getInstance().isSupported();
    }

    private boolean isSuperUser() {
        // 当前用户需已登录且为超级用户
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Logger.debug(tag, "is super user : " + (userInfo != null && userInfo.isSuperUser()));
        // Returns true only when the current user info reports both logged in and super user.
        return userInfo != null && userInfo.isLogin() && userInfo.isSuperUser();
    }

    // 刷新页面和指示器，以 tabs 和 pages 为准
    private void refreshPages() {
        // There is nothing to refresh before initView has created the pager.
        if (viewPager == null || indicatorAdapter == null) {
            // 还没有初始化 view
            return;
        }
        // The pager adapter is notified before the indicator, so both read the same already
        // rebuilt tabs and pages.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // 先刷新页面数据，再刷新指示器
            adapter.notifyDataSetChanged();
        }
        indicatorAdapter.notifyDataSetChanged();
    }

    /**
     * 打开制作铃声页
     */
    private void openMakeRing() {
        Intent intent = new Intent(getContext(), MakeRingActivity.class);
        startActivity(intent);
    }

    /**
     * 打开搜索页
     */
    private void openSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The listener is registered whenever the layout id is requested and removed again in
        // onDestroyView.
        EventBus.getInstance().register(EventType.OBSERVER_USER_CENTER, userListener);
        return R.layout.fragment_duo_video;
    }

    @Override
    protected void initView() {
        Logger.debug(tag, "initViews");
        // 获取控件
        tabIndicator = (MagicIndicator) findView(R.id.duo_video_tab);

        // 初始化 header 布局
        setupHeader();

        viewPager = (ViewPager) findView(R.id.duo_video_view_pager);
        viewPager.setAdapter(new DuoVideoPagerAdapter(getChildFragmentManager()));
        // Keeps up to three pages on each side of the current one alive, so neighbouring tabs are
        // not torn down when swiped away.
        viewPager.setOffscreenPageLimit(3);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // The navigator takes its count and titles from indicatorAdapter, which reads tabs and
        // pages. ViewPagerHelper.bind keeps the indicator following pager scrolls.
        commonNavigator.setAdapter(indicatorAdapter);
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    protected void onInvisible() {
        // Becoming invisible is treated like a pause, so the analytics page ends.
        super.onInvisible();
        onPause();
    }

    @Override
    protected void onVisibleLoad() {
        super.onVisibleLoad();
        // Becoming visible restarts analytics through onResume only when the fragment is already
        // resumed; otherwise the regular onResume does it.
        if (isResumed()) {
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(EventType.OBSERVER_USER_CENTER, userListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageVisible) {
            pageVisible = false;
            MobclickAgent.onPageEnd("DuoVideoFrag");
            Logger.debug("visible", "DuoVideoFrag invisible");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics start only while the user-visible hint is set, so a resume while hidden does
        // not begin a page.
        if (getUserVisibleHint()) {
            pageVisible = true;
            MobclickAgent.onPageStart("DuoVideoFrag");
            Logger.debug("visible", "DuoVideoFrag visible");
        }
    }

    // 重新配置 tab 和对应的页面
    @Override
    protected void initData() {
        Logger.debug("DuoVideoFragment", "getData");
        // 配置 TAB 信息
        {
            // 先把数据退回初始值，用 tabs 来驱动页面完成创建
            tabs.clear();

            // 来电秀短视频功能需要单独控制
            if (isCallShowEnabled()) {
                // Tab order is fixed: call show only when CallShowManager reports support, then
                // wallpaper, ringtone and recommend, then three user-type tabs for super users.
                // With call show supported, a super user sees seven tabs.
                tabs.add(new TabInfo("来电秀", TabInfo.TYPE_CALL_SHOW, TabInfo.CODE_CALL_SHOW));
            }
            // 默认加入动态壁纸
            tabs.add(new TabInfo("动态壁纸", TabInfo.TYPE_WALLPAPER, TabInfo.CODE_WALLPAPER));
            // 默认加入铃声
            tabs.add(new TabInfo("铃声", TabInfo.TYPE_RINGTONE, TabInfo.CODE_RINGTONE));

            // 默认加入最新
            tabs.add(new TabInfo("最新", TabInfo.TYPE_RECOMMEND, TabInfo.CODE_RECOMMEND));
            if (isSuperUser()) {
                // 添加超级用户的内容
                addUserTypeTabs();
            }
        }
        // 有了 tab 信息，把页面完成组装
        buildPages();
        // tabs 和 pages 的数据关系紧密，要初始化在一起
        // 页面全部刷新完毕后，统一选中第一个 tab
        refreshPages();
        // Needs initView to have run, since both tabIndicator and viewPager are used here. The
        // pager jumps to the first page without animation.
        tabIndicator.onPageSelected(0);
        viewPager.setCurrentItem(0, false);
    }

    private void addUserTypeTabs() {
        // The three tabs get codes 10, 11 and 12, which buildPages turns into user types 0, 1 and
        // 2.
        tabs.add(new TabInfo("来1", TabInfo.TYPE_USERTYPE, TabInfo.CODE_USERTYPE));
        tabs.add(new TabInfo("来2", TabInfo.TYPE_USERTYPE, TabInfo.CODE_USERTYPE + 1));
        tabs.add(new TabInfo("来3", TabInfo.TYPE_USERTYPE, TabInfo.CODE_USERTYPE + 2));
    }

    private void addFollowTab() {
        // 关注和喜欢作为 TAB 中的特殊种类，列表依然使用 VideoHomeFragment
        final BaseFragment followFragment = VideoHomeFragment.newInstance("follow");
        // The follow page is marked hidden and the favorite page is not. Both still use
        // VideoHomeFragment with their own list type.
        followFragment.setHidden(true);
        pages.add(followFragment);
    }

    private void addFavoriteTab() {
        final BaseFragment favoriteFragment = VideoHomeFragment.newInstance("favorite");
        favoriteFragment.setHidden(false);
        pages.add(favoriteFragment);
    }

    /**
     * Describes one tab: a title shown by the indicator and pager, a type that chooses the page
     * built, and a numeric code. Each TYPE constant has a matching CODE constant.
     */
    public static class TabInfo {
        static final String TYPE_FAVORITE = "favorite";
        static final int CODE_FAVORITE = 5;

        static final String TYPE_FOLLOW = "follow";
        static final int CODE_FOLLOW = 1;

        static final String TYPE_RECOMMEND = "recommend";
        static final int CODE_RECOMMEND = 2;

        static final String TYPE_CALL_SHOW = "call_show";
        static final int CODE_CALL_SHOW = 3;

        static final String TYPE_ADMIN = "admin";
        static final int CODE_ADMIN = 4;

        static final String TYPE_ADMIN_HOT_NEW = "admin_hot_new";
        static final int CODE_ADMIN_HOT_NEW = 6;

        static final String TYPE_WALLPAPER = "wallpaper";
        static final int CODE_WALLPAPER = 7;

        static final String TYPE_LOCAL = "local";
        static final int CODE_LOCAL = 8;

        static final String TYPE_RINGTONE = "ringtone";
        static final int CODE_RINGTONE = 9;

        // 超级用户类型需要单独标注
        static final String TYPE_USERTYPE = "usertype";
        /**
         * User-type tabs use this code plus an offset, and buildPages recovers the offset with
         * code % 10, so only codes 10 to 19 give distinct user types 0 to 9.
         */
        static final int CODE_USERTYPE = 10;

        public String title;
        public String type;
        public int code;

        TabInfo(String title, String type, int code) {
            this.title = title;
            this.type = type;
            this.code = code;
        }
    }

    /**
     * Serves the already built fragments from pages instead of creating them in getItem, and takes
     * titles from tabs at the same position, so the two lists must have equal length.
     */
    public class DuoVideoPagerAdapter extends FragmentStatePagerAdapter {

        public DuoVideoPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            TabInfo tabInfo = tabs.get(position);
            return tabInfo.title;
        }
    }

    /**
     * TAB 对应的指示器
     * 这里根据页面数据动态配置
     */
    private CommonNavigatorAdapter indicatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // 1. tab 为空
            // 2. 没有对应的页面
            if (tabs.isEmpty() || pages.size() <= 0) {
                return 0;
            }
            return tabs.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Each call builds a new line indicator sized from the pager_indicator dimensions,
            // with corners rounded by half the line height.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#F30E48"));
            indicator.setLineWidth(getResources().getDimension(R.dimen.pager_indicator_width));
            indicator.setLineHeight(getResources().getDimension(R.dimen.pager_indicator_height));
            indicator.setRoundRadius(getResources().getDimension(R.dimen.pager_indicator_height) / 2);
            indicator.setMode(2);
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // 1. tab 为空
            // 2. 没有对应的页面
            if (tabs.isEmpty() || pages.size() <= 0) {
                return null;
            }
            ColorTransitionTitleView titleView = new ColorTransitionTitleView(context);
            // index comes from the navigator and is below getCount, so it is a valid tabs
            // position. The click handler captures it to switch the pager to that page.
            TabInfo tab = tabs.get(index);
            titleView.setText(tab.title);
            titleView.setTextSize(18);
            titleView.setMinScale(0.8f);
            int padding = PhoneUtils.dpToPx(1);
            titleView.setPadding(padding, 0, padding, 0);
            titleView.setNormalColor(ColorUtils.getColor2(R.color.white_gray));
            titleView.setSelectedColor(ColorUtils.getColor2(R.color.white));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return titleView;
        }
    };
}
