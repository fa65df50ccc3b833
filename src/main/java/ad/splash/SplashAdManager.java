/*
 * Runs a splash-ad auction over fixed-price and bidding slots from several ad SDKs plus an
 * in-house MELNODEX ad, and shows one winner in the caller's views. showAds must be called first:
 * it stores the views, activity and callback, builds one AdSlot per usable config item and starts
 * every load. Each load callback ends in onAdLoaded or onAdFailed2, which set the slot's state and
 * call tryShowNext to decide whether to show, keep waiting or report that everything failed. The
 * shared field maxPrice is the bar a bidding slot must reach to beat the fixed-price slots. When
 * the caller's wait ends it calls handleOverTime, which sets isOverTime so that tryShowNext stops
 * and the best loaded slot is shown at once; win and loss notices reach bidding SDKs through
 * showAd and AdSlot.
 */
package ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.AdConfig;
import com.soldaren.util.AppInitializer;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.DownloadConfirmHelper;
import com.soldaren.util.DownloadManager2;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import app.feedad.AdConfigItem;
import app.feedad.AdPlatform;
import app.ad.manager.SdkManager;
import app.ad.splash.TtInteractionListener;
import app.ad.splash.TtLoadListener;
import app.ad.splash.TtSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 来自 自家、百度、广点通、头条 的开屏广告管理类
 */
public class SplashAdManager {
    private static final String TAG = "d";
    /**
     * Analytics event that showAd uses to record which platform was shown; GDT and TT values get a
     * "_bidding" suffix for bidding slots.
     */
    private static final String EXT_TYPE_KEY = "splash_ext_type";

    /**
     * Filled only by showAds, in config order, and never cleared here, so every later scan covers
     * all slots ever created.
     */
    private List<AdSlot> adSlots = new ArrayList<>();
    /**
     * This and the next three view and activity fields are null until showAds finds a non-empty
     * slot config.
     */
    private ViewGroup adContainer;
    private ImageView startAdImage;
    private TextView skipText;
    private Activity activity;
    /**
     * 是否被用户点过了
     */
    private boolean isClicked;

    /**
     * Set only by handleOverTime; once true, tryShowNext returns at once and a slot that loads
     * afterwards is reported to its SDK as lost with OVER_TIME.
     */
    private boolean isOverTime;
    // 最大已知价格
    private int maxPrice;
    private SplashCallback callback;
    /**
     * Platform of the slot handed to showAd; stays NULL until then and is read by
     * isTouTiaoPlatform.
     */
    private AdPlatform platform = AdPlatform.NULL;

    /**
     * 开机广告状态
     */
    enum AdState {
        /**
         * A slot starts in LOAD, a load callback moves it to SUCC or FAIL, and showAd moves SUCC
         * to SHOW.
         */
        LOAD(0), SUCC(1), SHOW(2), FAIL(-1);
        int code;

        AdState(int cd) {
            this.code = cd;
        }
    }

    /**
     * Settles the own-ad slot synchronously from the online config "start_ad_new": enabled and not
     * an already-installed app means loaded with the config stored in the slot, anything else
     * means failed, so the auction goes on without it.
     */
    private void showOwnSplash(AdSlot slot) {
        String configString = OnlineConfigAgent.getInstance().getConfigParams(getContext(), "start_ad_new");
        Logger.debug(TAG, "umeng start ad config:" + configString);
        final AdConfig config = new AdConfig(configString);
        isClicked = false;
        if (config.isEnabled()) {
            Logger.debug(TAG, "canShowStartAd is true");
            if (isInstalledAppAd(config)) {
                Logger.debug(TAG, "hit start ad, but app is installed, show normal ad!");
                // 如果广告是安装类广告，而且被安装了，则进入第三个流程
                Logger.debug(TAG, "show normal pic");
                onAdFailed2(slot);
            } else {
                Logger.debug(TAG, "show acme splash ad");
                slot.setOwnAdConfig(config);
                onAdLoaded(slot);
            }
        } else {
            Logger.debug(TAG, "can not show acme splash, show normal pic");
            onAdFailed2(slot);
        }
    }

