/*
 * Loads one full-screen video ad through the SDK's TTAdNative and reports it to an AdLoadListener.
 * load obtains TTAdNative from SdkManager on first use and caches it in adNative, so later loads
 * go straight to loadFullScreenAd. The request slot asks for a 300 by 300 express size in portrait
 * with deep links allowed. Success wraps the ad in a TtFullScreenAd for onAdLoaded, and the cached
 * callback later signals onReady; failures from SdkManager or from the request both arrive as
 * onError.
 */
package ad.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;

import app.ad.manager.SdkManager;
import app.log.Logger;

public class TtNewAdLoader extends AbstractAdLoader {

    private static final String logTag = "TTPluginAdLoader";

    /**
     * Stays null until the first SdkManager success, so loads started before that each request
     * their own TTAdNative.
     */
    private TTAdNative adNative;

    public TtNewAdLoader(String appId, String codeId) {
        super(appId, codeId);
    }

    private AdSlot buildSlot(String codeId) {
        int width = 300;
        int height = 300;

        if (ConfigManager.getInstance().getBoolean("common_download_direct")) {
            AdUtils.isAdStrategyStrict();
        }

        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, height)
                .setSupportDeepLink(true)
                .setOrientation(1) // 竖屏
                .build();
    }

    private void loadFullScreenAd(AdLoadListener listener) {
        AdSlot adSlot = buildSlot(codeId);

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad from the SDK produces no callback at all, neither onAdLoaded nor
                // onError.
                if (listener != null && ttFullScreenVideoAd != null) {
                    LoadedAd loadedAd = new TtFullScreenAd(ttFullScreenVideoAd);
                    listener.onAdLoaded(loadedAd);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.debug(logTag, "onFullScreenVideoCached: ");
                // onReady comes only from the no-argument cached callback; the overload that
                // carries the ad only logs.
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Logger.debug(logTag, "onFullScreenVideoCached: video ad");
            }
        });
    }

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        // The activity argument is not used by this loader.
        if (adNative == null) {

            SdkManager sdkManager = SdkManager.getInstance();
            sdkManager.loadAdNative(new SdkManager.AdNativeCallback() {
                @Override
                public void onSuccess(TTAdNative ttAdNative) {
                    adNative = ttAdNative;
                    loadFullScreenAd(listener);
                }

                @Override
                public void fail(int i, String s) {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
            });

        } else {
            loadFullScreenAd(listener);
        }
    }

    @Override
    public String getTag() {
        return "tt_new_loader";
    }
}
