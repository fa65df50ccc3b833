/*
 * Downloads a video into the app's video download folder as "<id>.mp4", and may require a rewarded
 * ad before a download. download() skips files that already exist, then asks
 * showRewardAdIfNeeded(); only when that returns true does startDownload() run a FileDownloader
 * task whose listener passes progress, completion and errors to the DownloadCallback. A download
 * counter kept in preferences decides the gating: each completed download adds one, and a verified
 * or failed-to-play reward ad lowers it so more downloads pass. The Activity is used for
 * preferences, dialogs and ads, so release() clears it together with the callback.
 */
package com.soldaren.ui.video;

import android.app.Activity;

import com.soldaren.ui.utils.RewardAdDialog;
import com.soldaren.util.AdUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.util.ringxml.MediaScanUtils;
import com.umeng.analytics.MobclickAgent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.feedad.RewardAdCallback;
import ad.reward.RewardAd;
import ad.reward.RewardVerifyListener;

import java.util.Date;

/**
 * 提供视频下载功能
 */
public class VideoDownloader {
    private final String TAG = "VideoDownloader";
    private final String SAVE_DIR = "DCIM/Camera";
    private final String savedToast = "视频已保存至手机相册";
    private final String rewardDayKey = "download_reward_day";  // 记录日期变更的字段名称
    private final String dailyCountKey = "download_reward_daily_down_count";  // 记录每天下载次数的字段名称

    /**
     * Downloads pass without an ad while the stored counter is below this value; read from config
     * with a default of 2.
     */
    private final int initialRewardCount;
    /**
     * Number of downloads one reward ad grants; grantRewardCount() turns it into a lower counter
     * value.
     */
    private final int skipRewardCount;

    private DownloadCallback callback;
    private Activity activity;
    /**
     * The most recent download task; each startDownload() replaces it, and release() pauses it.
     */
    private BaseDownloadTask playTask;

    public VideoDownloader(Activity activity, DownloadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        initialRewardCount = ConfigManager.getInstance().getInt("reward_ad_down_initial", 2);
        skipRewardCount = ConfigManager.getInstance().getInt("reward_ad_down_skip", 2);
    }

    /**
     * After this the listener's null checks stop any late completion, error or progress event from
     * reaching the old callback.
     */
    public void release() {
        callback = null;
        if (playTask != null) {
            FileDownloader.getImpl().pause(playTask.getId());
        }
        activity = null;
    }

    /**
     * 增加一次激励视频，这次激励广告能够跳过几次播放机会
     */
    public void grantRewardCount() {
        // Sets the counter rather than adding to it, leaving exactly skipRewardCount downloads
        // before the limit: with initial 3 and skip 2 the counter becomes 1, and downloads pass at
        // counts 1 and 2 before reaching 3 again.
        PrefsHelper.putInt(activity, dailyCountKey, initialRewardCount - skipRewardCount);
    }

    /**
     * The target path depends only on the id, so an id whose file already exists ends with the
     * saved toast instead of a second download.
     */
    public void download(int id, String url) {
        String destPath = PathUtil.getDir2(PathUtil.SOFT_DOWNLOAD_VIDEO_DIR_ID) + id + ".mp4";

        if (FileUtils.isFileExists(destPath)) {
            ToastUtils.show(savedToast);
            return;
        }

        // A false result means the reward dialog was shown or the Activity was finishing; the ad
        // flow never starts the download itself, so download() has to be called again after the
        // reward.
        boolean startDownload = showRewardAdIfNeeded();
        if (!startDownload) {
            return;
        }

        startDownload(url, destPath);
    }

