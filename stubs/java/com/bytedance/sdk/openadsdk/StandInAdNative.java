/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. The loader: every request is served with placeholder ads (as many as the slot asks
 * for) on the main thread; a request without a code id answers onError.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class StandInAdNative implements TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    private static boolean invalid(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().length() == 0;
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new StandInNativeAd(context));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadDrawFeedAd(final AdSlot adSlot, final DrawFeedAdListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new StandInNativeAd(context));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadInteractionExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new StandInFullScreenAds.Express(context));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                TTFullScreenVideoAd ad = new StandInFullScreenAds.FullScreenVideo();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                TTRewardVideoAd ad = new StandInFullScreenAds.RewardVideo();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    @Override
    public void loadSplashAd(final AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(adSlot)) {
                    listener.onSplashLoadFail(new CSJAdError(ERROR_NO_CODE_ID, "code id is empty"));
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new StandInSplashAd(context));
            }
        });
    }
}
