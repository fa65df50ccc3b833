/*
 * Hosts an ad in a blank activity that ignores touches and Back until the ad is shown. Unlike
 * PluginAdActivity, it has no preloaded-ad path: onCreate always loads through the plugin ad
 * loader. Loader and ad callbacks become PlusplAdHandler messages, which are handled on the thread
 * that created the handler. start refuses to launch while this activity is launched or while
 * AdShowPolicy reports the plugin activity showing, and the static sLaunched flag lasts until
 * onDestroy. Each stage is reported to Umeng under the event id "plugin_splash_ad".
 */
package com.soldaren.ui.ad;

import android.app.Activity;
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

public class PlusplAdActivity extends AppCompatActivity {
    private static final String TAG = "PlusplAdActivity";
    /**
     * Created in onCreate just before loadAd, so every callback before onDestroy finds it.
     */
    private PlusplAdHandler handler;
    private LoadedAd ad;
    /**
     * Always set, because onCreate always calls loadAd; the load analytics therefore always have a
     * loader tag to read.
     */
    private AdLoader adLoader;
    /**
     * Stays false until the ad is shown, and onBackPressed ignores Back until then.
     */
    private boolean canBack;
    /**
     * Used here only as the Umeng event id; nothing is stored under it as an app attribute.
     */
    private static final String CACHE_KEY = "plugin_splash_ad";

    /**
     * Set in start after startActivity and cleared in onDestroy. Because it is static, at most one
     * instance is launched through start at a time.
     */
    private static boolean sLaunched = false;
    static boolean isLaunched() {
        return sLaunched;
    }

    private void loadAd() {
        adLoader = UserManager.getInstance().getPluginAdLoader();
        // Messages are handled in posting order, so the ad is in place for MSG_READY only if
        // onAdLoaded was reported first. Otherwise handleAdReadyToShow finishes the activity.
        adLoader.load(this, new AdLoadListener() {
            @Override
            public void onReady() {
                if (handler != null) {
                    handler.sendEmptyMessage(PlusplAdHandler.MSG_READY);
                }
            }

            @Override
            public void onAdLoaded(LoadedAd loadedAd) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(PlusplAdHandler.MSG_LOADED);
                    msg.obj = loadedAd;
                    handler.sendMessage(msg);
                } else if (loadedAd != null) {
                    loadedAd.release();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (handler != null) {
                    Message message = handler.obtainMessage(PlusplAdHandler.MSG_ERROR);
                    message.obj = msg;
                    message.arg1 = error;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends {tag=event} under "plugin_splash_ad" using the current ad's tag. Nothing is sent when
     * there is no ad or the tag is empty.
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

    private void handleAdClick() {
        Logger.debug(TAG, "onAdClick: ");
        reportEvent("click");
        ToastUtils.showToast("即将跳转详情页面或第三方应用");
    }

    private void handleAdClose() {
        Logger.debug(TAG, "onAdClose: ");
        reportEvent("close");
        finish();
    }

    /**
     * Reported under the loader's tag because no ad exists yet; for example, code 3 with tag "x"
     * sends {x=error, x_error=3}. The activity always finishes afterwards.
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
     * A null ad, or a MSG_LOADED carrying a non-LoadedAd obj, ends the activity.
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
        // Stored only; the ad is shown when MSG_READY arrives.
        ad = loadedAd;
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

    private void handleAdReadyToShow() {
        Logger.debug(TAG, "onAdReadToShow: ");
        if (ad != null) {
            // Routing the ad's events through the handler keeps them on its thread and lets
            // onDestroy discard any still pending.
            ad.setListener(new AdEventListener() {
                @Override
                public void onAdClick() {
                    if (handler != null) {
                        handler.sendEmptyMessage(PlusplAdHandler.MSG_CLICK);
                    }
                }

                @Override
                public void onAdShow() {
                    if (handler != null) {
                        handler.sendEmptyMessage(PlusplAdHandler.MSG_SHOW);
                    }
                }

                @Override
                public void onAdClose() {
                    if (handler != null) {
                        handler.sendEmptyMessage(PlusplAdHandler.MSG_CLOSE);
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (handler != null) {
                        handler.sendEmptyMessage(PlusplAdHandler.MSG_VIDEO_COMPLETE);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (handler != null) {
                        handler.sendEmptyMessage(PlusplAdHandler.MSG_SKIP_VIDEO);
                    }
                }
            });
            ad.show(this);
            // Touch and Back are unlocked only after show(), so the user cannot leave the blank
            // container early.
            canBack = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // Without a loaded ad there is nothing to show, so the container closes.
            finish();
        }
    }

    private void handleAdShow() {
        Logger.debug(TAG, "onAdShow: ");
        // On each show this resets AdShowPolicy's video ad control, whereas PluginAdActivity sends
        // the plugin-shown notice.
        AdShowPolicy.resetVideoAdControl();
        reportEvent("show");
        showClickTip(this);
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
        // Returns without launching for a null context or while this activity is already launched.
        if (context == null) {
            return;
        }
        if (sLaunched) {
            return;
        }
        // Also returns while AdShowPolicy.isPluginActivityShowing() is true.
        if (AdShowPolicy.isPluginActivityShowing()) {
            return;
        }
        Intent intent = new Intent(context, PlusplAdActivity.class);
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Set immediately, so repeated calls made before onCreate are rejected.
        sLaunched = true;
    }

    private void showClickTip(Activity activity) {
        ClickTipDialog dialog = new ClickTipDialog(activity);
        dialog.showOverActivity(activity);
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
        // Requests dark status-bar icons; the flag is available from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SDK_INT >= M (23)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The handler must exist before loadAd, because the loader callbacks post to it.
        handler = new PlusplAdHandler(this);
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // 广告页面销毁时调用，释放资源。
        if (ad != null) {
            ad.release();
            ad = null;
        }
        if (handler != null) {
            // Drops queued messages so no handler runs against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Lets start launch this activity again.
        sLaunched = false;
        super.onDestroy();
    }

    /**
     * Dispatches loader and ad callbacks to the activity on the handler's thread. It holds the
     * activity weakly and ignores messages once the activity has been collected.
     */
    private static class PlusplAdHandler extends Handler {

        private static final int MSG_ERROR = 1; // 错误回调
        private static final int MSG_LOADED = 2; // 加载完成回调
        private static final int MSG_READY = 3; // 就绪回调
        private static final int MSG_SHOW = 4; // 显示回调
        private static final int MSG_CLICK = 5; // 点击事件回调
        private static final int MSG_CLOSE = 6; // 关闭事件回调
        private static final int MSG_VIDEO_COMPLETE = 7; // 视频播放完成事件回调
        private static final int MSG_SKIP_VIDEO = 8; // 跳过视频事件回调

        private final WeakReference<PlusplAdActivity> activityRef;

        public PlusplAdHandler(PlusplAdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PlusplAdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_READY:
                    activity.handleAdReadyToShow();
                    break;
                // A non-LoadedAd obj, including null, is handed on as null, which makes
                // handleAdLoaded finish the activity.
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
