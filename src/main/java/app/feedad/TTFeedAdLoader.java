/*
 * Wraps one feed-ad request slot for a single code id and lets only one load run at a time.
 * loadAd() sets a loading flag and passes the slot to TTAdNative.loadFeedAd. Either SDK callback
 * clears the flag and then forwards the error or the ad list to the caller's FeedAdCallback.
 */
package app.feedad;

import app.log.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * Desc: 封装穿山甲信息流广告加载
 */

public class TTFeedAdLoader {

    private final String TAG = "TTFeedAdData";

    private TTAdNative adNative;
    private AdSlot adSlot;
    private final String codeId;
    private FeedAdCallback listener;

    public interface FeedAdCallback {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> list);
    }

    private boolean loading = false;

    public TTFeedAdLoader(TTAdNative adNative, String codeId, FeedAdCallback listener) {
        this.codeId = codeId;
        this.listener = listener;
        this.adNative = adNative;

        // The slot is built once per loader and reused for every loadAd(): deep links on, images
        // requested at 640 by 320, and three ads per request.
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3)
                    .build();
        }
    }

    public void loadAd() {
        // A call while a request is pending does not start another; it reports code 0 with a busy
        // message through onError instead.
        if (loading) {
            if (listener != null) {
                listener.onError(0, "正在加载广告");
            }
            return;
        }

        loading = true;

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.debug(TAG, "onError: " + message + "code - " + code);

                // The flag is cleared before forwarding, so the callback may start the next load
                // right away.
                loading = false;
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                loading = false;
                if (listener != null) {
                    listener.onFeedAdLoad(list);
                }
            }
        });
    }
}
