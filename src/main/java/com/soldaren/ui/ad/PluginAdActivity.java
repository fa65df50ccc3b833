/*
 * Hosts an interstitial ad in a blank activity whose window ignores touches until the ad is shown.
 * onCreate takes a preloaded ad from the app-wide attribute under CACHE_KEY, or else asks the
 * plugin ad loader for one. Loader and ad callbacks are all turned into PluginAdHandler messages,
 * so every handle* method runs on the thread that created the handler in onCreate.
 * handleAdReadyToShow shows the ad and then unlocks touch and Back; a close, a load error or a
 * missing ad finishes the activity. The static sLaunched flag blocks a second launch until
 * onDestroy clears it, and each stage is reported to Umeng analytics under the event id
 * "plugin_ad".
 */
package com.soldaren.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import ad.plugin.AdLoader;
import ad.plugin.AdLoadListener;
import ad.plugin.AdEventListener;
import ad.plugin.LoadedAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 插屏
 */
public class PluginAdActivity extends AppCompatActivity {

    private static final String TAG = "PluginAdActivity";
    /**
     * Serves two purposes: it is the app attribute key that hands a preloaded ad from startWithAd
     * to onCreate, and it is the analytics event id.
     */
    private static final String CACHE_KEY = "plugin_ad";

    /**
     * Set in startWithAd right after startActivity and cleared in onDestroy, so it stays true from
     * the launch request until teardown. Because it is static, it covers every instance of this
     * activity in the process.
     */
    private static boolean sLaunched = false;
    static boolean isLaunched() {
        return sLaunched;
    }

    /**
     * Created in onCreate before any load or show starts, so the callbacks before onDestroy find
     * it; onDestroy drops its pending messages and clears it.
     */
    private PluginAdHandler mHandler;
    /**
     * The ad this activity owns. It is released when handleAdLoaded replaces it, and again in
     * onDestroy.
     */
    private LoadedAd ad;
    /**
     * Only loadAd sets this. When a preloaded ad is used it stays null, and the loader-tag
     * analytics in handleAdLoaded and handleAdLoadError are skipped.
     */
    private AdLoader adLoader;

    /**
     * Becomes true once the ad is shown; until then onBackPressed ignores Back.
     */
    private boolean canBack;

    private void loadAd() {
        adLoader = UserManager.getInstance().getPluginAdLoader();
        // These callbacks only post messages, and the handler keeps them in posting order. The ad
        // stored by MSG_LOADED is therefore in place only if the loader reports onAdLoaded before
        // onReady; a ready message that finds no ad finishes the activity.
        adLoader.load(this, new AdLoadListener() {
            @Override
            public void onReady() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PluginAdHandler.MSG_READY);
                }
            }