    /**
     * 展示广点通广告
     */
    private void showGdtAd(final AdSlot slot) {
        // The GDT SDK is initialised before the SplashAD below is built.
        AppInitializer.initGdtAd();
        Logger.debug(TAG, "showGDTSplashAd " + slot.posId);
        isClicked = false;
        adContainer.setVisibility(View.VISIBLE);
        // Hidden here; onADTick still writes the countdown into it.
        skipText.setVisibility(View.GONE);
        MobclickAgent.onEvent(getContext(), "gdt_splash_show");
        final long startTime = System.currentTimeMillis();

        // 创建gdt的广告对象
        String posId = slot.posId;
        // The ad is only fetched below (fetchAdOnly); it is drawn later when showAd calls
        // showAd(adContainer) on it.
        com.qq.e.ads.splash.SplashAD ad = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Logger.debug(TAG, "gdt ad onAdDismissed " + slot.posId);
                HashMap<String, String> threeMap = new HashMap<>();
                threeMap.put("status", "onAdDismissed");
                MobclickAgent.onEvent(getContext(), "GDT_SPLASH_AD_NEW", threeMap);
                notifyDismissed(true);
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.debug(TAG, "gdt no ad or failed, errCode:" + adError.getErrorMsg() + slot.posId);
                HashMap<String, String> threeMap = new HashMap<>();
                threeMap.put("status", "onNoAD");
                threeMap.put("errcode", adError.getErrorCode() + "");
                MobclickAgent.onEvent(getContext(), "GDT_SPLASH_AD_NEW", threeMap);
                // Failing the slot makes tryShowNext reconsider the remaining slots.
                onAdFailed2(slot);
            }

            @Override
            public void onADPresent() {
                Logger.debug(TAG, "gdt ad onAdPresent " + slot.posId);
                HashMap<String, String> threeMap = new HashMap<>();
                threeMap.put("status", "onAdPresent");
                MobclickAgent.onEvent(getContext(), "GDT_SPLASH_AD_NEW", threeMap);

            }

            @Override
            public void onADClicked() {
                isClicked = true;
                Logger.debug(TAG, "gdt ad onADClicked " + slot.posId);
                HashMap<String, String> threeMap = new HashMap<>();
                threeMap.put("status", "onADClicked");
                MobclickAgent.onEvent(getContext(), "GDT_SPLASH_AD_NEW", threeMap);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (skipText != null) {
                    // Rounds the remaining time to whole seconds, e.g. 2600 ms gives 2.6f and then
                    // 3.
                    skipText.setText(String.format(getContext().getString(R.string.click_to_skip), Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
                HashMap<String, String> threeMap = new HashMap<>();
                threeMap.put("status", "onADExposure");
                MobclickAgent.onEvent(getContext(), "GDT_SPLASH_AD_NEW", threeMap);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The loaded eCPM must be strictly above the floor: with minPrice 100, a price of
                // 100 fails the slot.
                if (slot.isBidding) {
                    // 这里判断是否达到了最低价格
                    int gdtEcpm = slot.getGdtAd() != null ? slot.getGdtAd().getECPM() : 0;
                    Logger.info(TAG, "onADLoaded: bidding gdt " + gdtEcpm + " posId:" + slot.posId);
                    slot.price = gdtEcpm;
                    if (gdtEcpm > slot.minPrice) {
                        reportBidding(slot.posId, "adload_suc");
                        onAdLoaded(slot);
                    } else {
                        reportBidding(slot.posId, "adload_limit");
                        onAdFailed2(slot);
                        // A low-priced ad that arrives after the wait ended is also reported as
                        // lost with OVER_TIME.
                        if (isOverTime) {
                            slot.notifyLoss(0, LossReason.OVER_TIME);
                        }
                    }
                } else {
                    onAdLoaded(slot);
                }
            }
        });
        ad.setDownloadConfirmListener(DownloadConfirmHelper.CONFIRM_LISTENER);
        // Loads without showing, so the auction can choose before anything is drawn.
        ad.fetchAdOnly();
        // Kept on the slot so showAd, notifyWin and notifyLoss can reach this ad.
        slot.setGdtAd(ad);
    }

