/*
 * Shows a horizontally paging, full-screen preview of a wallpaper list that is handed over through
 * the application's "wallpaper_list" attribute, starting at the intent's "current_index". Buttons
 * on each page in PhotoPagerAdapter call back into this activity, which checks the position
 * against wallpaperList. It then asks the presenter to save or set that wallpaper, toggles its
 * collection, or loads a reward ad whose verified reward unlocks the original image and rebinds
 * the page. The shared atFirstPage flag is written by initPosition and the scroll listener and
 * read by touchListener, so that a rightward swipe on the first page closes the screen.
 */
package com.soldaren.wallpaper.preview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldaren.util.ScreenUtils;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.MvpActivity;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.PermissionHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.util.ringxml.MediaScanUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import lib.core.module.manager.UserManager;
import ad.reward.RewardVerifyListener;
import ad.reward.RewardAd;
import app.feedad.RewardAdCallback;
import app.wallpaper.origin.OriginListener;
import app.wallpaper.origin.OriginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸预览
 */

public class PhotoViewActivity extends MvpActivity<PhotoPreviewPresenter, PhotoPreviewPresenter.PhotoPreviewView>
        implements PhotoPreviewPresenter.PhotoPreviewView {
    /**
     * Falls back to "0" when the intent has no "list_id". It is passed with every recorded
     * preview, collect and save action and with every wallpaper-setting request.
     */
    String listId = "0"; // 列表id
    private RecyclerView recyclerView;
    private PhotoPagerAdapter adapter;
    private List<WallpaperData> wallpaperList;
    /**
     * True while the first page is showing. Only then does touchListener take touches to detect a
     * rightward swipe that closes the screen.
     */
    private boolean atFirstPage;
    /**
     * Created lazily by showLoading and reused, so showProgress and showSetting only relabel it
     * once it exists.
     */
    private LoadingDialog progressDialog;

    // 解锁原图广告
    private LoadingDialog adLoadingDialog;

    /**
     * Flips the collected state using the collect manager's answer as the source of truth.
     * Out-of-range positions, including -1 from a holder that is no longer bound, are ignored.
     * Only adding shows a toast, and each branch records its own action code with listId.
     */
    private void toggleCollect(int position) {
        if (position >= 0 && position < wallpaperList.size()) {
            WallpaperData wallpaper = wallpaperList.get(position);
            if (wallpaper == null) {
                //不应该出现
                return;
            }

            if (UserManager.getCollectManager().isCollected(wallpaper.getId())) {
                UserManager.getCollectManager().removeCollect(wallpaper);
                OrderRecorder.logSetPicAction(wallpaper.getId(), 2, listId);
            } else {
                UserManager.getCollectManager().addCollect(wallpaper);
                ToastUtils.showShort("收藏成功");
                OrderRecorder.logSetPicAction(wallpaper.getId(), 1, listId);
            }
        }
    }

    /**
     * 设置初始显示的图片
     */
    private void initPosition() {
        // Scrolls to the intent's "current_index" (default 0) and records that page as viewed
        // directly. An out-of-range index still reaches scrollToPosition, but reportViewed ignores
        // it.
        Intent i = getIntent();
        if (i != null) {
            int position = i.getIntExtra("current_index", 0);
            atFirstPage = position == 0;
            recyclerView.scrollToPosition(position);
            reportViewed(position);
        }
    }

    /**
     * 获取列表和列表id
     */
    private void loadWallpapers() {
        // Always starts from a fresh empty list, so wallpaperList is never null. The adapter keeps
        // this same list instance, so it must be filled before initView builds the adapter.
        wallpaperList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // The list travels through the application object rather than the intent. The
            // unchecked cast does not check the elements, so the catch only covers a value that is
            // not a List.
            Object o = RingDDApp.getInstance().getAttribute("wallpaper_list");
            List<WallpaperData> list = null;
            try {
                list = (List<WallpaperData>) o;
            } catch (Exception e) {
                e.printStackTrace();
            }

            listId = intent.getStringExtra("list_id");
            if (listId == null) {
                listId = "0";
            }

            // A missing attribute leaves wallpaperList empty, which getLayoutId answers by
            // finishing.
            if (list != null) {
                wallpaperList.addAll(list);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));
        }
        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
        // Loads the list before returning the layout id. An empty list finishes the activity, yet
        // the layout id is still returned.
        loadWallpapers();
        if (wallpaperList.isEmpty()) {
            finish();
        }
        // Created once here, then shown and cancelled by the reward ad callbacks in loadRewardAd.
        adLoadingDialog = new LoadingDialog(this);
        return R.layout.activity_photo_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.photo_list);
        ImageView btnBack = findViewById(R.id.back_btn);
        btnBack.setOnClickListener(this::onBackClicked);

        // Pushes the back button below the status bar by setting its top margin to the status bar
        // height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnBack.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The snap helper settles each fling on a single page, so the first visible item after an
        // idle scroll is the current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new PhotoPagerAdapter(wallpaperList);
        adapter.setClickListener(new PhotoPagerAdapter.OnPhotoActionListener() {
            @Override
            public void onSetWallpaper(int position) {
                setWallpaperWithPermission(position);
            }

            @Override
            public void onSaveClick(int position) {
                saveWallpaperWithPermission(position);
            }

            @Override
            public void onCollectClick(int position) {
                onCollectClicked(position);
            }

            @Override
            public void onUnlockClick(int position) {
                loadRewardAd(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // An OnTouchListener sees events before the RecyclerView does, and returning true swallows
        // them. touchListener swallows events only while atFirstPage is set.
        recyclerView.setOnTouchListener(touchListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every state change clears the flag. It is set again only by settling on page 0
                // or by starting a drag on page 0.
                atFirstPage = false;
                // Example with 5 items: settling on index 4 records a preview for 4 and shows the
                // last-page toast. Settling on 0 records 0, sets atFirstPage and shows the
                // first-page toast unless the activity is finishing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        reportViewed(position);

                        if (position == 0 && !PhotoViewActivity.this.isFinishing()) {
                            ToastUtils.showShort("已经是第一张了");
                            atFirstPage = true;
                        }
                        else if (position == wallpaperList.size() - 1) {
                            ToastUtils.showShort("已经是最后一张了");
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A drag that starts on page 0 sets atFirstPage again right after the line
                    // above cleared it.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (position == 0) {
                            atFirstPage = true;
                        }
                    }
                }
            }
        });

        // Runs after the adapter is attached, so scrollToPosition has items to reach.
        initPosition();
    }

    @NonNull
    @Override
    protected PhotoPreviewPresenter createPresenter() {
        return new PhotoPreviewPresenter();
    }

    @NonNull
    @Override
    protected PhotoPreviewPresenter.PhotoPreviewView getMvpView() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every close path, including the back button,
        // swipe-to-close and the empty-list finish.
        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
    }

    @Override
    public void showLoading() {
        // The dialog can't be dismissed by back or by an outside touch, so it stays until
        // hideLoading cancels it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelableOnBack(false);
            progressDialog.setCancelableOnTouchOutside(false);
            progressDialog.setLoadingText("下载中，请稍后");
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void showProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setLoadingText("已下载 " + progress + " %");
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCollectClicked(int position) {
        toggleCollect(position);
    }

    private void saveWallpaperWithPermission(int position) {
        // Asks for storage permission only when isLegacyStorage is true and
        // AndPermission.hasPermissions returns false, and saves right after the grant. Otherwise it
        // saves at once. Cancelling the request does nothing.
        if (MediaScanUtils.isLegacyStorage() && !AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
            PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveWallpaperImage(position);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public String getRationaleMessage() {
                    return "保存图片到相册需要[存储]权限";
                }

                @Override
                public String getDeniedMessage() {
                    return "保存图片失败，保存图片需要 [存储] 权限";
                }
            });
        } else {
            saveWallpaperImage(position);
        }
    }

    private void setWallpaperWithPermission(int position) {
        // Uses the same permission gate as saving, then hands the position to setWallpaper.
        if (MediaScanUtils.isLegacyStorage() && !AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
            PermissionHelper.requestStoragePermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    setWallpaper(position);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public String getRationaleMessage() {
                    return "设置壁纸需要[存储]权限";
                }

                @Override
                public String getDeniedMessage() {
                    return "设置壁纸失败，设置壁纸需要 [存储] 权限";
                }
            });
        } else {
            setWallpaper(position);
        }
    }

    /**
     * Out-of-range positions do nothing. The save action is recorded only for a non-null
     * wallpaper.
     */
    void saveWallpaperImage(int position) {
        if (position >= 0 && position < wallpaperList.size()) {
            WallpaperData wallpaper = wallpaperList.get(position);
            getPresenter().saveToAlbum(wallpaper);
            if (wallpaper != null) {
                OrderRecorder.logSetPicAction(wallpaper.getId(), 3, listId);
            }
        }
    }

    /**
     * Positive button of the write-settings dialog. It keeps the wallpaper and the value passed as
     * position, so the grant callback can finish setting the wallpaper later.
     */
    private class SettingsPermissionListener implements DialogInterface.OnClickListener {
        private final WallpaperData wallpaper;
        private final int position;

        SettingsPermissionListener(WallpaperData wp, int pos) {
            this.wallpaper = wp;
            this.position = pos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Builds a request with AndPermission.with, registers SettingsDenyCallback through
            // setDenied and SettingsGrantCallback through setGranted, and then starts it.
            AndPermission.with(PhotoViewActivity.this)
                    .setting()
                    .setDenied(new SettingsDenyCallback(this))
                    .setGranted(new SettingsGrantCallback(this))
                    .start();
        }
    }

    private class SettingsGrantCallback implements Action<Void> {
        SettingsGrantCallback(SettingsPermissionListener listener) {
            this.listener = listener;
        }

        private final SettingsPermissionListener listener;

        @Override
        public void onAction(Void data) {
            // 设置锁屏壁纸
            try {
                // Writes 15 to lock_screen_theme_id, as the popup path does when it can write
                // settings. A failed write is only logged, and the wallpaper is still set with the
                // stored values.
                Settings.System.putInt(getContentResolver(),
                        "lock_screen_theme_id", 15);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getPresenter().setPreviewWallpaper(listId, listener.wallpaper, listener.position);
        }
    }

    /**
     * Does nothing, so refusing leaves the wallpaper unchanged.
     */
    private class SettingsDenyCallback implements Action<Void> {
        SettingsDenyCallback(SettingsPermissionListener listener) {
            this.listener = listener;
        }
        private final SettingsPermissionListener listener;

        @Override
        public void onAction(Void data) {
        }
    }

    /**
     * From API 24 the user picks a target in LockScreenPopup. Below that, the presenter is called
     * straight away with 3 as the target.
     */
    void setWallpaper(int position) {
        if (position >= 0 && position < wallpaperList.size()) {
            WallpaperData wallpaper = wallpaperList.get(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showLockScreenPopup(wallpaper);
            } else {
                getPresenter().setPreviewWallpaper(listId, wallpaper, 3);
            }
        }
    }

    /**
     * Shared by initPosition and the idle-scroll listener. It ignores out-of-range positions and
     * null entries.
     */
    private void reportViewed(int position) {
        if (position < 0 || position >= wallpaperList.size()) {
            return;
        }

        WallpaperData wpd = wallpaperList.get(position);
        if (wpd != null) {
            // 记录预览
            OrderRecorder.logPicView(wpd.getId(), "success", listId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared list from the application object so it isn't held after this screen is
        // gone.
        RingDDApp.getInstance().setAttribute("wallpaper_list", null);
    }

    /**
     * 显示设置锁屏、桌面的Popup
     *
     * @param wallpaper 壁纸
     */
    private void showLockScreenPopup(@NonNull WallpaperData wallpaper) {
        PhotoSetMenuPopup popup = new PhotoSetMenuPopup(this, new PhotoSetMenuPopup.MenuActionListener() {
            @Override
            public void onMenuSelected(int which) {
                // Applies only on Oppo ROMs and for choices other than 2. When settings can't be
                // written, the permission dialog is shown and this call returns without setting;
                // the grant callback sets the wallpaper later.
                if (OppoRomUtils.isOppo() && which != 2) {
                    try {
                        int superWallpaper = Settings.System.getInt(getContentResolver(),
                                "lock_screen_theme_id", 0);
                        if (superWallpaper == 18) {
                            // 锁屏主题id为18时，需要先改为15再设置壁纸
                            boolean canWriteSettings = PhoneUtils.canWriteSettings(PhotoViewActivity.this);
                            if (!canWriteSettings) {
                                showLockScreenPermissionDialog(wallpaper, which);
                            } else {
                                Settings.System.putInt(getContentResolver(),
                                        "lock_screen_theme_id", 15);
                                getPresenter().setPreviewWallpaper(listId, wallpaper, which);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // A failure reading or writing the setting falls through to the plain set
                        // below.
                        e.printStackTrace();
                    }
                }
                getPresenter().setPreviewWallpaper(listId, wallpaper, which);
            }
        });

        // Anchored to the bottom edge over the pager.
        popup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showSetting() {
        // Only relabels a dialog that already exists. Nothing shows if showLoading has not run.
        if (progressDialog != null) {
            progressDialog.setLoadingText("设置中，请稍后");
        }
    }

    /**
     * The positive button hands the wallpaper and the popup choice to SettingsPermissionListener.
     * The negative button only closes the dialog.
     */
    private void showLockScreenPermissionDialog(@NonNull WallpaperData wallpaper, int position) {
        new MessageDialog.AlertDialogBuilder(this)
                .setTitle("权限申请")
                .setMessage("设置 [锁屏壁纸] 需要 [修改系统设置] 权限")
                .setPositiveButton("去开启", new SettingsPermissionListener(wallpaper, position))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .create()
                .show();
    }

    // 在第一张时向右滑动关闭页面
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // X of the last ACTION_DOWN seen while on the first page.
        private float startX;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Off the first page, every event goes to the RecyclerView untouched.
            if (!atFirstPage || event == null) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A leftward move goes to the RecyclerView so it can page forward. Rightward
                    // moves are swallowed.
                    if (event.getX() - startX < 0) {
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Closes when the finger lifts more than 10 dp right of where it went down.
                    // For example, down at 100 px and up at 140 px, with dpToPx(10) returning 30,
                    // gives 40 > 30, so the activity finishes.
                    if (event.getX() - startX > PhoneUtils.dpToPx(10.0F)) {
                        PhotoViewActivity.this.finish();
                        return true;
                    }
                    return false;
                default:
                    return true;
            }
        }
    };

    /**
     * The ad manager reports waiting, ready or error. The shared adLoadingDialog is shown while
     * waiting and cancelled on both outcomes.
     */
    private void loadRewardAd(int position) {
        UserManager.getAdManager().loadRewardAd(new RewardAdCallback<RewardAd>() {
            @Override
            public void onWaiting() {
                adLoadingDialog.show();
            }

            @Override
            public void onAdReady(RewardAd ad) {
                adLoadingDialog.cancel();
                showRewardAd(ad, position);
            }

            @Override
            public void onError() {
                ToastUtils.showShort("广告获取失败");
                adLoadingDialog.cancel();
            }
        });
    }

    /**
     * Only a verified reward unlocks anything; closing the ad or a video error leaves the page
     * locked. Each show, verification and close is logged as an analytics event.
     */
    private void showRewardAd(RewardAd rewardAd, final int position) {
        if (rewardAd == null) {
            return;
        }

        rewardAd.setCallback(new RewardVerifyListener() {
            @Override
            public void onReward(boolean reward, int amount, String transaction) {
                if (reward) {
                    MobclickAgent.onEvent(PhotoViewActivity.this, "unlock_wp_reward_ad", "verify");
                    // The position is checked against the list before unlocking. On success only
                    // that page is rebound, and bindItem then finds it unlocked and loads the
                    // original URL.
                    if (position >= 0 && position < wallpaperList.size()) {
                        final WallpaperData wallpaper = wallpaperList.get(position);
                        OriginManager.getInstance().requestOrder(wallpaper.getId(), wallpaper, new OriginListener() {
                            @Override
                            public void onSuccess(int wpid, String url) {
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdClose() {
                MobclickAgent.onEvent(PhotoViewActivity.this, "unlock_wp_reward_ad", "close");
            }

            @Override
            public void onVideoError() {
            }
        });

        rewardAd.showRewardVideoAd(this);
        MobclickAgent.onEvent(PhotoViewActivity.this, "unlock_wp_reward_ad", "show");
    }
}