            @Override
            public void onAdLoaded(LoadedAd loadedAd) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(PluginAdHandler.MSG_LOADED);
                    msg.obj = loadedAd;
                    mHandler.sendMessage(msg);
                } else if (loadedAd != null) {
                    loadedAd.release();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(PluginAdHandler.MSG_ERROR);
                    // The text travels in obj and the code in arg1. handleMessage substitutes an
                    // empty string when obj is not a String.
                    message.obj = msg;
                    message.arg1 = error;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Reports one stage of the current ad under that ad's own tag. For example, tag "x" with event
     * "click" sends {x=click} under "plugin_ad". Nothing is sent when there is no ad or its tag is
     * empty.
     */
    private void reportEvent(String event) {
        if (ad == null) {
            return;
        }
        String tag = ad.getPluginType();
        if (!StringUtils.isEmpty(tag)) {
            Map<String, String> eventMap = new HashMap<>(1);
            eventMap.put(tag, event);
            MobclickAgent.onEvent(RingDDApp.getAppContext(), CACHE_KEY, eventMap);
        }
    }

    /**
     * Only reports the click and shows a toast; nothing here navigates.
     */
    private void handleAdClick() {
        Logger.debug(TAG, "onAdClick: ");
        reportEvent("click");
        ToastUtils.showToast("即将跳转详情页面或第三方应用");
    }

    /**
     * Closing the ad ends the activity, and onDestroy then releases the ad.
     */
    private void handleAdClose() {
        Logger.debug(TAG, "onAdClose: ");
        reportEvent("close");
        finish();
    }

    /**
     * Uses the loader's tag because no ad exists yet. For example, code 3 with tag "x" sends
     * {x=error, x_error=3}. The activity always finishes, since there is nothing to show.
     */
    private void handleAdLoadError(int error, String msg) {
        Logger.debug(TAG, "onAdLoadError: code = " + error + " , message = " + msg);
        if (adLoader != null) {
            String tag = adLoader.getTag();
            if (!StringUtils.isEmpty(tag)) {
                Map<String, String> eventMap = new HashMap<>(2);
                eventMap.put(tag, "error");
                eventMap.put(tag + "_error", "" + error);
                MobclickAgent.onEvent(RingDDApp.getAppContext(), CACHE_KEY, eventMap);
            }
        }
        finish();
    }

    /**
     * A null ad finishes the activity at once. This includes a MSG_LOADED whose obj was not a
     * LoadedAd.
     */
    private void handleAdLoaded(LoadedAd loadedAd) {
        Logger.debug(TAG, "onAdLoaded: ");
        if (loadedAd == null) {
            finish();
            return;
        }
        if (ad != null) {
            // 加载一个新的广告时调用，释放之前加载的广告资源，避免内存泄漏
            ad.release();
        }
        // The ad is stored but not shown; showing waits for MSG_READY.
        ad = loadedAd;
        // Success is counted under the loader's tag, not under the ad's tag that reportEvent uses.
        if (adLoader != null) {
            String tag = adLoader.getTag();
            if (!StringUtils.isEmpty(tag)) {
                // 使用友盟的事件统计
                Map<String, String> map = new HashMap<>(1);
                map.put(tag, "success");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), CACHE_KEY, map);
            }
        }
    }

    /**
     * Reached either from MSG_READY or directly from onCreate when a preloaded ad exists.
     */
    private void handleAdReadyToShow() {
        Logger.debug(TAG, "onAdReadToShow: ");
        if (ad != null) {
            // The ad's own events go through the same handler as the load callbacks. They
            // therefore run on the handler's thread and are discarded after onDestroy.
            ad.setListener(new AdEventListener() {
                @Override
                public void onAdClick() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PluginAdHandler.MSG_CLICK);
                    }
                }

                @Override
                public void onAdShow() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PluginAdHandler.MSG_SHOW);
                    }
                }

                @Override
                public void onAdClose() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PluginAdHandler.MSG_CLOSE);
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PluginAdHandler.MSG_VIDEO_COMPLETE);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PluginAdHandler.MSG_SKIP_VIDEO);
                    }
                }
            });
            ad.show(this);
            // Touch and Back are unlocked only after show(), so the empty container cannot be
            // dismissed while the ad is still pending.
            canBack = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // With no ad to show (for example, ready arrived before loaded), the empty container
            // closes.
            finish();
        }
    }

    private void handleAdShow() {
        Logger.debug(TAG, "onAdShow: ");
        // Notifies AdShowPolicy of the shown ad before reporting it.
        AdShowPolicy.onPluginAdShown();
        reportEvent("show");
    }

    private void handleSkippedVideo() {
        Logger.debug(TAG, "onSkippedVideo: ");
        reportEvent("skip_video");
    }

    private void handleVideoComplete() {
        Logger.debug(TAG, "onVideoComplete: ");
        reportEvent("video_complete");
    }

    // 启动一个空白界面，用作插屏广告的容器页面
    public static void start(Context context) {
        // Same as startWithAd without a preloaded ad, so onCreate will fetch one through the
        // loader.
        startWithAd(context, null);
    }

    // 启动一个空白界面，用作插屏广告的容器页面
    public static void startWithAd(@Nullable Context context, LoadedAd ad) {
        // Does nothing for a null context or while an instance is already launched. In either case
        // the given ad is not stored.
        if (context == null) {
            return;
        }
        if (sLaunched) {
            return;
        }
        if (ad != null) {
            // 预加载过插屏广告，设置预加载的插屏广告
            RingDDApp.getInstance().setAttribute(CACHE_KEY, ad);
        }
        Intent intent = new Intent(context, PluginAdActivity.class);
        // NEW_TASK lets a non-activity context start this activity, such as the application
        // context that PluginAdPreLoader passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Because this is set immediately, a second call made before onCreate runs is still
        // rejected.
        sLaunched = true;
    }

    // 广告展示前禁用返回
    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window passes touches through until handleAdReadyToShow clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Requests dark status-bar icons; the light-status-bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SDK_INT >= M (23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Picks up an ad stored by startWithAd. The handler is created next, before either branch
        // runs, because both paths send messages to it.
        ad = (LoadedAd) RingDDApp.getInstance().getAttribute(CACHE_KEY);
        mHandler = new PluginAdHandler(this);
        if (ad != null) {
            // 如果有预加载的广告缓存则直接使用改广告，否则重新加载广告。
            RingDDApp.getInstance().setAttribute(CACHE_KEY, null);
            // The attribute was cleared just above, so only this instance uses the ad. It is shown
            // at once, and the loader is never involved.
            handleAdReadyToShow();
        } else {
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        // 广告页面销毁时调用，释放资源。
        if (ad != null) {
            // Nulling the field after release means later reportEvent calls see no ad and send
            // nothing.
            ad.release();
            ad = null;
        }
        if (mHandler != null) {
            // Drops queued messages so that no handle* method runs on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Allows start and startWithAd to launch this activity again.
        sLaunched = false;
        super.onDestroy();
    }

    /**
     * Turns loader and ad callbacks into calls on the activity on the handler's thread. It holds
     * the activity weakly so that queued messages do not keep a destroyed activity alive, and it
     * ignores messages once the activity has been collected.
     */
    private static class PluginAdHandler extends Handler {

        private static final int MSG_ERROR = 1; // 错误回调
        private static final int MSG_LOADED = 2; // 加载完成回调
        private static final int MSG_READY = 3; // 就绪回调
        private static final int MSG_SHOW = 4; // 显示回调
        private static final int MSG_CLICK = 5; // 点击事件回调
        private static final int MSG_CLOSE = 6; // 关闭事件回调
        private static final int MSG_VIDEO_COMPLETE = 7; // 视频播放完成事件回调
        private static final int MSG_SKIP_VIDEO = 8; // 跳过视频事件回调

        private final WeakReference<PluginAdActivity> activityRef;

        public PluginAdHandler(PluginAdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PluginAdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_READY:
                    activity.handleAdReadyToShow();
                    break;
                // Any obj that is not a LoadedAd, including null, is passed on as null, and
                // handleAdLoaded then finishes the activity.
                case MSG_LOADED: {
                    Object obj = msg.obj;
                    if (obj instanceof LoadedAd) {
                        activity.handleAdLoaded((LoadedAd) obj);
                    } else {
                        activity.handleAdLoaded(null);
                    }
                }
                break;
                case MSG_ERROR: {
                    int error = msg.arg1;
                    Object obj = msg.obj;
                    String info = "";
                    if (obj instanceof String) {
                        info = (String) obj;
                    }
                    activity.handleAdLoadError(error, info);
                }
                break;
                case MSG_CLICK:
                    activity.handleAdClick();
                    break;
                case MSG_CLOSE:
                    activity.handleAdClose();
                    break;
                case MSG_SHOW:
                    activity.handleAdShow();
                    break;
                case MSG_VIDEO_COMPLETE:
                    activity.handleVideoComplete();
                    break;
                case MSG_SKIP_VIDEO:
                    activity.handleSkippedVideo();
                    break;
                default:
                    break;
            }
        }
    }
}
