/*
 * Wraps one interaction express ad from the SDK as a LoadedAd and relays its callbacks. Unlike the
 * full-screen wrapper it keeps the load listener as listener2, because readiness is known only
 * after rendering: renderAd attaches this object as the interaction listener and starts render,
 * and onRenderSuccess then calls onReady, or onRenderFail onError. Clicks, shows and dismissals go
 * to the AdEventListener, and a dismissal also releases the ad.
 */
package ad.plugin;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;
import app.log.Logger;

public class TtExpressAd extends AdWrapper<TTNativeExpressAd>
        implements TTNativeExpressAd.AdInteractionListener {

    private static final String logTag = "TTPluginExpressAd";

    private AdLoadListener listener2;

    private boolean shown;

    TtExpressAd(TTNativeExpressAd ad, AdLoadListener listener) {
        super(ad);
        // Kept apart from the base class's event listener, which setListener replaces
        // independently.
        listener2 = listener;
    }

    @Override
    public void notifyWin(int price) {
        BiddingHelper.reportToutiaoWin(ad, price);
    }

    @Override
    public void notifyLoss(int price, LossReason reason) {
        BiddingHelper.reportToutiaoLoss(ad, price, reason);
    }

    @Override
    public int getPrice() {
        return BaiduBidding.nativeExpressEcpm(ad);
    }

    @Override
    public void show(Activity activity) {
        // Works once: shown is set afterwards, so repeated calls do nothing.
        if (ad != null && !shown) {
            ad.showInteractionExpressAd(activity);
            shown = true;
        }
    }

    @Override
    public String getPluginType() {
        return "tt";
    }

    void renderAd() {
        if (ad != null) {
            ad.setExpressInteractionListener(this);
            ad.render();
        }
    }

    /**
     * 广告被点击时回调
     */
    @Override
    public void onAdClicked(View view, int i) {
        Logger.debug(logTag, "onAdClicked: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * 广告关闭时回调
     */
    @Override
    public void onAdDismiss() {
        Logger.debug(logTag, "onAdDismiss: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClose();
        }
        // Runs after onAdClose so the listener sees the close before the references are cleared.
        release();
    }

    /**
     * 广告显示时回调
     */
    @Override
    public void onAdShow(View view, int i) {
        Logger.debug(logTag, "onAdShow: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.debug(logTag, "onRenderFail: ");
        if (listener2 != null) {
            listener2.onError(code, msg);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.debug(logTag, "onRenderSuccess: ");
        if (listener2 != null) {
            listener2.onReady();
        }
    }

    @Override
    public void release() {
        if (ad != null) {
            // Destroys the SDK ad before the base release, which then also clears the event
            // listener.
            ad.destroy();
            ad = null;
        }
        super.release();
    }
}
