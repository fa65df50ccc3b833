/*
 * Hosts the local music screen: three tabs over a ViewPager, a scan-in-progress overlay and a
 * bottom play controller bar. onCreate builds the pager and its title indicator and fills the
 * three fragments. It starts a scan when the local music manager hasn't scanned yet, wires the
 * controller's buttons to onClick and restores the bar from the player service's current state.
 * Two EventBus observers, added at the end of onCreate and removed in onDestroy, keep the screen
 * in step: one swaps the overlay and the pager as scans start and end, the other shows the bar,
 * drives its buttons and tracks the play mode. A Timer refreshes the circular progress every 250
 * ms.
 */
package com.soldaren.ui.mine.LocalMusic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.RingCacheData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.makering.ScanFolderFrag;
import com.soldaren.ui.makering.ScanMusicFrag;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.utils.PlayListDialog;
import com.soldaren.ui.utils.PlayModeDialog;
import com.soldaren.ui.utils.ProgressTimerTask;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import app.ui.view.ItemActionView;
import app.ui.view.PlayerView;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class LocalMusicActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String TAG = "LocalMusicActivity";

    /**
     * views
     */
    // 多页切换
    private String [] tabTitles = new String[] {"单曲", "铃声", "文件夹"};
    /**
     * Filled in onCreate in tab order (single tracks, ringtones, folders) to match tabTitles. The
     * pager and the indicator count tabs from tabTitles and the pager fetches fragments by that
     * position, so both lists must stay the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    // 扫描加载
    private RelativeLayout scanLoadingLayout;
    // 底部播放控制条
    private boolean controllerVisible;
    private RelativeLayout playController;
    private ImageButton playButton;
    private ProgressBar downloadProgress;
    private ImageButton pauseButton;
    private CircleProgressBar progressBar;
    private TextView songNameText;
    private ImageView playModeButton;
    private TextView playModeText;
    /**
     * The task that updates progressBar and the Timer that runs it. Both are created in
     * startProgressTimer and dropped together in stopProgressTimer.
     */
    private ProgressTimerTask progressTask;
    private Timer timer;
    private View bottomShadow; // 底部播放bar的阴影

    /**
     * Sets both the mode label and its icon for the three known modes; any other mode leaves them
     * unchanged.
     */
    private void updatePlayMode(PlayerService.PlayMode mode) {
        switch (mode) {
            case circle: {
                playModeText.setText(ColorUtils.getString2(R.string.play_mode_circle));
                playModeButton.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_circle_gray));
            }
            break;
            case one_circle: {
                playModeText.setText(ColorUtils.getString2(R.string.play_mode_one_circle));
                playModeButton.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_one_circle_gray));
            }
            break;
            case random: {
                playModeText.setText(ColorUtils.getString2(R.string.play_mode_random));
                playModeButton.setImageDrawable(ColorUtils.getDrawable2(R.drawable.icon_play_random_gray));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Creates the timer and the task only when they are null, and hands progressBar to a new task
     * if the bar has already been found. The task runs at once and then every 250 ms. A TimerTask
     * can be scheduled only once, and this method is called a single time, from onCreate.
     */
    public void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new ProgressTimerTask();

            if (progressBar != null) {
                progressTask.setProgressBar(progressBar);
            }
        }
        if (timer != null && progressTask != null) {
            Logger.d(TAG, "schedule timer");
            timer.schedule(progressTask, 0, 250);
        }
    }

    /**
     * A cancelled Timer or TimerTask can't be scheduled again, so both references are cleared and
     * a later start builds new ones.
     */
    public void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Fetched once before the switch; every case that uses it checks it for null first. Each
        // handled button click is also logged as an analytics event.
        PlayerService player = PlayerManager.getInstance().getPlayerService();
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.btn_refresh:
                // Starts a new scan; scanObserver switches between the overlay and the pager as
                // the scan events arrive.
                UserManager.getLocalMusicManager().startScan();
                break;
            case R.id.iv_play_controller_list: {
                Logger.d(TAG, "click popup list btn");
                // The play list dialog slides up from the bottom, spanning the full screen width
                // and half its height, for example 1080 by 960 on a 1080x1920 screen.
                PlayListDialog playListDialog = new PlayListDialog(this, R.style.PlayListDialog);
                Window win = playListDialog.getWindow();
                // General position of the dialog
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.mypopwindow_anim_style);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = ScreenUtils.getScreenHeight() / 2;
                win.setAttributes(lp);
                playListDialog.show();

                MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_list");
            }
            break;
            case R.id.iv_play_mode:
            case R.id.tv_play_mode: {
                // The mode picker sits at the bottom, sized to its content. With bottom gravity,
                // lp.y lifts it 50 dp above the bottom edge.
                PlayModeDialog playModeDialog = new PlayModeDialog(this, R.style.MelnoDexDialog);
                Window win = playModeDialog.getWindow();
                // General position of the dialog
                win.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.x = 0;
                lp.y = PhoneUtils.dpToPx(50);
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                win.setAttributes(lp);
                playModeDialog.show();
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_mode_new");
            }
            break;
            case R.id.iv_play_next:
                if (player != null) {
                    player.playNext(true);
                    MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_next");
                }
                break;
            case R.id.ringitem_pause:
                if (player != null) {
                    player.pause();
                    MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_pause");
                }
                break;
            case R.id.ringitem_play:{
                if(player == null) {
                    return;
                }
                // The play button is shown for statuses 3 to 6 (see onProgress). Of those, 3
                // resumes and 6 replays the current list from the current index; every other
                // status falls back to play.
                int status = player.getStatus();
                if(status == PlayerService.STATUS_PAUSED) {
                    player.resume();
                }
                else if(status == PlayerService.STATUS_ERROR) {
                    player.playList(player.getCurrentList(), player.getCurrentIndex());
                }
                else {
                    player.play();
                }
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "click_play_controller_play");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Registered for OBSERVER_PLAY_STATUS at the end of onCreate. Every callback touches the
     * controller views, so it must only be registered after they are found.
     */
    private PlayerView playStatusObserver = new PlayerView() {
        @Override
        public void onPlayStart(String curUrl,int reqId) {
            Logger.d(TAG, "onSetPlay");
            PlayerService player = PlayerManager.getInstance().getPlayerService();

            if (player != null) {
                // The bar appears only when the player has a current cached item. The item's name
                // fills the song label and the progress task is enabled.
                RingCacheData curRing = player.getCurrentCacheData();

                if (curRing != null) {
                    Logger.d(TAG, "show play controller");
                    playController.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(View.VISIBLE);

                    if (progressTask != null) {
                        progressTask.setEnabled(true);
                    }
                    songNameText.setText(curRing.name);
                }
            }
        }

        @Override
        public void onPlayPause(String url, int reqId) {
            // Pausing disables the progress task, but the timer keeps firing.
            if (progressTask != null) {
                progressTask.setEnabled(false);
            }
        }

        @Override
        public void onProgress(String curUrl, int reqId, int state) {
            if(PlayerManager.getInstance().getPlayerService() == null) {
                return;
            }

            // Toggles the bar's play button, pause button, download spinner and circular progress.
            // State 1 shows only the spinner, state 2 the pause button with progress, and states 3
            // to 6 the play button with progress; other values leave the views as they are.
            // onCreate repeats this mapping for the status read at startup, so a change here has
            // to be made there too.
            switch(state) {
                case PlayerService.STATUS_BUFFERING:
                    playButton.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);

                    // 小按钮下面的两个进度条安静如鸡
                    pauseButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;

                case PlayerService.STATUS_PLAYING:
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    downloadProgress.setVisibility(View.INVISIBLE);
                    break;

                case PlayerService.STATUS_PAUSED:
                case PlayerService.STATUS_COMPLETED:
                case PlayerService.STATUS_STOPPED:
                case PlayerService.STATUS_ERROR:
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    downloadProgress.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPlayerState(PlayerService.PlayMode playMode) {
            LocalMusicActivity.this.updatePlayMode(playMode);
        }
    };

    /**
     * Registered for OBSERVER_SCAN_MUSIC. It swaps the overlay and the pager as a scan starts and
     * ends.
     */
    private ItemActionView scanObserver = new ItemActionView() {
        @Override
        public void onActionStart() {
            Logger.d(TAG, "scan start");
            scanLoadingLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onActionResult(String msg) {
            // A failed scan arrives here. It shows a toast and then a dialog that points the user
            // to the phone's storage permission settings.
            Logger.d(TAG, "scan error");
            ToastUtils.showToast("扫描本地音乐出错");
            new MessageDialog.AlertDialogBuilder(LocalMusicActivity.this).setTitle("提示")
                    .setMessage("若无法获取本地音乐列表，请尝试通过手机的“权限管理”功能，设置铃声多多的存储权限。如何设置请百度 “机型 + 权限管理”")
                    .setPositiveButton("确定",null).create().show();
        }

        @Override
        public void onActionCancel() {
            // onActionCancel is treated as the end of the scan: the overlay is hidden and the
            // pager shown again.
            Logger.d(TAG, "scan complete");
            scanLoadingLayout.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);

        StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.bkg_green), 0);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        scanLoadingLayout = findViewById(R.id.layout_scan_loading);
        // 多页切换
        viewPager = findViewById(R.id.vPager);
        // A limit of 3 keeps every one of the three pages alive once created, so switching tabs
        // does not destroy a fragment's view.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        MagicIndicator indicator = findViewById(R.id.magic_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(indicatorAdapter);
        commonNavigator.setAdjustMode(true);

        indicator.setNavigator(commonNavigator);
        //设置背景色
        indicator.setBackgroundColor(ColorUtils.getColor2(R.color.white));
        // Links the indicator to the pager so that swipes and tab selection move together.
        ViewPagerHelper.bind(indicator, viewPager);

        // The two ScanMusicFrag pages differ only by the type argument, music or ring. A new
        // Bundle is made for the second one so the first fragment keeps its own arguments object.
        Bundle bundle = new Bundle();
        bundle.putString("type", "music");
        Fragment musicFrag = new ScanMusicFrag();
        musicFrag.setArguments(bundle);
        fragments.add(musicFrag);

        bundle = new Bundle();
        bundle.putString("type", "ring");
        Fragment ringFrag = new ScanMusicFrag();
        ringFrag.setArguments(bundle);
        fragments.add(ringFrag);
        fragments.add(new ScanFolderFrag());

        // Both adapters are refreshed once all three fragments exist; before that, getTitleView
        // returns null.
        viewPager.getAdapter().notifyDataSetChanged();
        indicatorAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(0);

        // The scan is started only when the manager hasn't scanned yet. Otherwise the overlay is
        // hidden and the pager shown directly, since no scan is started here.
        if (!UserManager.getLocalMusicManager().isScanned()) {
            UserManager.getLocalMusicManager().startScan();
        }
        else {
            scanLoadingLayout.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }

        // 底部播放控制条
        playController = (RelativeLayout) findViewById(R.id.play_controller);
        playController.findViewById(R.id.iv_play_controller_list).setOnClickListener(this);
        playButton = (ImageButton) playController.findViewById(R.id.ringitem_play);
        View downloadBtn = playController.findViewById(R.id.iv_download_ring);
        // The shared controller layout's download button is hidden on this screen.
        downloadBtn.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        pauseButton = (ImageButton) playController.findViewById(R.id.ringitem_pause);
        pauseButton.setOnClickListener(this);
        downloadProgress = (ProgressBar)playController.findViewById(R.id.ringitem_download_progress);
        progressBar = (CircleProgressBar) playController.findViewById(R.id.play_progress_bar);

        songNameText = (TextView)playController.findViewById(R.id.tv_play_controller_song_text);
        songNameText.setOnClickListener(this);
        playController.findViewById(R.id.iv_play_next).setOnClickListener(this);
        playModeButton = (ImageView)playController.findViewById(R.id.iv_play_mode);
        playModeButton.setOnClickListener(this);
        playModeText = (TextView)playController.findViewById(R.id.tv_play_mode);
        playModeText.setOnClickListener(this);
        bottomShadow = findViewById(R.id.bottom_shadow);
        // The timer runs from here on. setEnabled(true) is called below when something is already
        // playing, or later in onPlayStart, and setEnabled(false) is called on pause.
        startProgressTimer();
        if(progressTask != null) {
            progressTask.setProgressBar(progressBar);
        }

        PlayerService player = PlayerManager.getInstance().getPlayerService();
        // Restores the bar for playback that was already running. The name comes from the current
        // RingData and falls back to empty.
        if (player != null && player.isPlaying()) {
            // may not be playing, so check it.
            playController.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);

            if (progressTask != null) {
                progressTask.setEnabled(true);
            }
            RingData curRing = player.getCurrentRingData();
            String name = "";
            if (curRing != null) {
                name = curRing.name;
            }
            songNameText.setText(name);

            // Same status-to-button mapping as onProgress.
            int state = player.getStatus();
            switch(state) {
                case PlayerService.STATUS_BUFFERING:
                    playButton.setVisibility(View.INVISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);

                    pauseButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;

                case PlayerService.STATUS_PLAYING:
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    downloadProgress.setVisibility(View.INVISIBLE);
                    break;

                case PlayerService.STATUS_PAUSED:
                case PlayerService.STATUS_COMPLETED:
                case PlayerService.STATUS_STOPPED:
                case PlayerService.STATUS_ERROR:
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    downloadProgress.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }

        // The mode label and icon are set whenever a player exists, even when nothing is playing.
        if (player != null) {
            updatePlayMode(player.getPlayMode());
        }

        // Observers are added last, after every view they touch has been assigned.
        EventBus.getInstance().addObserver(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
        EventBus.getInstance().addObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
    }

    @Override
    protected void onDestroy() {
        // Observers are removed before teardown. The progress timer is stopped last, which cancels
        // its background thread.
        EventBus.getInstance().removeObserver(EventType.OBSERVER_SCAN_MUSIC, scanObserver);
        EventBus.getInstance().removeObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
        super.onDestroy();

        stopProgressTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Serves the prebuilt fragments by position. The count comes from tabTitles, so fragments must
     * hold one entry per title before a page is requested.
     */
    private class MusicPagerAdapter extends FragmentPagerAdapter {

        MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * Builds the tab strip: a line indicator in text_green and one title per tab, black when
     * unselected and green when selected. Clicking a title jumps the pager to its index.
     */
    private CommonNavigatorAdapter indicatorAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return tabTitles.length;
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
            // Returns null while fragments is empty; onCreate refreshes this adapter after filling
            // the list.
            if (fragments.size() > 0) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ColorUtils.getColor2(R.color.text_black));
                titleView.setSelectedColor(ColorUtils.getColor2(R.color.text_green));
                titleView.setText(tabTitles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
            else {
                return null;
            }
        }

    };
}