    /**
     * Loads a TT splash through SdkManager; timeout and error both fail the slot, while a loaded
     * ad is kept on the slot and passes the same strict floor check as GDT before it counts as
     * loaded. Its view is attached only in showAd.
     */
    private void showTtAd(final AdSlot slot) {
        Logger.debug(TAG, "showTTSplashAd " + slot.posId);
        isClicked = false;
        adContainer.setVisibility(View.VISIBLE);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("status", "startLoadAd");
        MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", eventMap);
        SdkManager.getInstance().loadSplashAd2(activity, slot.posId, new TtLoadListener() {
            @Override
            public void onTimeout() {
                onAdFailed2(slot);
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("status", "onLoadAdTimeout");
                MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD", eventMap);
                MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", eventMap);
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug(TAG, "onError: code = " + code + " , msg = " + message + slot.posId);
                onAdFailed2(slot);
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("status", "onLoadAdError");
                MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD", eventMap);
                MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", eventMap);
            }

            @Override
            public void onSplashLoaded(TtSplashAd ad) {
                // Recorded in the analytics event below: "1" when an ad object came back, whatever
                // the bidding outcome.
                boolean adIsOK = false;
                if (ad == null) {
                    onAdFailed2(slot);
                    adIsOK = false;
                } else {
                    slot.setTtAd(ad);
                    if (slot.isBidding) {
                        // 这里判断是否达到了最低价格
                        int ttEcpm = slot.getTtAd() != null ? slot.getTtAd().getPrice() : 0;
                        Logger.info(TAG, "onADLoaded: bidding tt " + ttEcpm + " posId:" + slot.posId);
                        slot.price = ttEcpm;
                        if (ttEcpm > slot.minPrice) {
                            // 成功
                            onAdLoaded(slot);
                        } else {
                            onAdFailed2(slot);
                        }
                    } else {
                        onAdLoaded(slot);
                    }
                    adIsOK = true;
                }
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("status", "onSplashAdLoad");
                eventMap.put("adIsOk", adIsOK ? "1" : "0");
                MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", eventMap);
            }
        });
    }

    /**
     * Only fixed-price slots that have not failed count, so the result is the bar bidding slots
     * are measured against. Example: fixed slots at 50 (SUCC), 80 (FAIL) and 30 (LOAD) give 50;
     * with no live fixed slot it is 0.
     */
    private void updateMaxPrice() {
        int max = 0;
        for (AdSlot slot : adSlots) {
            if (slot.state != AdState.FAIL && !slot.isBidding) {
                if (slot.price > max) {
                    max = slot.price;
                }
            }
        }
        this.maxPrice = max;
    }

    private void showAd(AdSlot slot) {
        // With the activity gone nothing is drawn, no win or loss notices go out, and the slot
        // stays SUCC.
        if (isActivityInvalid(activity)) {
            return;
        }

        // 要显示的时候，首先把其它的更低价的直接丢掉
        int maxPrice = slot.price;
        for (AdSlot adSlot : adSlots) {
            if (adSlot != slot) {
                // notifyLoss ignores fixed-price slots and, for bidding slots still loading, only
                // logs a "not_loss" event.
                adSlot.notifyLoss(maxPrice, LossReason.LOW_PRICE);
            } else {
                adSlot.notifyWin(maxPrice);
            }
        }
        platform = slot.platform;


        Logger.info(TAG, "showAd: " + slot.platform + " pos:" + slot.posId + " price:" + slot.price + " bidding:" + slot.isBidding);

        // 开始展示，并且更改UI
        slot.state = AdState.SHOW;
        AdPlatform p = slot.platform;
        if (p == AdPlatform.MELNODEX) {
            if (slot.getOwnAdConfig() != null) {
                showOwnAdImage(slot.getOwnAdConfig());
            }
        } else if (p == AdPlatform.BAIDU) {
            if (slot.getBaiduAd() != null) {
                slot.getBaiduAd().show(adContainer);
                MobclickAgent.onEvent(getContext(), EXT_TYPE_KEY, "baidu");
            }
        } else if (p == AdPlatform.GDT) {
            com.qq.e.ads.splash.SplashAD ad = slot.getGdtAd();
            if (ad != null) {
                ad.showAd(adContainer);
                MobclickAgent.onEvent(getContext(), EXT_TYPE_KEY, "gdt" + (slot.isBidding ? "_bidding" : ""));
            }
        } else if (p == AdPlatform.TOUTIAO) {
            MobclickAgent.onEvent(getContext(), EXT_TYPE_KEY, "tt" + (slot.isBidding ? "_bidding" : ""));
            TtSplashAd ad = slot.getTtAd();
            // The SDK view replaces whatever the container held; dismissal then comes only through
            // onAdEnd below.
            View ttIv = ad.getSplashView();
            adContainer.removeAllViews();
            adContainer.addView(ttIv);
            ad.setInteractionListener(new TtInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Logger.debug(TAG, "onAdClicked" + slot.posId);
                    isClicked = true;

                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "onAdClicked");
                    MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD", map);
                    MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", map);
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger.debug(TAG, "onAdShow" + slot.posId);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "onAdShow");
                    MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD", map);
                    MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", map);
                }

