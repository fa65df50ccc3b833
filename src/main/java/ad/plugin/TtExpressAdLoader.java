/*
 * Loads one interaction express ad through TTAdNative, obtained from SdkManager on the first load
 * and cached in adNative. The slot asks for a single ad at a 300 by 300 express size with deep
 * links allowed. The first ad in the result is wrapped in a TtExpressAd, passed to onAdLoaded and
 * only then rendered, so onReady reaches the listener from the wrapper's render callback after
 * onAdLoaded. Empty results and SDK failures are reported as onError.
 */
package ad.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;

import app.ad.manager.SdkManager;

import java.util.List;

public class TtExpressAdLoader extends AbstractAdLoader {

    private TTAdNative adNative;

    public TtExpressAdLoader(String appId, String codeId) {
        super(appId, codeId);
    }

    private AdSlot buildSlot(String codeId) {
        int width = 300;
        int height = 300;

        if (ConfigManager.getInstance().getBoolean("common_download_direct")) {
            AdUtils.isAdStrategyStrict();
        }

        // The count of one matches the code below, which uses only list.get(0).
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
    }

    private void loadExpressAd(AdLoadListener listener) {
        AdSlot slot = buildSlot(codeId);
        adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    TTNativeExpressAd ad = list.get(0);
                    // Without a listener the ad is neither wrapped nor rendered.
                    if (listener != null) {
                        TtExpressAd expressAd = new TtExpressAd(ad, listener);
                        listener.onAdLoaded(expressAd);
                        // Rendering after onAdLoaded means the caller already holds the wrapper
                        // when onReady arrives through listener2.
                        expressAd.renderAd();
                    }
                } else {
                    if (listener != null) {
                        // A null or empty list is still reported, with code 999, so the caller
                        // gets a failure callback.
                        listener.onError(999, "加载广告为空");
                    }
                }
            }
        });
    }

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        if (adNative == null) {

            SdkManager sdkManager = SdkManager.getInstance();
            sdkManager.loadAdNative(new SdkManager.AdNativeCallback() {
                @Override
                public void onSuccess(TTAdNative ttAdNative) {
                    adNative = ttAdNative;
                    loadExpressAd(listener);
                }

                @Override
                public void fail(int i, String s) {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
            });

        } else {
            loadExpressAd(listener);
        }
    }

    @Override
    public String getTag() {
        return "tt_loader";
    }

}
