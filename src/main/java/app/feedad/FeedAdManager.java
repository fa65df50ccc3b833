/*
 * Keeps per-source pools of native feed ads for one ad slot, loaded from three ad SDKs (baidu,
 * gdt, toutiao), and hands them out one at a time for display. A config method (applyAdSlotConfig
 * or applyConfigItem) must run first to set the source type, ids and limits; init then starts the
 * first loads. Each SDK callback wraps the returned ads in FeedAdItem, appends them to that
 * source's queue and keeps loading until the queue reaches its capacity. getNextAdItem picks a
 * source, rotates through its queue and drops expired items, and asks for more ads when the queue
 * falls below half capacity. That refill waits out an exponential backoff after errors. Fetching
 * flags, error counters, timestamps and the pools are shared by the callers and the SDK callbacks.
 */
package app.feedad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.util.AdError;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.DownloadConfirmHelper;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.FeedAdObserver;
import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;
import ad.feed.AdLoadCallback;
import ad.feed.AdSdkHandle;
import app.ad.manager.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 原生广告数据
 *
 */
public class FeedAdManager {
    /**
     * Source codes stored in adType and in each FeedAdItem. fetchAdItem, addToPool, removeAdItem
     * and typeName compare against the literal values 1, 2 and 3, so these numbers have to stay as
     * they are.
     */
    public static final int TYPE_TOUTIAO = 1;
    public static final int TYPE_GDT = 2;
    public static final int TYPE_BAIDU = 3;
    public static final int TYPE_COMMENT_MIX = 4;
    /**
     * In this mode pickAdType draws a source at random on every call, weighted by the three
     * percent fields, and mixAdType chooses a second source when the first one yields nothing.
     */
    public static final int TYPE_MIX = 99;

    /**
     * Fallback capacities for applyAdSlotConfig. A load callback stops refetching once a pool
     * reaches its capacity, and half of the capacity (integer division) is the level below which a
     * refill starts.
     */
    private static final int DEFAULT_BAIDU_CAPACITY = 4;
    private static final int DEFAULT_GDT_CAPACITY = 4;
    private static final int DEFAULT_TOUTIAO_CAPACITY = 10;
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * App and ad ids per source. They are filled by applyAdSlotConfig or applyConfigItem and then
     * passed to the SDK loaders; the ad ids also appear in logs and bidding report keys.
     */
    private String toutiaoAppId, toutiaoAdId;
    private int toutiaoCapacity;
    private String baiduAppId, baiduAdId;
    private int baiduCapacity;
    private String gdtAppId, gdtAdId;
    private int gdtCapacity;

    /**
     * pickAdType treats these as integer weights rather than true percentages. With baidu 2, gdt 1
     * and toutiao 1, baidu is picked half the time.
     */
    private int baiduPercent, gdtPercent, toutiaoPercent;  // 三种出广告的比例, baidu:gdt:toutiao, 默认是1:1:0

    private String logTag = "FeedAdData";
    /**
     * Copied into every loaded FeedAdItem as its showLimit, which is the number of shows after
     * which isExhausted returns true.
     */
    private int showLimit;
    /**
     * Used as the price of items loaded while price checking is off, and appended to every
     * analytics label built by reportRequest, reportFailure and reportLoad.
     */
    private int showRate;
    private int priceLimit; // 竞价广告的底价，当前先只在gdt和头条中用
    /**
     * When true, the gdt and toutiao load callbacks drop ads priced below priceLimit, price each
     * kept item by its eCPM and flag it as coming from bidding. An empty result is then counted as
     * an error.
     */
    private boolean priceCheckEnabled;
    /**
     * Upper bound used by addBounded for the user-cache pools.
     */
    private int cacheSize = DEFAULT_CACHE_SIZE;
    /**
     * applyConfigItem always sets this to false; applyAdSlotConfig reads it from config.
     */
    private boolean userCacheEnabled = true; // 用户端缓存开关

    /**
     * Set by init only when AdUtils reports ads as supported. While it stays false, each
     * getNextAdItem call runs init again and returns null.
     */
    private boolean initialized;// 广告模块是否已初始化

    /**
     * Main queues, one per source. fetchAdItem takes the head and puts it back at the tail if it
     * is still available, so the queue rotates. Expired items are dropped there.
     */
    private ConcurrentLinkedQueue<FeedAdItem> baiduPool = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<FeedAdItem> gdtPool = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<FeedAdItem> toutiaoPool = new ConcurrentLinkedQueue<>();

    /**
     * User-cache queues, kept to at most cacheSize items by addBounded. fetchAdItem reads from one
     * only when the main pool gave nothing and userCacheEnabled is set, and it resets the item's
     * show count before returning it.
     */
    private ConcurrentLinkedQueue<FeedAdItem> toutiaoBiddingPool = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<FeedAdItem> baiduBiddingPool = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<FeedAdItem> gdtBiddingPool = new ConcurrentLinkedQueue<>();

    /**
     * Holds the AdSdkHandle stored by the toutiao init callback. requestToutiaoSdk does nothing
     * while it is null, and prefetchAd then re-runs the whole toutiao load, but only after an
     * error has been recorded.
     */
    private Object sdkHandle;
    /**
     * The NativeUnifiedAD created by loadGdtAd and reused by prefetchAd and the gdt load callback
     * for further loadData calls. prefetchAd skips gdt while it is null.
     */
    private Object nativeAd;

    private long queryDuration = 30 * 1000; //  头条受限后的查询间隔
    private long queryDurationCap = 30 * 1000; //  可以在配置中调整
    /**
     * Set on the worker thread after each toutiao load() call and compared with queryDurationCap
     * while toutiaoLimited is set. A value of 0 means no request has been made yet, so the limit
     * check lets the request through.
     */
    private volatile long lastRequestTime = 0;

    /*
        每个广告轮训子项 的有效时间,默认是半小时
    */
    private static int DEFAULT_VALID_TIME = 1000 * 60 * 30;
    /**
     * Fallback in seconds when a configured valid time cannot be parsed; the loaders multiply it
     * by 1000, giving 1,800,000 ms.
     */
    private static int DEFAULT_VALID_TIME_SEC = 60 * 30;
    /**
     * Scratch value written by every loader. gdt and toutiao copy it into a final local at load
     * time, so a later load with a different setting does not change the lifetime given by an
     * earlier callback.
     */
    private int validTime;
    /**
     * Written by loadBaiduAd and passed to baidu items. isAvailable judges baidu items with the
     * SDK's own check instead, so this duration does not decide their expiry.
     */
    private int baiduValidDuration;
    /**
     * Slot id from the constructor. Values 3 and 5 select the comment and list-item config keys in
     * applyAdSlotConfig, and it is passed to the observer when ads become ready.
     */
    private int adSlot;
    private static int DEFAULT_CACHE_SIZE = 50;
    /**
     * Once a source's error count goes above this, fetchAdItem and removeAdItem no longer start
     * refills for it. The count goes back to 0 only in a successful load callback.
     */
    private int errorTimesLimit = 10;
    /**
     * Consecutive error counts and the time of the last error for each source. Together they give
     * the backoff wait errorGap * timeAmplifier^count used before a refill.
     */
    private int baiduErrorTimes, toutiaoErrorTimes, gdtErrorTimes;
    private long baiduLastErrorTime, toutiaoLastErrorTime, gdtLastErrorTime;
    /**
     * Base of the backoff exponent. With the default of 1 the wait stays at errorGap however many
     * errors occur; with 2 it doubles per error.
     */
    private float timeAmplifier = 1;// 时间间隔放大倍数
    private int errorGap = 1000;// ms
    /**
     * Set by the toutiao error callback when the message contains the given marker text, and
     * cleared by the next successful toutiao load. While set, requestToutiaoSdk spaces its
     * requests by queryDurationCap.
     */
    private volatile boolean toutiaoLimited;