                @Override
                public void onAdEnd(int i) {
                    // TT always reports false to the callback, while GDT and Baidu dismissals
                    // report true; the end code picks the event status: 0 time over, 1 skipped,
                    // anything else closed.
                    notifyDismissed(false);
                    HashMap<String, String> map = new HashMap<>();
                    if (i == 0) {
                        Logger.debug(TAG, "onAdTimeOver" + slot.posId);
                        map.put("status", "onAdTimeOver");
                    } else if (i == 1) {
                        Logger.debug(TAG, "onAdSkip" + slot.posId);
                        map.put("status", "onAdSkip");
                    } else {
                        Logger.debug(TAG, "onAdClosed" + slot.posId);
                        map.put("status", "onAdClosed");
                    }
                    MobclickAgent.onEvent(getContext(), "TT_SPLASH_AD_NEW2", map);
                }
            });
        }
    }

    /**
     * Application context, used for analytics events and string resources.
     */
    private Context getContext() {
        return RingDDApp.getContext();
    }

    /**
     * Recomputes maxPrice before deciding, because a failed fixed slot no longer sets the bar.
     * Example: fixed 80 fails while fixed 50 is loaded, maxPrice drops to 50 and a loaded bid of
     * 60 can now win.
     */
    private void onAdFailed2(AdSlot slot) {
        Logger.info(TAG, "onAdShowFailed: " + slot.platform + " " + slot.posId);
        slot.state = AdState.FAIL;
        updateMaxPrice();
        tryShowNext();
    }

    /**
     * 检查是否可以展示下一个了
     */
    private void tryShowNext() {
        // 如果超时了，啥也不做了
        if (isOverTime) {
            return;
        }
        // 如果有已经展示的，啥也不做了
        for (AdSlot slot : adSlots) {
            if (slot.state == AdState.SHOW) {
                return;
            }
        }
        // 如果还有正在加载的竞价广告，再等等
        for (AdSlot slot : adSlots) {
            if (slot.isBidding && slot.state == AdState.LOAD) {
                // Every bidding slot must have finished loading, successfully or not, before
                // anything is chosen.
                return;
            }
        }

        // 找到最贵的竞价广告，如果达到了开发者广告标价格，直接显示，否则找开发者广告
        AdSlot bidMaxAd = null;
        AdSlot preAd = null;
        int bidPrice = 0;
        for (AdSlot slot : adSlots) {
            // Strictly greater than a start of 0, so a bid priced 0 or less is never picked; on
            // equal prices the earliest slot wins.
            if (slot.isBidding && slot.state == AdState.SUCC && slot.price > bidPrice) {
                bidPrice = slot.price;
                bidMaxAd = slot;
            }
            // A fixed slot is picked only at the current bar. Example: fixed A 80 (LOAD) and fixed
            // B 50 (SUCC) give maxPrice 80, so B is not picked yet; a loaded bid of 90 would be
            // shown without waiting for A.
            if (!slot.isBidding && slot.state == AdState.SUCC && slot.price == maxPrice) {
                preAd = slot;
            }
        }
        // 如果竞价广告在成功加载的广告中价格是最大的，直接显示并且返回
        if (bidPrice >= maxPrice && bidMaxAd != null) {
            showAd(bidMaxAd);
            return;
        } else if (preAd != null) {
            showAd(preAd);
            return;
        }

        // 如果还有在加载的广告，继续等待
        for (AdSlot slot : adSlots) {
            if (slot.state == AdState.LOAD) {
                return;
            }
        }
        // 走到这里，至少开发者没有广告可返回了，竞价广告也没有
        if (callback != null) {
            // Reached only when no slot is still loading and none qualified.
            callback.onAllFailed();
        }
    }

    /**
     * True only when the own ad names both an APK URL and a package, that package is installed,
     * and the online switch "show_ad_if_app_is_installed" is not "true".
     */
    private boolean isInstalledAppAd(AdConfig adConfig) {
        String downApkUrl = adConfig.getApkUrl();
        String apkPkg = adConfig.getPackageName();
        if (!StringUtils.isEmpty(downApkUrl) &&
                !StringUtils.isEmpty(apkPkg) &&
                PhoneUtils.isAppInstalled(apkPkg) &&
                !"true".equals(OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "show_ad_if_app_is_installed"))) {
            return true;
        }

        return false;
    }

    /**
     * 展示百度的广告
     */
    private void showBaiduAd(AdSlot slot) {
        // Loads a Baidu splash with the app id from ConfigManager; the listener maps load, failure
        // and dismissal onto the auction, and bidding slots also pass their floor to the SDK.
        isClicked = false;
        adContainer.setVisibility(View.VISIBLE);

        // 记录广告日志
        MobclickAgent.onEvent(RingDDApp.getContext(), "baidu_splash_show");
        final long adStartTime = System.currentTimeMillis();
        String appid = ConfigManager.getInstance().getString("baidu_ad_app_id");
        String adid = slot.posId;
        Logger.debug(TAG, "showBaiduSplashAd, appid:" + appid + ",adid:" + adid);

        // 创建广告监听器
        SplashInteractionListener listener = new SplashInteractionListener() {


            @Override
            public void onADLoaded() {
                // The price comes from BaiduBidding.splashEcpm and must be strictly above
                // minPrice; a missing ad or a low price fails the slot, reported as an OVER_TIME
                // loss if the wait has ended.
                if (slot.isBidding) {
                    // 这里判断是否达到了最低价格
                    if (slot.getBaiduAd() != null) {
                        int bdEcpm = BaiduBidding.splashEcpm(slot.baiduAd);
                        slot.price = bdEcpm;
                        if (bdEcpm > slot.minPrice) {
                            onAdLoaded(slot);
                            return;
                        }
                    }
                    onAdFailed2(slot);
                    if (isOverTime) {
                        slot.notifyLoss(0, LossReason.OVER_TIME);
                    }
                } else {
                    onAdLoaded(slot);
                }
            }


            @Override
            public void onAdDismissed() {
                Logger.verbose(TAG, "baidu ad onAdDismissed " + slot.posId);
                HashMap<String, String> dismissMap = new HashMap<>();
                dismissMap.put("status", "onAdDismissed");
                MobclickAgent.onEvent(getContext(), "BAIDU_SPLASH_AD", dismissMap);
                // The value is the time in ms since this load began.
                MobclickAgent.onEventValue(getContext(), "baidu_splashad_dismiss", dismissMap, (int) (System.currentTimeMillis() - adStartTime));
                notifyDismissed(true);
            }


            @Override
            public void onAdPresent() {
                Logger.verbose(TAG, "baidu ad onAdPresent" + slot.posId);
                HashMap<String, String> showMap = new HashMap<>();
                showMap.put("status", "onAdPresent");
                MobclickAgent.onEvent(getContext(), "BAIDU_SPLASH_AD", showMap);
            }

            @Override
            public void onAdClick() {
                isClicked = true;
                Logger.verbose(TAG, "baidu ad onAdClick" + slot.posId);
            }

            @Override
            public void onAdFailed(String reason) {
                Logger.info(TAG, "baidu ad onAdFailed:" + reason + slot.posId);
                HashMap<String, String> failedMap = new HashMap<>();
                failedMap.put("status", "onAdFailed");
                failedMap.put("errcode", reason);
                MobclickAgent.onEvent(getContext(), "BAIDU_SPLASH_AD", failedMap);
                MobclickAgent.onEventValue(getContext(), "baidu_splashad_fail", failedMap, (int) (System.currentTimeMillis() - adStartTime));
                Logger.debug(TAG, "failed time:" + (System.currentTimeMillis() - adStartTime) + slot.posId);
                onAdFailed2(slot);
            }

            // The remaining callbacks have no effect on the auction.
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }
        };

        // 请求参数
        RequestParameters requestParameters;// 创建请求的参数
        RequestParameters.Builder builder = new RequestParameters.Builder();
        builder.addExtra("use_dialog_frame", "true");
        requestParameters = builder.build();

        // 创建广告视图对象
        SplashAd ad = new SplashAd(activity, adid, requestParameters, listener);

        if (slot.isBidding) {
            // The floor goes to the SDK as well as being checked again when the ad loads.
            ad.setBidFloor(slot.minPrice);
        }
        // Stored before load() so that onADLoaded can read the price through getBaiduAd.
        slot.setBaiduAd(ad);
        ad.setAppSid(appid);
        ad.load();
    }

    /**
     * Returns true when an ad is, or is now, on screen, false otherwise. The flag is set first so
     * that later loads become OVER_TIME losses and tryShowNext stops. The best candidate is the
     * highest price among loaded slots, fixed or bidding, the earliest on a tie; e.g. fixed 50 and
     * bid 70, both loaded, shows the bid.
     */
    public boolean handleOverTime() {
        isOverTime = true;
        Logger.info(TAG, "doOnMultiOverTime()");
        AdSlot best = null;
        for (AdSlot slot : adSlots) {
            if (slot.state == AdState.SHOW) {
                // 第一次先判断是否已经有展示的广告了
                Logger.info(TAG, "doOnMultiOverTime: 已经有展示的了");
                return true;
            } else if (slot.state == AdState.SUCC && (best == null || slot.price > best.price)) {
                best = slot;
            }
        }

        if (best == null) {
            // 没有那个加载成功了的，需要把所有的都告诉服务器一下，拉倒吧
            for (AdSlot slot : adSlots) {
                // Fixed-price slots ignore this, and bidding slots still loading only log
                // "not_loss".
                slot.notifyLoss(0, LossReason.TIME_OUT);
            }
            return false;
        } else {
            // 当时最高价的就是它，把其它的也告诉他们吧
            showAd(best);
            return true;
        }

    }

    /**
     * Reset to false when each load starts and set by the click callbacks; the own ad sets it only
     * for its URL click.
     */
    public boolean isClicked() {
        return this.isClicked;
    }

    public boolean isTouTiaoPlatform() {
        return platform == AdPlatform.TOUTIAO;
    }

    /**
     * Only Baidu ads are released here; the other SDK objects stay on their slots.
     */
    public void destroyAds() {
        for (AdSlot slot : adSlots) {
            if (slot != null && slot.getBaiduAd() != null) {
                slot.getBaiduAd().destroy();
                slot.setBaiduAd(null);
            }
        }
    }

    /**
     * 展示多品牌广告
     *
     * @param container   广告容器
     * @param startAdImg  开屏图（自家）
     * @param skipView    跳过按钮
     * @param activity    上下文
     * @param cb          展示结果回调
     * @return 展示广告数
     */
    public int showAds(ViewGroup container, ImageView startAdImg,
                       TextView skipView, Activity activity, SplashCallback cb) {
        // 获取广告位配置
        List<AdConfigItem> slotList = ConfigManager.getInstance().getPluginAds1();
        // With no config nothing is stored, so the callback never fires and 0 is returned.
        if (slotList == null || slotList.size() == 0) {
            Logger.debug(TAG, "showAd ad pos empty.");
            return 0;
        }

        // 属性赋值
        this.adContainer = container;
        this.startAdImage = startAdImg;
        this.skipText = skipView;
        this.activity = activity;
        this.callback = cb;

        for (AdConfigItem slot : slotList) {
            // 过滤掉没有开发者配置的广告，这些无法展示
            boolean isHaveConfig = slot.getPlatform() == AdPlatform.BAIDU ||
                    slot.getPlatform() == AdPlatform.TOUTIAO ||
                    slot.getPlatform() == AdPlatform.MELNODEX;
            if (!isHaveConfig) {
                continue;
            }

            // 竞价广告只接受支持竞价的平台
            if (slot.isBidding() && !isBiddingPlatform(slot)) {
                continue;
            }

            AdSlot adSlot = new AdSlot();
            // 复制 posid
            if (slot.getPlatform() != AdPlatform.MELNODEX) {
                adSlot.posId = slot.getPosId();
            }
            // 赋予初始状态
            adSlot.state = AdState.LOAD;

            // 复制竞价信息
            if (slot.isBidding()) {
                // 竞价广告
                adSlot.isBidding = true;
                // A bidding slot keeps price -1 until its SDK reports an eCPM.
                adSlot.minPrice = slot.getLimit();
            } else {
                adSlot.isBidding = false;
                adSlot.price = slot.getPrice();
            }
            adSlot.platform = slot.getPlatform();
            adSlots.add(adSlot);

            // Counts every kept item, bidding ones too. Example: fixed 50 and a bidding item
            // priced 100 in config give maxPrice 100 until some slot fails and updateMaxPrice
            // runs.
            this.maxPrice = Math.max(this.maxPrice, slot.getPrice());
        }

        int result = 0;
        // Loads start only after every slot is in the list in LOAD, so the own ad, which settles
        // synchronously, is judged against all the others.
        for (AdSlot adSlot : adSlots) {
            AdPlatform p = adSlot.platform;
            if (p == AdPlatform.BAIDU) {
                result++;
                showBaiduAd(adSlot);
            } else if (p == AdPlatform.GDT) {
                result++;
                showGdtAd(adSlot);
            } else if (p == AdPlatform.TOUTIAO) {
                result++;
                showTtAd(adSlot);
            } else if (p == AdPlatform.MELNODEX) {
                result++;
                showOwnSplash(adSlot);
            } else {
                adSlot.state = AdState.FAIL;
            }
        }

        return result;
    }

    /**
     * 只接受百度、广点通及头条
     */
    private boolean isBiddingPlatform(AdConfigItem slot) {
        return slot.getPlatform() == AdPlatform.GDT ||
                slot.getPlatform() == AdPlatform.TOUTIAO ||
                slot.getPlatform() == AdPlatform.BAIDU;
    }

    /**
     * 开机广告回调接口
     */
    public interface SplashCallback {
        void onShow();
        /**
         * Called by showOwnAdImage once the image and its click handler are set.
         */
        void onShowOwnAd(AdConfig cfg);
        /**
         * True from GDT and Baidu dismissals, false from the TT end callback.
         */
        void onDismiss(boolean normal);
        /**
         * Called from tryShowNext.
         */
        void onAllFailed();
    }

    /**
     * 广告位的数据结构
     */
    public class AdSlot {
        String posId;
        /**
         * Set to LOAD by showAds and changed only by the manager's state moves.
         */
        AdState state;
        int price = -1; // 广告位价格，如果竞价，则是竞价的值
        boolean isBidding = false; // 是否走竞价算法
        int minPrice; // 最低价格
        AdPlatform platform;

        /**
         * Only the handle matching the slot's platform is filled, by that platform's load method.
         */
        TtSplashAd ttAd;
        com.qq.e.ads.splash.SplashAD gdtAd;
        private SplashAd baiduAd;
        AdConfig ownAdConfig;

        public SplashAd getBaiduAd() {
            return baiduAd;
        }

        public AdConfig getOwnAdConfig() {
            return ownAdConfig;
        }

        public com.qq.e.ads.splash.SplashAD getGdtAd() {
            return gdtAd;
        }

        public TtSplashAd getTtAd() {
            return ttAd;
        }

        /**
         * Does nothing for fixed-price slots and only logs "not_loss" for a slot still loading.
         * GDT goes through BiddingHelper with LOW_PRICE, while its event label carries the given
         * reason and whether a price was known; TT and Baidu pass the reason to their SDK, Baidu
         * as a platform-specific code.
         */
        public void notifyLoss(int firstPrice, LossReason reason) {
            if (!isBidding) {
                return;
            }

            if (state == AdState.LOAD) {
                // 没拿到广告，不需要上报，真正的落败方式不在这里，故上报另一个事件就好了
                SplashAdManager.this.reportBidding(posId, "not_loss");
                return;
            }

            if (platform == AdPlatform.GDT) {
                BiddingHelper.reportGdtLoss(gdtAd, firstPrice, LossReason.LOW_PRICE);
                SplashAdManager.this.reportBidding(posId, "loss_" + reason.getLabel() + "_price" + (price > 0 ? 1 : 0));
            } else if (platform == AdPlatform.TOUTIAO) {
                if (ttAd != null) {
                    ttAd.sendBidResult(firstPrice, reason);
                }
            } else if (platform == AdPlatform.BAIDU) {
                if (baiduAd != null) {
                    baiduAd.biddingFail(String.valueOf(reason.codeFor(platform)));
                }
            }
        }

        public void setBaiduAd(SplashAd ad) {
            this.baiduAd = ad;
        }

        public void setOwnAdConfig(AdConfig ownAdConfig) {
            this.ownAdConfig = ownAdConfig;
        }

        public void setGdtAd(com.qq.e.ads.splash.SplashAD gdtAd) {
            this.gdtAd = gdtAd;
        }

        public void setTtAd(TtSplashAd ttAd) {
            this.ttAd = ttAd;
        }

        /**
         * firstPrice is the winner's own price, passed from showAd; fixed-price slots send
         * nothing.
         */
        public void notifyWin(int firstPrice) {
            if (!isBidding) {
                return;
            }
            if (platform == AdPlatform.GDT) {
                BiddingHelper.reportGdtWin(gdtAd, firstPrice);
                SplashAdManager.this.reportBidding(posId, "win");
            } else if (platform == AdPlatform.TOUTIAO) {
                if (ttAd != null) {
                    ttAd.sendWinNotice(firstPrice);
                }
            } else if (platform == AdPlatform.BAIDU) {
                if (baiduAd != null) {
                    baiduAd.biddingSuccess(String.valueOf(firstPrice));
                }
            }
        }
    }

    /**
     * 上报竞价
     */
    private void reportBidding(String posId, String status) {
        // Each event holds one entry, the slot's posId mapped to the status, under one event name
        // for every platform.
        HashMap<String, String> map = new HashMap<>();
        map.put(posId, status);
        MobclickAgent.onEvent(getContext(), "splash_gdt_bidding", map);
    }

    /**
     * 广告加载成功
     */
    private void onAdLoaded(AdSlot slot) {
        Logger.info(TAG, "onAdLoad: " + slot.platform + " " + slot.posId);
        // Marked SUCC before deciding; after the wait has ended tryShowNext does nothing, so the
        // slot only receives an OVER_TIME loss notice.
        slot.state = AdState.SUCC;
        tryShowNext();
        if (isOverTime) {
            slot.notifyLoss(0, LossReason.OVER_TIME);
        }
    }

    /**
     * 通知开机广告已关闭
     */
    private void notifyDismissed(boolean expired) {
        // Passes the flag through unchanged; nothing happens before showAds has stored a callback.
        if (callback != null) {
            callback.onDismiss(expired);
        }
    }

    /**
     * show own ad image
     */
    private void showOwnAdImage(AdConfig config) {
        // Loads the big image into the start image view; the auction does not wait for the image
        // to finish.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(config.getBigImageUrl(), startAdImage, ImageOptions.getInstance().getCircleOptions());
        startAdImage.setVisibility(View.VISIBLE);
        startAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click start ad");
                // A non-empty URL opens it in CommonWebActivity; otherwise an APK ad launches the
                // installed app when the "splash_support_launch_app" switch is "true", only logs
                // when it is not, and downloads with a notification-bar entry when the app is
                // missing. With neither URL nor APK a click does nothing.
                String url = config.getAdUrlWithDevice();
                if (!StringUtils.isEmpty(url)) {
                    Logger.debug(TAG, "start ad is jump url ad, url:" + url);
                    isClicked = true;
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("ad_type", "url");
                    MobclickAgent.onEvent(getContext(), "MELNODEX_SPLASH_AD_CLICK", eventMap);
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                } else {
                    String downApkUrl = config.getApkUrl();
                    String apkPkg = config.getPackageName();
                    Logger.debug(TAG, "start ad is down apk ad, down url:" + downApkUrl);
                    if (!StringUtils.isEmpty(downApkUrl)) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("package_name", apkPkg);
                        if (PhoneUtils.isAppInstalled(apkPkg)) {
                            if ("true".equals(OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getContext(), "splash_support_launch_app"))) {
                                PhoneUtils.launchApp(RingDDApp.getContext(), apkPkg);
                                eventMap.put("ad_type", "apk_launch");
                                Logger.debug(TAG, "start ad is apk_launch");
                            } else {
                                eventMap.put("ad_type", "apk_show");
                                Logger.debug(TAG, "start ad is apk_show");
                            }
                        } else {
                            Logger.debug(TAG, "start ad is apk_down");
                            eventMap.put("ad_type", "apk_down");
                            DownloadManager2.getInstance(getContext())
                                    .startDownload(downApkUrl, config.getAppName(),
                                            DownloadManager2.NotifyMode.notifybar, true);
                        }
                        MobclickAgent.onEvent(getContext(), "MELNODEX_SPLASH_AD_CLICK", eventMap);
                    }
                }
            }
        });
        if (callback != null) {
            callback.onShowOwnAd(config);
        }
    }

    public static boolean isActivityInvalid(Activity activity) {
        // True for a null, finishing or destroyed activity; showAd then skips the show.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