    private boolean showRewardAdIfNeeded() {
        // With ad gating disabled, or once release() has cleared the Activity, downloads are not
        // limited.
        if (!AdUtils.isDownRewardAdEnabled() || activity == null) {
            return true;
        }

        // 先检测是否有下载权利
        int count = getDailyDownCount();
        // Example with the default limit of 2: counts 0 and 1 download freely, and a request after
        // two completed downloads (count 2) goes to the ad dialog.
        if (count < initialRewardCount) {
            // 未达到次数限制，可以直接下载
            return true;
        }
        Logger.log(TAG, "show reward ad : down count : " + count);

        // 显示激励广告
        if (!activity.isFinishing()) {
            RewardAdDialog dialog = new RewardAdDialog(activity, new RewardAdDialog.RewardListener() {
                // Runs when the user agrees to watch; the loading dialog is shown only when the ad
                // must be fetched remotely (onWaiting) and is cancelled on error or when the ad is
                // ready.
                @Override
                public void onWatch() {
                    LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    UserManager.getAdModule().loadRewardAd(new RewardAdCallback<RewardAd>() {
                        @Override
                        public void onError() {
                            Logger.log(TAG, "fetch reward ad error");
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onWaiting() {
                            Logger.log(TAG, "fetch reward ad from remote");
                            loadingDialog.show();
                        }

                        @Override
                        public void onAdReady(RewardAd rewardAd) {
                            Logger.log(TAG, "onAdFetched");
                            loadingDialog.cancel();
                            showRewardAd(rewardAd);
                        }
                    });
                }
            });
            dialog.show();
        }

        return false;
    }

    private void startDownload(String url, String destPath) {
        // Only one task is kept active: a running previous task is paused before its reference is
        // replaced.
        if (playTask != null && playTask.isRunning()) {
            FileDownloader.getImpl().pause(playTask.getId());
        }

        // setPath with false treats destPath as the file itself rather than a directory; progress
        // is reported at most 300 times and speed updated no more often than every 400 ms.
        playTask = FileDownloader.getImpl().create(url)
                .setPath(destPath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The caller is notified first, then the counter grows by one, and the
                        // media scan lets the gallery see the new file.
                        super.completed(task);
                        if (callback != null) {
                            callback.onComplete();
                        }

                        addOneDownloadCount();

                        ToastUtils.show(savedToast);
                        MediaScanUtils.downloadVideo(destPath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int offset, int length) {
                        super.progress(task, offset, length);
                        // A zero length gives no usable ratio, so nothing is sent; otherwise the
                        // fraction is offset/length, e.g. 512 of 2048 bytes gives 0.25.
                        if (length == 0) {
                            return;
                        }

                        if (callback != null) {
                            callback.onProgress(offset / (length * 1.0F));
                        }
                    }
                });

        // The callback's start() follows the task start, before any progress event.
        playTask.start();
        if (callback != null) {
            callback.start();
        }
    }

    private void showRewardAd(RewardAd rewardAd) {
        // Nothing is shown if the ad is missing or the Activity is gone or finishing.
        if (rewardAd == null || activity == null || activity.isFinishing()) {
            return;
        }

        rewardAd.setCallback(new RewardVerifyListener() {
            @Override
            public void onReward(boolean verify, int amount, String name) {
                Logger.log(TAG, "onRewardVerify : " +
                        ", rewardVerify - " + verify +
                        ", rewardAmount - " + amount +
                        ", rewardName - " + name);
                // Only a verified reward grants downloads; an unverified one is just logged.
                if (verify) {
                    MobclickAgent.onEvent(activity, "down_video_reward_ad", "verify");
                    grantRewardCount();
                    ToastUtils.show("恭喜您已经获取" + skipRewardCount + "次下载机会。");
                }
            }

            @Override
            public void onVideoError() {
                MobclickAgent.onEvent(activity, "down_video_reward_ad", "video_error");
                // 播放错误, 也让播放
                grantRewardCount();
                ToastUtils.show("恭喜您已经获取" + skipRewardCount + "次下载机会。");
            }

            @Override
            public void onAdClose() {
                Logger.log(TAG, "onAdClose");
                MobclickAgent.onEvent(activity, "down_video_reward_ad", "close");
            }
        });
        rewardAd.showRewardVideoAd(activity);
        MobclickAgent.onEvent(activity, "down_video_reward_ad", "show");
        Logger.log(TAG, "展示了一次激励，预取一条新广告");
    }

    private void createDirectory(String destPath) {
        PhoneUtils.makeDirs(destPath);
    }

    // 如果当天使用次数已经过期，则对应的操作
    private void checkDailyReset() {
        long date = PrefsHelper.getLong(activity, rewardDayKey, 0);
        long now = System.currentTimeMillis();
        if (date == 0 || !PhoneUtils.isSameDay(new Date(now), new Date(date))) {
            PrefsHelper.putLong(activity, rewardDayKey, now);
            resetDailyCount();
        }
    }

    private void addOneDownloadCount() {
        addDailyDownCount(1);
    }

    private void resetDailyCount() {
        PrefsHelper.putInt(activity, dailyCountKey, 0);
    }

    /**
     * Returns 0 when the counter was never written.
     */
    private int getDailyDownCount() {
        return PrefsHelper.getInt(activity, dailyCountKey, 0);
    }

    /**
     * Read-modify-write of the stored counter; addOneDownloadCount() calls it with 1 after each
     * completed download.
     */
    private void addDailyDownCount(int count) {
        int dailyCount = getDailyDownCount() + count;
        Logger.log(TAG, "addDailyDownCount : " + dailyCount);
        PrefsHelper.putInt(activity, dailyCountKey, dailyCount);
    }

    /**
     * Called from the download listener: start() after the task starts, onProgress() with
     * offset/length, and onComplete() or onError() when it ends.
     */
    public interface DownloadCallback {

        void onError();
        void onComplete();
        void onProgress(float progress);
        void start();
    }
}