    /**
     * Analytics event id used by reportRequest and reportFailure. Only applyConfigItem sets it,
     * choosing one per source.
     */
    private String eventName;
    /**
     * Set just before a request is started and cleared in the result callbacks. prefetchAd checks
     * them so it does not start a second request for a source while one is pending.
     */
    private volatile boolean toutiaoFetching, baiduFetching, gdtFetching;
    /**
     * One listener shared by every BaiduNativeManager that loadBaiduAd creates, so each baidu
     * result arrives here no matter which load started it.
     */
    private BaiduNativeManager.FeedAdListener baiduListener = new BaiduNativeManager.FeedAdListener() {
        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            Logger.i(logTag, "[BAIDU] baidu feed ad load success, adid:" + baiduAdId);
            // Number of ads handed to reportLoad; a null or empty list counts as 0.
            int loadSuccessSize = 0;
            if (list != null && list.size() > 0) {
                loadSuccessSize = list.size();
            }
            reportLoad("onNativeLoad", loadSuccessSize);
            if (list != null && list.size() > 0) {
                Logger.d(logTag, "[BAIDU] onNativeAdLoadSucceeded, size:" + list.size() + ",adid:" + baiduAdId);
                // A non-empty result resets the backoff, so the next error waits errorGap *
                // timeAmplifier^1 again.
                baiduErrorTimes = 0;
                HashMap<String, String> map = new HashMap<>();
                map.put("status", "onNativeLoad");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "baidu_feed_ad", map);
                // Every item in one batch gets the same load time.
                long loadTime = System.currentTimeMillis();
                for (NativeResponse resp : list) {
                    // Baidu items never go through price checking: their price is showRate and
                    // they are not marked as bidding.
                    FeedAdItem adItem = new FeedAdItem(resp, loadTime, baiduValidDuration, TYPE_BAIDU);
                    adItem.setShowLimit(showLimit);
                    adItem.setPrice(showRate);
                    baiduPool.add(adItem);
                }
                // The observer callback is registered with EventBus only once per manager, the
                // first time any source delivers ads.
                if (!observerNotified) {
                    observerNotified = true;
                    EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, new EventBus.ObserverCallback<FeedAdObserver>() {
                        @Override
                        public void onObserver() {
                            observer.onAdsReady(adSlot, adType);
                        }
                    });
                }
                Logger.d(logTag, "[BAIDU] ad list size:" + baiduPool.size());
                // Keeps loading until the pool reaches capacity. Each round adds a whole batch, so
                // the pool can end above capacity; for example with capacity 4 and batches of 3 it
                // goes 3, then refetches, then stops at 6.
                if (baiduPool.size() < baiduCapacity) {
                    Logger.d(logTag, "[BAIDU] ad list size < " + baiduCapacity + ", so fetch more data");
                    baiduFetching = true;
                    loadBaiduAd();
                } else {
                    baiduFetching = false;
                }
            } else {
                // An empty baidu result clears the fetching flag but does not count as an error,
                // so it does not lengthen the backoff.
                baiduFetching = false;
                Logger.d(logTag, "[BAIDU] onNativeAdLoadSucceeded, size is 0");
            }
        }

        @Override
        public void onNativeFail(int errCode, String message) {
            // A failure clears the fetching flag, adds one to the error count and records the
            // time. fetchAdItem uses those two values to delay the next refill.
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "onNativeFail");
            map.put("errCode", errCode + "");
            MobclickAgent.onEvent(RingDDApp.getAppContext(), "baidu_feed_ad", map);
            Logger.d(logTag, "[BAIDU] baidu feed ad load failed, errcode:" + errCode + ",adid:" + baiduAdId);
            reportFailure("onNativeFail", "code:" + errCode);
            baiduFetching = false;
            baiduErrorTimes++;
            baiduLastErrorTime = System.currentTimeMillis();
        }

        @Override
        public void onNoAd(int errCode, String msg) {
            // Handled exactly like onNativeFail, including the "onNativeFail" status label in the
            // analytics map.
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "onNativeFail");
            map.put("errCode", errCode + "");
            MobclickAgent.onEvent(RingDDApp.getAppContext(), "baidu_feed_ad", map);
            Logger.d(logTag, "[BAIDU] baidu feed ad load failed, errcode:" + errCode + ",adid:" + baiduAdId);
            reportFailure("onNativeFail", "code:" + errCode);
            baiduFetching = false;
            baiduErrorTimes++;
            baiduLastErrorTime = System.currentTimeMillis();
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void onLpClosed() {
        }
    };
    /*  广告类型, 是自定义的不是sdk给的
     */
    private int adType;
    /**
     * Last config item passed to applyConfigItem, kept public for callers.
     */
    public ConfigManager.AdItem adConfig;
    /**
     * Nothing in this class resets this flag, so the EventBus observer callback is registered at
     * most once per manager.
     */
    private volatile boolean observerNotified;

    /**
     * Only stores the slot; one of the config methods and init must still be called before
     * getNextAdItem can return an ad.
     */
    public FeedAdManager(int pid) {
        adSlot = pid;
    }

    /**
     * 广告子项的数据结构,用于缓存外部传入的不同广告源的广告
     */
    public static class FeedAdItem implements Comparable<FeedAdItem> {
        /**
         * Load time of the batch. Together with validDuration it sets the expiry of toutiao and
         * gdt items in isAvailable.
         */
        private long createTime;
        /**
         * Set each time registerView runs.
         */
        public long lastShowTime;
        private Object rawAd;
        /**
         * Lifetime in milliseconds, counted from createTime.
         */
        private long validDuration;
        /**
         * These two flags make bidWin and reportLoss one-shot. After a win, reportLoss also
         * returns early, so one item never reports both.
         */
        private boolean winReported = false;
        private boolean lossReported = false;
        /**
         * Set by the gdt and toutiao load callbacks and used in the bidding report key. Baidu
         * items leave it null.
         */
        private String adId;
        /**
         * Source label used in reportEvent; it stays null for an unknown type.
         */
        private String sourceName;
        private int adType;
        /*
         * 广告的展示次数
         * */
        private int showCount;
        /**
         * Copied from the manager's showLimit at load time.
         */
        private int showLimit;
        /**
         * The eCPM when the item came from price checking, otherwise the manager's showRate.
         * compareTo orders items by it.
         */
        private int price;
        private boolean fromBidding;

        /**
         * With this constructor rawAd is null and adType is 0, so every type-specific method falls
         * through to its default return value.
         */
        public FeedAdItem() {
        }

        /**
         * Used when an item is taken back from a user-cache pool, so it gets its full show budget
         * again.
         */
        public void resetShowCount() {
            showCount = 0;
        }

        /**
         * Only gdt items have a video to resume; other types are left alone.
         */
        public void resumeVideo() {
            if (adType == TYPE_GDT) {
                ((NativeUnifiedADData) rawAd).resume();
            }
        }

        public void setFromBidding(boolean fromBidding) {
            this.fromBidding = fromBidding;
        }

        /**
         * Setting the count equal to the limit makes isExhausted true at once.
         */
        public void restoreShowCount() {
            showCount = showLimit;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }


        public void setPrice(int price) {
            this.price = price;
        }

        public void setShowLimit(int showLimit) {
            this.showLimit = showLimit;
        }

        /**
         * Only the first call reports. Toutiao and gdt pass nextPrice to BiddingHelper; baidu
         * leaves typeName empty, so reportBidding sends nothing for it.
         */
        public void bidWin(int nextPrice) {
            if (winReported) {
                return;
            }

            winReported = true;

            String typeName = "";
            if (adType == TYPE_TOUTIAO) {
                typeName = "toutiao";
                BiddingHelper.reportToutiaoWin((TTFeedAd) rawAd, nextPrice);
            } else if (adType == TYPE_GDT) {
                typeName = "gdt";
                BiddingHelper.reportNativeGdtWin((NativeUnifiedADData) rawAd, nextPrice);
            }
            reportBidding(typeName, "win");
        }

        /**
         * With a showLimit of 2, two calls make isExhausted return true.
         */
        public void incrementShowCount() {
            showCount++;
        }

        /**
         * The count never drops below 0, so extra calls are harmless.
         */
        public void decrementShowCount() {
            if (showCount >= 1) {
                showCount--;
            }
        }

        /**
         * Only gdt items bind video, and for them vs must be a MediaView or the cast fails. The
         * option set mutes playback in the feed and on the detail page, needs a cover image and
         * hides the progress bar.
         */
        public void bindVideo(View vs) {
            if (adType == TYPE_GDT) {
                VideoOption.Builder builder = new VideoOption.Builder();
                builder.setAutoPlayPolicy(0);
                builder.setAutoPlayMuted(true);
                builder.setDetailPageMuted(true);
                builder.setNeedCoverImage(true);

                builder.setNeedProgressBar(false);
                builder.setEnableDetailPage(true);
                builder.setEnableUserControl(false);
                VideoOption option = builder.build();
                ((NativeUnifiedADData) rawAd).bindMediaView((MediaView) vs, option, new NativeADMediaListener() {

                    @Override
                    public void onVideoClicked() {
                        Logger.d("bindMediaView", "onVideoClicked: ");
                    }

                    @Override
                    public void onVideoCompleted() {
                        Logger.d("bindMediaView", "onVideoCompleted: ");
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        Logger.d("bindMediaView", "onVideoError: ");
                    }

                    @Override
                    public void onVideoInit() {
                        Logger.d("bindMediaView", "onVideoInit: ");
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        Logger.d("bindMediaView", "onVideoLoaded: ");
                    }

                    @Override
                    public void onVideoLoading() {
                        Logger.d("bindMediaView", "onVideoLoading: ");
                    }

                    @Override
                    public void onVideoPause() {
                        Logger.d("bindMediaView", "onVideoPause: ");
                    }

                    @Override
                    public void onVideoReady() {
                        Logger.d("bindMediaView", "onVideoReady: ");
                    }

                    @Override
                    public void onVideoResume() {
                        Logger.d("bindMediaView", "onVideoResume: ");
                    }

                    @Override
                    public void onVideoStart() {
                        Logger.d("bindMediaView", "onVideoStart: ");
                    }

                    @Override
                    public void onVideoStop() {
                        Logger.d("bindMediaView", "onVideoStop: ");
                    }
                });
            }

        }

        @Override
        public int compareTo(FeedAdItem a1) {
            return Integer.compare(this.getPrice(), a1.getPrice());
        }

        public boolean isFromBidding() {
            return fromBidding;
        }

        /**
         * Sends one analytics entry keyed "source_adId", for example "gdt_<adId>" mapped to "win".
         * An empty typeName sends nothing.
         */
        private void reportBidding(String typeName, String reason) {
            if (!TextUtils.isEmpty(typeName)) {
                Map<String, String> map = new HashMap<>();
                map.put(typeName + "_" + getAdId(), reason);
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_bidding_win_loss", map);
            }
        }

        /**
         * Skipped if the item already won or already reported a loss. Only toutiao and gdt reach
         * BiddingHelper.
         */
        public void reportLoss(int winPrice, LossReason reason) {
            if (winReported || lossReported) {
                return;
            }

            lossReported = true;

            String typeName = "";
            if (adType == TYPE_TOUTIAO) {
                typeName = "toutiao";
                BiddingHelper.reportToutiaoLoss((TTFeedAd) rawAd, winPrice, reason);
            } else if (adType == TYPE_GDT) {
                typeName = "gdt";
                BiddingHelper.reportNativeGdtLoss((NativeUnifiedADData) rawAd, winPrice, reason);
            }

            // LOW_PRICE becomes "loss_<label>_other" and other reasons become "loss_<label>". This
            // tells them apart from the "_limit" label the load callbacks send for ads dropped
            // under the price floor.
            String reasonStr = reason.getLabel();
            if (reason == LossReason.LOW_PRICE) {
                reasonStr += "_other";
            }
            reasonStr = "loss_" + reasonStr;

            reportBidding(typeName, reasonStr);
        }

        /**
         * Only gdt ads are destroyed here; the other types are left untouched.
         */
        public void destroy2() {
            if (adType == TYPE_GDT) {//LifeCycle Management
                Logger.d("FeedAdData", "gdt ad destroy");
                (((NativeUnifiedADData) rawAd)).destroy();
            }
        }

        /**
         * Empty hook: the attached view is ignored.
         */
        public void onViewAttached(View contentView) {

        }

        public Object getRawAd() {
            return rawAd;
        }

        /**
         * Toutiao reports its image mode and gdt its pattern type; baidu and unknown types give 0.
         */
        public int getAdPattern() {
            if (adType == TYPE_TOUTIAO)
                return ((TTFeedAd) rawAd).getImageMode();
            else if (adType == TYPE_GDT)
                return ((NativeUnifiedADData) rawAd).getAdPatternType();
            else
                return 0;
        }

        /**
         * 广告来源类型, 1-toutiao, 2-gdt, 3-baidu
         */
        public int getType() {
            return adType;
        }

        /**
         * Only toutiao supplies a ready-made view; every other type returns null.
         */
        public View getAdView2() {
            if (adType == TYPE_TOUTIAO) {
                return ((TTFeedAd) rawAd).getAdView();
            }
            return null;
        }

        /**
         * 封装GetDesc类型参数,1-toutiao, 2-gdt, 3-baidu
         */
        public String getDesc2() {
            // For gdt an empty description falls back to the title. An unknown type returns the
            // empty string.
            String ret = "";
            if (adType == TYPE_TOUTIAO) {
                ret = ((TTFeedAd) rawAd).getDescription();
            } else if (adType == TYPE_GDT) {
                ret = ((NativeUnifiedADData) rawAd).getDesc();
                if (StringUtils.isEmpty(ret)) {
                    ret = ((NativeUnifiedADData) rawAd).getTitle();
                }
            } else if (adType == TYPE_BAIDU) {
                ret = ((NativeResponse) rawAd).getDesc();
            }
            return ret;
        }

        /**
         * A toutiao icon is used only if it is present and reports itself valid; otherwise the
         * empty string comes back.
         */
        public String getIconUrl2() {
            String url = "";
            if (adType == TYPE_GDT) {
                url = ((NativeUnifiedADData) rawAd).getIconUrl();
            } else if (adType == TYPE_BAIDU) {
                url = ((NativeResponse) rawAd).getIconUrl();
            } else if (adType == TYPE_TOUTIAO) {
                TTImage icon = ((TTFeedAd) rawAd).getIcon();
                if (icon != null && icon.isValid()) {
                    url = icon.getImageUrl();
                }
            }
            return url;
        }

        /**
         * Only toutiao has an image mode; every other type returns 0.
         */
        public int getImageMode2() {
            if (adType == TYPE_TOUTIAO)
                return ((TTFeedAd) rawAd).getImageMode();
            else
                return 0;
        }

        public String getImageUrl2() {
            String url = "";
            if (adType == TYPE_GDT) {
                url = ((NativeUnifiedADData) rawAd).getImgUrl();
            } else if (adType == TYPE_BAIDU) {
                url = ((NativeResponse) rawAd).getImageUrl();
            } else if (adType == TYPE_TOUTIAO) {
                // Takes the first valid toutiao image whose URL is non-empty. A valid image with
                // an empty URL sets url to that empty value and the loop goes on to the next
                // image.
                List<TTImage> images = ((TTFeedAd) rawAd).getImageList();
                if (images != null && !images.isEmpty()) {
                    for (TTImage image : images) {
                        if (image.isValid()) {
                            url = image.getImageUrl();
                            if (!StringUtils.isEmpty(url)) {
                                break;
                            }
                        }
                    }
                }
            }
            return url;
        }

        public List<String> getImageUrls() {
            List<String> urls = new ArrayList<>();
            if (adType == TYPE_GDT) {
                // For gdt and baidu the SDK's list replaces the empty list created above. For
                // toutiao every non-empty URL is collected without the isValid check that
                // getImageUrl2 applies.
                urls = ((NativeUnifiedADData) rawAd).getImgList();
            } else if (adType == TYPE_BAIDU) {
                urls = ((NativeResponse) rawAd).getMultiPicUrls();
            } else if (adType == TYPE_TOUTIAO) {
                List<TTImage> images = ((TTFeedAd) rawAd).getImageList();
                if (images != null && !images.isEmpty()) {
                    for (TTImage image : images) {
                        String url = image.getImageUrl();
                        if (!StringUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                }
            }
            return urls;
        }

        /**
         * 封装广告ID
         */
        public String getAdId() {
            return adId;
        }

        public int getPrice() {
            return price;
        }

        public int getShowCount() {
            return showCount;
        }

        /**
         * 封装广告标题
         */
        public String getTitle2() {
            // For gdt an empty title falls back to the description, the reverse of getDesc2.
            String ret = "";
            if (adType == TYPE_TOUTIAO) {
                ret = ((TTFeedAd) rawAd).getTitle();
            } else if (adType == TYPE_GDT) {
                ret = ((NativeUnifiedADData) rawAd).getTitle();
                if (StringUtils.isEmpty(ret)) {
                    ret = ((NativeUnifiedADData) rawAd).getDesc();
                }
            } else if (adType == TYPE_BAIDU) {
                ret = ((NativeResponse) rawAd).getTitle();
            }
            return ret;
        }

        public boolean isAvailable() {
            boolean available = false;
            if (adType == TYPE_TOUTIAO || adType == TYPE_GDT) {
                // Time-based for toutiao and gdt: an item loaded at t with a duration of 1,800,000
                // ms is available until t + 30 minutes, and not at that exact moment.
                available = (System.currentTimeMillis() - createTime < this.validDuration) ? true : false;
            } else if (adType == TYPE_BAIDU) {
                try {
                    // The baidu SDK decides availability itself. An exception is sent to analytics
                    // and leaves the result false, so the item counts as expired.
                    available = ((NativeResponse) rawAd).isAdAvailable(RingDDApp.getAppContext());
                } catch (Exception e) {
                    MobclickAgent.reportError(RingDDApp.getAppContext(), e);
                    e.printStackTrace();
                }
            }

            // An expired bidding item reports an OVER_TIME loss. The flags in reportLoss keep this
            // to one report even though fetchAdItem may check the item again.
            if (!available && isFromBidding()) {
                reportLoss(0, LossReason.OVER_TIME);
            }

            return available;
        }

        /**
         * True once the item has been shown showLimit times. With a limit of 0 it is exhausted
         * from the start.
         */
        public boolean isExhausted() {
            return showCount >= showLimit;
        }

        /**
         * Sets the source label and, for gdt ads that support it, attaches the shared
         * download-confirm listener before the ad is ever bound.
         */
        public FeedAdItem(Object rawAd, long createTime, long validTime, int adType) {
            this.rawAd = rawAd;
            this.createTime = createTime;
            this.validDuration = validTime;
            this.adType = adType;

            if (adType == TYPE_TOUTIAO) {
                sourceName = "toutiao";
            } else if (adType == TYPE_GDT) {
                sourceName = "gdt";
                if (rawAd instanceof ApkDownloadComplianceInterface) {
                    ((ApkDownloadComplianceInterface) rawAd).setDownloadConfirmListener(DownloadConfirmHelper.CONFIRM_LISTENER);
                }
            } else if (adType == TYPE_BAIDU) {
                sourceName = "baidu";
            }
        }

        /**
         * Sends nothing unless reporting is enabled. A gdt show at price 120 fills both "all" and
         * "show" with "AdShow_gdt_120"; any status other than "show" or "click" sends an empty
         * map.
         */
        private void reportEvent(String status) {
            if (AdIds.isReportEnabled()) {
                Map<String, String> map = new HashMap<>();

                if (status.equals("show")) {
                    map.put("all", "AdShow_" + sourceName + "_" + price);
                    map.put("show", "AdShow_" + sourceName + "_" + price);
                } else if (status.equals("click")) {
                    map.put("all", "AdClick_" + sourceName + "_" + price);
                    map.put("click", "AdClick_" + sourceName + "_" + price);
                }

                MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_ad_v3", map);
            }
        }

        /**
         * Records the show time, then registers interaction for a single view. Toutiao registers
         * directly; gdt and baidu wrap the view in a one-element list and go through
         * registerViewList.
         */
        public void registerView(ViewGroup viewGroup, View view) {
            lastShowTime = System.currentTimeMillis();

            if (adType == TYPE_TOUTIAO) {
                ((TTFeedAd) rawAd).registerViewForInteraction(viewGroup, view, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                        Logger.d("TT_Ad_report", "onAdClicked: ");
                        MobclickAgent.onEvent(RingDDApp.getAppContext(), "toutiao_feed_ad_click");
                        reportEvent("click");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Logger.d("TT_Ad_report", "onAdCreativeClick: ");
                        reportEvent("click");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Logger.d("TT_Ad_report", "onAdShow: ");
                        MobclickAgent.onEvent(RingDDApp.getAppContext(), "toutiao_feed_ad_show");
                        reportEvent("show");
                    }


                });
            } else if (adType == TYPE_GDT) {
                List<View> viewList = new ArrayList<View>();
                viewList.add(view);
                registerViewList(viewGroup, viewList);
            } else if (adType == TYPE_BAIDU) {
                List<View> viewList = new ArrayList<View>();
                viewList.add(view);
                registerViewList(viewGroup, viewList);
            }
        }

        /**
         * Toutiao uses only the first view and returns without registering if the list is empty or
         * that view is null. Gdt binds to the activity instance from
         * RingToneMelnodexActivity.getInstance() and needs viewGroup to be a NativeAdContainer.
         * Baidu passes the same list for both of its view-list arguments.
         */
        public void registerViewList(ViewGroup viewGroup, List<View> viewList) {
            if (adType == TYPE_TOUTIAO) {
                if (viewList == null || viewList.isEmpty()) {
                    return;
                }
                View view = viewList.get(0);
                if (view == null) {
                    return;
                }
                ((TTFeedAd) rawAd).registerViewForInteraction(viewGroup, view, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        Logger.d("TT_Ad_report", "onAdClicked: ");
                        MobclickAgent.onEvent(RingDDApp.getAppContext(), "toutiao_feed_ad_click");
                        reportEvent("click");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Logger.d("TT_Ad_report", "onAdCreativeClick: ");
                        reportEvent("click");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Logger.d("TT_Ad_report", "onAdShow: ");
                        MobclickAgent.onEvent(RingDDApp.getAppContext(), "toutiao_feed_ad_show");
                        reportEvent("show");
                    }


                });
            } else if (adType == TYPE_GDT) {
                ((NativeUnifiedADData) rawAd).bindAdToView(RingToneMelnodexActivity.getInstance(), (NativeAdContainer) viewGroup, null, viewList);
                ((NativeUnifiedADData) rawAd).setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADClicked() {
                        Logger.d("FeedAdData", "gdt ad, onADClicked");
                        reportEvent("click");
                    }

                    @Override
                    public void onADError(AdError adError) {
                        Logger.d("FeedAdData", "gdt ad, onADError, code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
                    }

                    @Override
                    public void onADExposed() {
                        Logger.d("FeedAdData", "gdt ad, onADExposed");
                        reportEvent("show");
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
            } else if (adType == TYPE_BAIDU) {
                // The baidu show event is sent when the view is registered, before the SDK reports
                // exposure; the exposure callback then sends the separate feed_ad_v3 event.
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "baidu_feed_ad_show");
                (((NativeResponse) rawAd)).registerViewForInteraction(viewGroup, viewList,
                        viewList, new NativeResponse.AdInteractionListener() {
                            @Override
                            public void onADExposed() {
                                reportEvent("show");
                            }

                            @Override
                            public void onADExposureFailed(int i) {

                            }

                            @Override
                            public void onAdClick() {
                                reportEvent("click");
                            }

                            @Override
                            public void onAdUnionClick() {

                            }

                            @Override
                            public void onADStatusChanged() {

                            }
                        });
            }
        }
    }

    /**
     * Null arguments are ignored. The new item goes to the tail and, if the size now exceeds
     * cacheSize, the head is dropped; with cacheSize 50, the 51st add evicts the oldest item.
     */
    private void addBounded(Queue<FeedAdItem> queue, FeedAdItem adItem) {
        if (queue == null || adItem == null) {
            return;
        }

        queue.add(adItem);

        if (queue.size() > cacheSize) {
            queue.poll();
        }
    }

    /**
     * Returns the next available ad of the given source, or null. Along the way it may start a
     * refill and may fall back to the user cache. The refill never waits: ads loaded now are only
     * returned by later calls.
     */
    private FeedAdItem fetchAdItem(int type) {
        // do not fetch new ad immediately, new ad item will be used in next time

        ConcurrentLinkedQueue<FeedAdItem> pool = null;
        ConcurrentLinkedQueue<FeedAdItem> bp = null;
        // Starting values for types other than 1, 2 and 3, which return null at the pool check
        // below before these are used.
        int capacity = 10;
        boolean isFetching = false;
        boolean canFetch = true;

        double errTime;

        //添加间隔时间 errorTime
        if (type == 1) {
            // The backoff gate applies only after at least one error. canFetch is false until
            // errorGap * timeAmplifier^errors ms have passed since the last error, and stays false
            // for good while the count is above errorTimesLimit.
            isFetching = this.toutiaoFetching;
            pool = this.toutiaoPool;
            bp = toutiaoBiddingPool;
            capacity = toutiaoCapacity;
            if (toutiaoErrorTimes > 0) {
                // Example: errorGap 1000 ms, timeAmplifier 2 and 3 errors give a wait of 8000 ms.
                errTime = errorGap * Math.pow(timeAmplifier, toutiaoErrorTimes);
                canFetch = (System.currentTimeMillis() - toutiaoLastErrorTime > errTime && toutiaoErrorTimes <= errorTimesLimit);
            }
        } else if (type == 3) {
            isFetching = this.baiduFetching;
            pool = this.baiduPool;
            bp = baiduBiddingPool;
            capacity = baiduCapacity;
            if (baiduErrorTimes > 0) {
                errTime = errorGap * Math.pow(timeAmplifier, baiduErrorTimes);
                canFetch = (System.currentTimeMillis() - baiduLastErrorTime > errTime && baiduErrorTimes <= errorTimesLimit);
            }
        } else if (type == 2) {
            isFetching = this.gdtFetching;
            pool = this.gdtPool;
            bp = gdtBiddingPool;
            capacity = gdtCapacity;
            if (gdtErrorTimes > 0) {
                errTime = errorGap * Math.pow(timeAmplifier, gdtErrorTimes);
                canFetch = (System.currentTimeMillis() - gdtLastErrorTime > errTime && gdtErrorTimes <= errorTimesLimit);
                Logger.w(logTag, "mGdtErrorTimes:" + gdtErrorTimes + " waitTime:" + errTime + " mErrorTimesLimit:" + errorTimesLimit + " canFetch:" + canFetch);
            }
        }
        // A source type with no pool, such as TYPE_MIX itself, ends here with null.
        if (pool == null) {
            return null;
        }

        FeedAdItem adItem = null;
        // Polls from the head until an available item turns up. Expired or null items are not put
        // back, so each call also removes the expired entries in front of the first usable one.
        while (!pool.isEmpty()) {
            FeedAdItem item = pool.poll();
            if (item != null && item.isAvailable()) {

                adItem = item;

                // The chosen item goes back to the tail, so repeated calls rotate through the pool
                // instead of returning the same ad. Its show count is not checked here.
                pool.offer(item);

                break;
            }
        }
        // Refill when no request is pending and the pool is below half its capacity. With capacity
        // 10 a size of 4 triggers a refill but 5 does not; with capacity 1 the half is 0, so only
        // an empty pool triggers one.
        if (!isFetching && (pool.isEmpty() || pool.size() < capacity / 2)) {
            // 如果需要取数据
            if (canFetch) {   //   获取间隔是 errorGap * timeAmplifier^错误次数
                prefetchAd(type);
                Logger.d(logTag, "getAdItem，current size:" + pool.size()
                        + ", 小于缓冲池的一半啦，reFetchAdData, adtype:" + type
                        + ", isFetcehing:" + isFetching + " " + currentAdId());
            } else {
                Logger.d(logTag, "缓存小于缓冲池的一半,但间隔时间太短，或者错误次数超过最大值，不取数据 " + currentAdId());
            }
        }
        // 没有可用的新广告时从用户缓存中取
        if (adItem == null && userCacheEnabled) {
            // The same rotate-and-drop walk over the user cache. The returned item has its show
            // count reset, so a cached ad can be shown again.
            while (!bp.isEmpty()) {
                FeedAdItem item = bp.poll();
                if (item != null && item.isAvailable()) {
                    item.resetShowCount();
                    adItem = item;
                    bp.offer(item);
                    break;
                }
            }
            if (adItem != null) {
                Logger.e(logTag, "没有新广告了，先从缓存里取广告吧。缓存大小：" + bp.size());
            } else {
                Logger.e(logTag, "no valid ad, return null， adType:" + type);
            }
        }
        return adItem;
    }

    /**
     * Registers the EventBus observer callback on the first call only, using observerNotified as a
     * one-time switch.
     */
    private void notifyObserver() {
        if (!observerNotified) {
            observerNotified = true;
            EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, new EventBus.ObserverCallback<FeedAdObserver>() {
                @Override
                public void onObserver() {
                    observer.onAdsReady(adSlot, adType);
                }
            });
        }
    }

    /**
     * Reads the baidu lifetime from online config in seconds and stores it in milliseconds, then
     * starts a load with a new BaiduNativeManager whose results go to the shared baiduListener.
     */
    private void loadBaiduAd() {
        String baiduValidTime = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "baidu_feed_ad_valid_time");
        if (StringUtils.isEmpty(baiduValidTime)) {
            validTime = DEFAULT_VALID_TIME;
        } else {
            // "600" gives 600,000 ms. An unparseable value gives 1,800,000 ms. Values above
            // 2,147,483 seconds overflow the int multiplication.
            validTime = NumberUtils.parseIntOrDefault(baiduValidTime, DEFAULT_VALID_TIME_SEC) * 1000;
        }
        baiduValidDuration = validTime;
        Logger.d(logTag, "[BAIDU] init Baidu Feed , capacity:" + baiduCapacity + ", appid:" + baiduAppId + ", adid:" + baiduAdId);
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(RingDDApp.getAppContext(), baiduAdId);
        baiduNativeManager.setAppSid(baiduAppId);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();
        baiduNativeManager.loadFeedAd(requestParameters, baiduListener);
        // Set after loadFeedAd returns. The listener clears it, or sets it again when it
        // refetches.
        baiduFetching = true;
        reportRequest("loadFeedAd");
    }

    /**
     * Follows the manager's adType, so in mix mode it returns the empty string whichever source is
     * actually in use.
     */
    private String currentAdId() {
        if (adType == TYPE_BAIDU) {
            return baiduAdId;
        } else if (adType == TYPE_GDT) {
            return gdtAdId;
        } else if (adType == TYPE_TOUTIAO) {
            return toutiaoAdId;
        }
        return "";
    }

    /**
     * Computes the gdt lifetime the same way as baidu. It then creates the NativeUnifiedAD kept in
     * nativeAd, whose listener fills gdtPool, and asks it for gdtCapacity ads.
     */
    private void loadGdtAd() {
        String gdtValidTime = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "gdt_feed_ad_valid_time");
        if (StringUtils.isEmpty(gdtValidTime)) {
            validTime = DEFAULT_VALID_TIME;
        } else {
            validTime = NumberUtils.parseIntOrDefault(gdtValidTime, DEFAULT_VALID_TIME_SEC) * 1000;
        }
        final int gdtValidDuration = validTime;
        Logger.d(logTag, "[GDT 2.0] init Gdt Feed ad, appid:" + gdtAppId + ", adid:" + gdtAdId + ", capacity:" + gdtCapacity);

        // Every call replaces nativeAd with a new instance. Later refills through prefetchAd and
        // the callback use the newest one.
        nativeAd = new NativeUnifiedAD(RingDDApp.getAppContext(), gdtAdId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Logger.d(logTag, "[GDT 2.0] gdt feed ad load success, adid:" + gdtAdId);
                int loadSuccessSize = 0;
                if (list != null && list.size() > 0) {
                    loadSuccessSize = list.size();
                }
                reportLoad("onADLoaded", loadSuccessSize);

                // With price checking on, ads whose eCPM is below priceLimit get a LOW_PRICE loss
                // report and an analytics entry ending in "_limit", and are removed from the list
                // before the pool is filled.
                if (priceCheckEnabled && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        NativeUnifiedADData item = list.get(i);
                        Logger.d(logTag, "[GDT ] item ad price:" + item.getECPM() + " limit:" + priceLimit);
                        if (item.getECPM() < priceLimit) {
                            BiddingHelper.reportNativeGdtLoss(item, priceLimit, LossReason.LOW_PRICE);

                            Map<String, String> map = new HashMap<>();
                            map.put("gdt_" + currentAdId(),
                                    "loss_" + LossReason.LOW_PRICE.getLabel() + "_limit");
                            MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_bidding_win_loss", map);

                            // Stepping i back keeps the scan aligned after a removal. With eCPMs
                            // [50, 120] and a limit of 100, index 0 is removed and the 120 ad, now
                            // at index 0, is checked next and kept.
                            list.remove(i);
                            i--;
                        }
                    }
                }

                if (list != null && list.size() > 0) {
                    Logger.d(logTag, "[GDT] onADLoaded, size:" + list.size());
                    gdtErrorTimes = 0;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "onNativeLoad");
                    MobclickAgent.onEvent(RingDDApp.getAppContext(), "gdt_feed_ad", map);
                    long loadTime = System.currentTimeMillis();
                    for (NativeUnifiedADData resp : list) {
                        FeedAdItem adItem = new FeedAdItem(resp, loadTime, gdtValidDuration, TYPE_GDT);
                        adItem.setShowLimit(FeedAdManager.this.showLimit);
                        // Price-checked items carry their own eCPM and are flagged as bidding, so
                        // they later report wins, losses and expiry. Other items carry showRate.
                        if (priceCheckEnabled) {
                            adItem.setPrice(resp.getECPM());
                            adItem.setFromBidding(true);
                        } else {
                            adItem.setPrice(showRate);
                        }

                        adItem.setAdId(gdtAdId);
                        gdtPool.add(adItem);
                    }
                    if (!observerNotified) {
                        observerNotified = true;
                        EventBus.getInstance().register(EventType.OBSERVER_FEED_AD, new EventBus.ObserverCallback<FeedAdObserver>() {
                            @Override
                            public void onObserver() {
                                observer.onAdsReady(adSlot, adType);
                            }
                        });
                    }
                    Logger.d(logTag, "[GDT] ad list size:" + gdtPool.size() + ",adid:" + gdtAdId);
                    // Like baidu, keeps requesting gdtCapacity more ads until the pool reaches
                    // capacity, and may overshoot by up to one batch.
                    if (gdtPool.size() < gdtCapacity) {
                        Logger.d(logTag, "[GDT] ad list size is < " + gdtCapacity + ", so fetch more data,adid:" + gdtAdId);
                        gdtFetching = true;
                        ((NativeUnifiedAD) nativeAd).loadData(gdtCapacity);
                    } else {
                        gdtFetching = false;
                    }
                } else {
                    gdtFetching = false;
                    Logger.d(logTag, "[GDT] onADLoaded, size is 0");
                    // When every ad fell below the price floor, the empty result counts as an
                    // error and feeds the backoff; without price checking it does not.
                    if (priceCheckEnabled) {
                        gdtErrorTimes++;
                        gdtLastErrorTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Clears the fetching flag and records the error for the backoff, then reports the
                // SDK error code and message.
                Logger.d(logTag, "[GDT 2.0] onNoAD, code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg() + ",adid:" + gdtAdId);
                HashMap<String, String> map = new HashMap<>();
                map.put("status", "onNoAD");
                MobclickAgent.onEvent(RingDDApp.getAppContext(), "gdt_feed_ad", map);
                gdtFetching = false;
                gdtErrorTimes++;
                gdtLastErrorTime = System.currentTimeMillis();
                reportFailure("onNoAD", "code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            }
        });

        // The flag is set before loadData so that prefetchAd, which checks gdtFetching, does not
        // start a second load meanwhile.
        gdtFetching = true;
        ((NativeUnifiedAD) nativeAd).loadData(gdtCapacity);

        reportRequest("loadFeedAd");
    }

    /**
     * Gets an SDK handle through SdkManager.loadFeedAd. The init callback stores the handle and
     * makes the first request, and the load callback filters, prices and pools the returned
     * toutiao ads.
     */
    private void loadToutiaoAd() {
        String toutiaoValidTime = OnlineConfigAgent.getInstance().getConfigParams(RingDDApp.getAppContext(), "toutiao_feed_ad_valid_time");
        if (StringUtils.isEmpty(toutiaoValidTime)) {
            validTime = DEFAULT_VALID_TIME;
        } else {
            validTime = NumberUtils.parseIntOrDefault(toutiaoValidTime, DEFAULT_VALID_TIME_SEC) * 1000;
        }
        final int toutiaoValidDuration = validTime;
        Logger.d(logTag, "[TOUTIAO] init toutiao Feed ad, adid:" + toutiaoAdId + ", capacity:" + toutiaoCapacity);

        SdkManager.getInstance().loadFeedAd(toutiaoAdId, new AdLoadCallback<TTFeedAd>() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                Logger.d(logTag, "[TOUTIAO] toutiao feed ad load success, adid:" + toutiaoAdId);
                // Any successful load lifts the request-rate restriction set by onError.
                toutiaoLimited = false;
                int loadSuccessSize = 0;
                if (ads != null && ads.size() > 0) {
                    loadSuccessSize = ads.size();
                }
                reportLoad("onFeedAdLoad", loadSuccessSize);

                if (priceCheckEnabled && ads != null && ads.size() > 0) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeAd item = ads.get(i);
                        // The eCPM of a toutiao ad is read through BaiduBidding.nativeEcpm, both
                        // for this floor check and for the item's price below.
                        int ecpm = BaiduBidding.nativeEcpm(item);
                        Logger.d(logTag, "[TT ] item ad price:" + ecpm + " limit:" + priceLimit);
                        if (ecpm < priceLimit) {
                            BiddingHelper.reportToutiaoLoss(item, priceLimit, LossReason.LOW_PRICE);

                            Map<String, String> map = new HashMap<>();
                            map.put("tt_" + currentAdId(),
                                    "loss_" + LossReason.LOW_PRICE.getLabel() + "_limit");
                            MobclickAgent.onEvent(RingDDApp.getAppContext(), "feed_bidding_win_loss", map);

                            // Same index step-back as the gdt filter, so the element that moves
                            // into slot i is checked too.
                            ads.remove(i);
                            i--;
                        }
                    }
                }

                if (ads != null && ads.size() > 0) {
                    Logger.d(logTag, "[TOUTIAO] onNativeAdLoadSucceeded, size:" + ads.size() + ",adid:" + toutiaoAdId);
                    toutiaoErrorTimes = 0;

                    long loadTime = System.currentTimeMillis();
                    for (TTFeedAd ttNativeAd : ads) {
                        FeedAdItem adItem = new FeedAdItem(ttNativeAd, loadTime, toutiaoValidDuration, TYPE_TOUTIAO);
                        adItem.setShowLimit(FeedAdManager.this.showLimit);
                        if (priceCheckEnabled) {
                            adItem.setPrice(BaiduBidding.nativeEcpm(ttNativeAd));
                            adItem.setFromBidding(true);
                        } else {
                            adItem.setPrice(showRate);
                        }

                        adItem.setAdId(toutiaoAdId);
                        toutiaoPool.add(adItem);

                        // The same item object goes into both the main pool and the user cache, so
                        // show-count changes made through one are visible through the other.
                        if (userCacheEnabled) {
                            addBounded(toutiaoBiddingPool, adItem);
                        }
                    }

                    notifyObserver();// 通知外部可以取广告来显示

                    // Requests again through requestToutiaoSdk until the pool reaches
                    // toutiaoCapacity. That request may be skipped while the source is restricted,
                    // in which case the fetching flag is cleared there.
                    if (toutiaoPool.size() < toutiaoCapacity) {
                        Logger.d(logTag, "[TOUTIAO] ad list size is " + toutiaoPool.size() + " < " + toutiaoCapacity + ", so fetch more data,adid:" + toutiaoAdId);
                        toutiaoFetching = true;
                        requestToutiaoSdk();
                    } else {
                        Logger.d(logTag, "[TOUTIAO] ad list size:" + toutiaoPool.size() + ",adid:" + toutiaoAdId);
                        toutiaoFetching = false;
                    }
                } else {
                    toutiaoFetching = false;
                    Logger.d(logTag, "[TOUTIAO] onNativeAdLoadSucceeded, size is 0");
                    if (priceCheckEnabled) {
                        toutiaoErrorTimes++;
                        toutiaoLastErrorTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.d(logTag, "onError: [TOUTIAO] code:" + code + ", msg:" + message + ", adid:" + toutiaoAdId);
                // Only an error whose message contains this marker text turns on the request
                // spacing. Every error still counts toward the backoff.
                if (message != null && message.contains("频率过高")) {
                    Logger.i(logTag, "onError, 头条返回广告受限制, adid:" + toutiaoAdId);
                    toutiaoLimited = true;
                }
                toutiaoFetching = false;
                toutiaoErrorTimes++;
                toutiaoLastErrorTime = System.currentTimeMillis();
                reportFailure("onError", "code:" + code + ", msg:" + message);
            }
        }, new SdkManager.SdkInitCallback() {
            @Override
            public void onSuccess(AdSdkHandle handler) {
                // The handle is stored before the first request, because requestToutiaoSdk and
                // prefetchAd do nothing without it.
                sdkHandle = handler;
                toutiaoFetching = true;
                requestToutiaoSdk();
            }

            @Override
            public void fail(int i, String s) {
                // A failed SDK init counts as an error. With the handle still null, prefetchAd
                // will retry the whole loadToutiaoAd after the backoff.
                Logger.d(logTag, "[TOUTIAO] Sdk init fail");
                toutiaoFetching = false;
                toutiaoErrorTimes++;
                toutiaoLastErrorTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Sends "<res>_<showRate>" under eventName when reporting is enabled.
     */
    private void reportRequest(String res) {
        if (!AdIds.isReportEnabled()) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("res", res + "_" + showRate);
        MobclickAgent.onEventObject(RingDDApp.getAppContext(), eventName, extra);
    }

    /**
     * Skips the request if toutiao is restricted and less than queryDurationCap has passed since
     * the last request. Otherwise it calls load() on a worker thread.
     */
    private void requestToutiaoSdk() {
        long currentTime = System.currentTimeMillis();
        // Example: restricted, last request 10 s ago, cap 30 s: the request is dropped and
        // toutiaoFetching cleared, so a later refill can try again.
        if (toutiaoLimited && lastRequestTime > 0 && (currentTime - lastRequestTime) < queryDurationCap) {
            toutiaoFetching = false;
            Logger.i(logTag, "已经被头条限制广告了，放弃本次请求，等待时间：" + queryDurationCap +
                    ", 已经过去：" + (currentTime - lastRequestTime) + ",adid:" + toutiaoAdId);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread. A null handle returns silently and leaves
                // toutiaoFetching set, because no callback will clear it.
                if (sdkHandle == null) {
                    return;
                }
                ((AdSdkHandle) sdkHandle).load();
                // The timestamp is taken after load() returns, so the spacing is measured from the
                // end of the call.
                lastRequestTime = System.currentTimeMillis();
                reportRequest("loadFeedAd");
            }
        });
    }

    /**
     * Sends the request label plus an "error" entry prefixed with showRate, for example
     * "12_code:5".
     */
    private void reportFailure(String res, String error) {
        if (!AdIds.isReportEnabled()) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("res", res + "_" + showRate);
        extra.put("error", showRate + "_" + error);
        MobclickAgent.onEventObject(RingDDApp.getAppContext(), eventName, extra);
    }

    /**
     * Starts a load for one source unless one is already pending. Gdt needs the NativeUnifiedAD
     * made by init, and toutiao needs the handle from a successful SDK init.
     */
    private void prefetchAd(int type) {
        if (type == TYPE_BAIDU) {
            if (!baiduFetching) {
                loadBaiduAd();
            }
        } else if (type == TYPE_GDT) {
            if (nativeAd != null && !gdtFetching) {
                gdtFetching = true;
                System.currentTimeMillis();
                ((NativeUnifiedAD) nativeAd).loadData(gdtCapacity);
            }
        } else if (type == TYPE_TOUTIAO) {
            if (sdkHandle != null && !toutiaoFetching) {
                toutiaoFetching = true;
                requestToutiaoSdk();
            } else if (sdkHandle == null && !toutiaoFetching && toutiaoErrorTimes > 0) {
                toutiaoFetching = true;
                loadToutiaoAd();
            }
        }
    }

    /**
     * Sends the load label under eventName, then one show-rate event per loaded ad; 3 ads give 3
     * identical events. The show-rate event id follows the manager's adType, not the source that
     * loaded.
     */
    private void reportLoad(String res, int loadSuccessSize) {
        if (!AdIds.isReportEnabled()) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("res", res + "_" + showRate);
        MobclickAgent.onEventObject(RingDDApp.getAppContext(), eventName, extra);

        String eventId = "";
        if (adType == TYPE_TOUTIAO) {
            eventId = "toutiao_feed_show_rate";
        } else if (adType == TYPE_GDT) {
            eventId = "gdt_feed_show_rate";
        } else if (adType == TYPE_BAIDU) {
            eventId = "baidu_feed_show_rate";
        }

        for (int i = 0; i < loadSuccessSize; i++) {
            MobclickAgent.onEvent(RingDDApp.getAppContext(), eventId, showRate + "_fetch");
        }
    }

    /**
     * Used only in mix mode to name a second source after the first one returned nothing. With
     * weights baidu 1, gdt 1, toutiao 0, toutiao turns into gdt, and baidu turns into gdt only if
     * gdtPool is non-empty; otherwise baidu stays baidu and no second fetch is made.
     */
    private int mixAdType(int type) {
        if (adType == TYPE_MIX) {
            // 切换
            if (type == TYPE_TOUTIAO) {
                if (this.baiduPercent > this.gdtPercent && this.baiduPool.size() > 0) {
                    type = TYPE_BAIDU;
                } else if (gdtPercent > 0) {
                    type = TYPE_GDT;
                }
            } else if (type == TYPE_BAIDU) {
                if (gdtPercent > toutiaoPercent && this.gdtPool.size() > 0) {
                    type = TYPE_GDT;
                } else if (toutiaoPercent > 0) {
                    type = TYPE_TOUTIAO;
                }
            } else if (type == TYPE_GDT) {
                if (this.baiduPercent > toutiaoPercent && this.baiduPool.size() > 0) {
                    type = TYPE_BAIDU;
                } else if (toutiaoPercent > 0) {
                    type = TYPE_TOUTIAO;
                }
            }
        }
        return type;
    }

    /**
     * Starts the first loads for the configured source. In mix mode every source with a positive
     * weight starts loading. It sets initialized even when adType matches no branch, in which case
     * nothing loads.
     */
    public void init() {
        if (!AdUtils.isAdSupported()) {
            Logger.d(logTag, "not support feed ad");
            return;
        }
        initialized = true;
        //判断广告类型
        if (adType == TYPE_BAIDU) {
            loadBaiduAd();
        } else if (adType == TYPE_GDT) {
            loadGdtAd();
        } else if (adType == TYPE_MIX) {
            if (toutiaoPercent > 0) {
                loadToutiaoAd();
            }
            if (baiduPercent > 0) {
                loadBaiduAd();
            }
            if (gdtPercent > 0) {
                loadGdtAd();
            }
        } else if (adType == TYPE_TOUTIAO) {
            loadToutiaoAd();
        }
    }

    public float getShowRate() {
        return showRate;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * The first call only triggers init and returns null; later calls pick a source and fetch from
     * it. In mix mode an empty result is retried once with the source from mixAdType.
     */
    public FeedAdItem getNextAdItem() {
        long s = System.currentTimeMillis();
        FeedAdItem item = null;

        if (!initialized) {
            String adid = "";
            if (adType == TYPE_BAIDU) {
                adid = baiduAdId;
            } else if (adType == TYPE_GDT) {
                adid = gdtAdId;
            } else if (adType == TYPE_TOUTIAO) {
                adid = toutiaoAdId;
            }
            Logger.i(logTag, "广告模块尚未初始化， 先初始化，本次不返回广告, cost time:" + (System.currentTimeMillis() - s) + ", adid:" + adid);
            init();
            return null;
        }

        // This local shadows the field; the check below uses this.adType to test for mix mode.
        int adType = pickAdType();
        item = fetchAdItem(adType);
        if (item == null && this.adType == TYPE_MIX) {
            int adType2 = mixAdType(adType);
            if (adType2 != adType) {
                item = fetchAdItem(adType2);
            }
        }
        Logger.i(logTag, "getNextAdItem,cost time:" + (System.currentTimeMillis() - s) + " " + currentAdId());
        return item;
    }

    /**
     * Reads every setting from ConfigManager keys, choosing the key set by slot: 3 for comments, 5
     * for list items, anything else for the main feed. An unrecognised type string falls back to
     * baidu.
     */
    public void applyAdSlotConfig() { // 全局的广告设置
        String type = "baidu";
        if (this.adSlot == 3) {
            type = ConfigManager.getInstance().getString("feed_ad_v3_comment_type");
        } else if (adSlot == 5) {
            type = ConfigManager.getInstance().getString("feed_ad_v3_listitem_type");
        } else {
            type = ConfigManager.getInstance().getString("feed_ad_v3_type");
        }
        // Only "baidu" is matched without regard to case; "gdt", "mix" and "toutiao" must match
        // exactly.
        if (type.equalsIgnoreCase("baidu")) {
            adType = TYPE_BAIDU;
        } else if (type.equals("gdt")) {
            adType = TYPE_GDT;
        } else if (type.equals("mix")) {
            adType = TYPE_MIX;
        } else if (type.equals("toutiao")) {
            adType = TYPE_TOUTIAO;
        } else {
            Logger.w(logTag, "not support ad type, use default value baidu");
            adType = TYPE_BAIDU;
        }

        baiduPercent = ConfigManager.getInstance().getInt("feed_ad_v3_percent_baidu", 1);
        gdtPercent = ConfigManager.getInstance().getInt("feed_ad_v3_percent_gdt", 1);
        toutiaoPercent = ConfigManager.getInstance().getInt("feed_ad_v3_percent_toutiao", 0);
        baiduAppId = ConfigManager.getInstance().getString("baidu_ad_app_id");
        gdtAppId = ConfigManager.getInstance().getString("gdt_ad2_app_id");
        toutiaoAppId = AdIds.getAppId();
        errorTimesLimit = ConfigManager.getInstance().getInt("feed_ad_v3_error_time", 10);
        errorGap = ConfigManager.getInstance().getInt("feed_ad_v3_error_gap", 1000);
        timeAmplifier = ConfigManager.getInstance().getFloat("feed_ad_v3_time_amp", 1);
        // In the comment and list-item slots all three capacities read the same key and differ
        // only in their defaults.
        if (this.adSlot == 3) {
            baiduCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_comment", DEFAULT_BAIDU_CAPACITY);
            gdtCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_comment", DEFAULT_GDT_CAPACITY);
            toutiaoCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_comment", 4);
            baiduAdId = ConfigManager.getInstance().getString("baidu_ad_comment_feed_ad_id");
            gdtAdId = ConfigManager.getInstance().getString("gdt_ad2_comment_feed_ad_id");
            toutiaoAdId = AdIds.getCommentFeedAdId();
        } else if (this.adSlot == 5) {
            baiduCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_listitem", DEFAULT_BAIDU_CAPACITY);
            gdtCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_listitem", DEFAULT_GDT_CAPACITY);
            toutiaoCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_listitem", 4);
            baiduAdId = ConfigManager.getInstance().getString("baidu_ad_listitem_feed_ad_id");
            gdtAdId = ConfigManager.getInstance().getString("gdt_ad2_listitem_feed_ad_id");
            toutiaoAdId = AdIds.getListItemFeedAdId();
        } else {
            baiduCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_baidu", DEFAULT_CAPACITY);
            gdtCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_gdt", DEFAULT_CAPACITY);
            toutiaoCapacity = ConfigManager.getInstance().getInt("feed_ad_v3_capacity_toutiao", DEFAULT_CAPACITY);
            baiduAdId = ConfigManager.getInstance().getString("baidu_ad_feed_ad_id");
            gdtAdId = ConfigManager.getInstance().getString("gdt_ad2_feed_ad_id");
            toutiaoAdId = AdIds.getFeedAdId();
        }
        cacheSize = ConfigManager.getInstance().getInt("feed_ad_v3_cache_size", DEFAULT_CACHE_SIZE);
        queryDurationCap = ConfigManager.getInstance().getInt("feed_ad_v3_query_duration", (int) queryDuration);
        userCacheEnabled = ConfigManager.getInstance().getBoolean("feed_ad_v3_user_cache");
        showLimit = ConfigManager.getInstance().getInt("feed_ad_v3_show_limit", 2);

        Logger.d(logTag, "ad type:" + type + ", reuseLimit: " + showLimit + ", baidu:" + baiduPercent

                + ", gdt:" + gdtPercent + ",toutiao:" + toutiaoPercent);
    }


    /**
     * Configures a single source from one config item. Source "1", "2" or "3" selects the type and
     * fills that source's app id, ad id and capacity from slotId, format and cacheLimit.
     */
    public void applyConfigItem(ConfigManager.AdItem adItem) {
        adConfig = adItem;
        if (adItem.source.equals("3")) {// 百度
            adType = TYPE_BAIDU;
            baiduAppId = adItem.slotId;
            baiduAdId = adItem.format;
            baiduCapacity = adItem.cacheLimit;

            eventName = "baidu_feed_ad_v3";
        } else if (adItem.source.equals("2")) {
            adType = TYPE_GDT;
            gdtAppId = adItem.slotId;
            gdtAdId = adItem.format;
            gdtCapacity = adItem.cacheLimit;

            eventName = "gdt_feed_ad_v3";
        } else if (adItem.source.equals("1")) {  // 头条
            adType = TYPE_TOUTIAO;
            toutiaoAppId = adItem.slotId;
            toutiaoAdId = adItem.format;
            toutiaoCapacity = adItem.cacheLimit;

            eventName = "toutiao_feed_ad_v3";
        } else {
            // Any other source value logs a message and sets the type to toutiao, leaving the
            // toutiao ids as they were.
            Logger.w(logTag, "not support ad type, use default value baidu");
            adType = TYPE_TOUTIAO;
        }
        // Show limit, default price, price checking and price floor come from priorityFirst,
        // pollCount, bidding and limit.
        showLimit = adItem.priorityFirst;
        showRate = adItem.pollCount;
        priceCheckEnabled = adItem.bidding;
        priceLimit = adItem.limit;
        queryDurationCap = ConfigManager.getInstance().getInt("feed_ad_v3_query_duration", (int) queryDuration);
        // The user cache is switched off for sources configured this way, so fetchAdItem never
        // falls back to a user-cache pool for them.
        userCacheEnabled = false;
        // Each backoff setting from the item is used only when positive; otherwise the list-level
        // config value applies.
        errorTimesLimit = adItem.errorTimes > 0 ? adItem.errorTimes : ConfigManager.getInstance().getInt("feed_ad_list_error_times", 10);
        errorGap = adItem.errorGap > 0 ? adItem.errorGap : ConfigManager.getInstance().getInt("feed_ad_list_error_gap", 1000);
        timeAmplifier = adItem.timeAmp > 0 ? adItem.timeAmp : ConfigManager.getInstance().getFloat("feed_ad_list_time_amp", 1);
        Logger.d(logTag, "ad type:" + adItem.source + ", reuseLimit: " + showLimit + " appid:" + adItem.slotId + " posId:" + adItem.format);
    }

    /**
     * Counts raw pool entries, including expired ones that fetchAdItem would drop, so true does
     * not guarantee that an ad can be returned.
     */
    public boolean hasCachedAd(int pickedAdType) {
        if (pickedAdType == TYPE_BAIDU) {
            return baiduPool.size() > 0;
        } else if (pickedAdType == TYPE_GDT) {
            return gdtPool.size() > 0;
        } else if (pickedAdType == TYPE_TOUTIAO) {
            return toutiaoPool.size() > 0;
        }
        return false;
    }

    public boolean isObserverNotified() {
        return observerNotified;
    }

    /**
     * Outside mix mode this returns the configured type. In mix mode it draws from 0 to sum-1:
     * with weights 2, 1, 3 the values 0–1 give baidu, 2 gives gdt and 3–5 give toutiao.
     */
    public int pickAdType() {
        int adType = this.adType;
        if (this.adType == FeedAdManager.TYPE_MIX) {
            int sum = baiduPercent + gdtPercent + toutiaoPercent;
            Random random = new Random();
            // The weights must add up to more than 0, because Random.nextInt throws for a bound of
            // 0 or less.
            int select = random.nextInt(sum);
            if (select >= 0 && select < baiduPercent) {
                adType = FeedAdManager.TYPE_BAIDU;
            } else if (select >= baiduPercent && select < baiduPercent + gdtPercent) {
                adType = FeedAdManager.TYPE_GDT;
            } else {
                adType = FeedAdManager.TYPE_TOUTIAO;
            }
        }
        return adType;
    }

    /**
     * Puts an item back into its source pool unless that same object is already there; FeedAdItem
     * does not override equals, so the check compares object identity. Returns false for
     * duplicates and unknown types.
     */
    public boolean addToPool(FeedAdItem adData2) {
        int adType = adData2.getType();
        if (adType == 1) {
            boolean isInPool = toutiaoPool.contains(adData2);
            if (!isInPool) {
                boolean ret = toutiaoPool.add(adData2);
                // Logs the show counts of every toutiao item run together, for example "012" for
                // three items.
                StringBuilder sb = new StringBuilder();
                for (FeedAdItem i : toutiaoPool) {
                    sb.append(i.getShowCount());
                }
                Logger.d(logTag, "添加到广告池，池子大小：" + toutiaoPool.size() + ",times;" + sb);

                return ret;
            } else {
                Logger.d(logTag, "添加到广告池，已经存在，不做处理");
                return false;
            }
        } else if (adType == 2) {
            if (!gdtPool.contains(adData2)) {
                return gdtPool.add(adData2);
            }
        } else if (adType == 3) {
            if (!baiduPool.contains(adData2)) {
                return baiduPool.add(adData2);
            }
        }

        return false;
    }

    public void release() {
    }

    /**
     * Empties all six queues but leaves the fetching flags, error counters and observerNotified
     * unchanged.
     */
    public void removeAllAds() {
        toutiaoPool.clear();
        gdtPool.clear();
        baiduPool.clear();
        toutiaoBiddingPool.clear();
        gdtBiddingPool.clear();
        baiduBiddingPool.clear();
    }

    /**
     * Removes the item from its source pool, returning true only if it was there. It then applies
     * the same backoff and half-capacity refill rule as fetchAdItem. Unknown types return false
     * without touching any pool.
     */
    public boolean removeAdItem(FeedAdItem adItem) {
        ConcurrentLinkedQueue<FeedAdItem> pool = null;
        int capacity = 10;
        boolean isFetching = false;
        boolean canFetch = true;

        int errorTimes = 0;
        long lastErrorTime = 0;
        // This local shadows the errorGap field; the backoff below reads the field through
        // this.errorGap.
        double errorGap = 0;

        if (adItem.getType() == 1) {
            pool = toutiaoPool;
            capacity = toutiaoCapacity;
            isFetching = toutiaoFetching;
            errorTimes = toutiaoErrorTimes;
            lastErrorTime = toutiaoLastErrorTime;
        } else if (adItem.getType() == 3) {
            pool = baiduPool;
            capacity = baiduCapacity;
            isFetching = baiduFetching;
            errorTimes = baiduErrorTimes;
            lastErrorTime = baiduLastErrorTime;
        } else if (adItem.getType() == 2) {
            pool = gdtPool;
            capacity = gdtCapacity;
            isFetching = gdtFetching;
            errorTimes = gdtErrorTimes;
            lastErrorTime = gdtLastErrorTime;
        } else {
            return false;
        }

        boolean result = false;
        if (pool.contains(adItem)) {
            result = pool.remove(adItem);
            Logger.d(logTag, "删除一个广告，池子大小：" + pool.size() + " " + currentAdId());
        } else {
            Logger.d(logTag, "删除一个广告，不存在，不做处理 " + currentAdId());
        }

        if (errorTimes > 0) {
            errorGap = this.errorGap * Math.pow(timeAmplifier, errorTimes);
            canFetch = (System.currentTimeMillis() - lastErrorTime > errorGap && errorTimes <= errorTimesLimit);
        }
        // Same refill trigger as fetchAdItem: with capacity 4, removing an item so that one is
        // left (below 2) starts a prefetch if the backoff allows it.
        if (!isFetching && canFetch && (pool.isEmpty() || pool.size() < capacity / 2)) {
            // 如果需要取数据
            Logger.d(logTag, "removeAdItem, 广告不够了，取更多广告！！！ " + currentAdId());
            prefetchAd(adItem.getType());
        }
        return result;
    }

    /**
     * Turns source codes 1, 2 and 3 into the same labels FeedAdItem uses; any other code gives
     * "unknow".
     */
    public static String typeName(int type) {
        String name = "unknow";
        if (type == 1) {
            name = "toutiao";
        } else if (type == 2) {
            name = "gdt";
        } else if (type == 3) {
            name = "baidu";
        }
        return name;
    }

    /**
     * Returns a display label for pattern codes 2 through 5 and "unknow" for anything else.
     */
    public static String styleName(int patternType) {
        String name = "unknow";
        if (patternType == 2) {
            name = "小图";
        } else if (patternType == 3) {
            name = "大图";
        } else if (patternType == 4) {
            name = "图组";
        } else if (patternType == 5) {
            name = "视频";
        }
        return name;
    }
}
