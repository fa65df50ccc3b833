/*
 * Wraps a loaded full-screen video ad from the SDK as a LoadedAd. The constructor registers this
 * object as the ad's interaction listener, so each SDK event is logged and relayed to the
 * AdEventListener set through setListener, with the video bar click mapped to onAdClick. Bidding
 * win, loss and price calls pass the wrapped ad to the BiddingHelper and BaiduBidding helpers.
 */
package ad.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;
import app.log.Logger;

public class TtFullScreenAd extends AdWrapper<TTFullScreenVideoAd>
        implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private static final String logTag = "TTPluginAd";

    public TtFullScreenAd(TTFullScreenVideoAd ad) {
        super(ad);
        // Events flow from construction on; any that arrive before setListener are dropped by the
        // null checks below.
        ad.setFullScreenVideoAdInteractionListener(this);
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
        return BaiduBidding.fullScreenVideoEcpm(ad);
    }

    @Override
    public void show(Activity activity) {
        // show works once and then clears ad, so repeated calls do nothing and notifyWin,
        // notifyLoss and getPrice must come before it to see the ad.
        if (ad != null) {
            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            ad = null;
        }
    }

    @Override
    public String getPluginType() {
        return "tt_new";
    }

    @Override
    public void onAdClose() {
        Logger.debug(logTag, "onAdClose: ");
        // getListener returns null before setListener and after release, hence the check in every
        // callback.
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onAdShow() {
        Logger.debug(logTag, "onAdShow: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.debug(logTag, "onAdVideoBarClick: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onSkippedVideo() {
        Logger.debug(logTag, "onSkippedVideo: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }

    @Override
    public void onVideoComplete() {
        Logger.debug(logTag, "onVideoComplete: ");
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onVideoComplete();
        }
    }
}
