/*
 * Wraps a received GDT unified interstitial ad as a LoadedAd. GdtInterstitialAdWrapper, the ad's
 * SDK listener, relays exposure, click and close here, and they go on to the AdEventListener set
 * through setListener. Bidding win, loss and price calls pass the ad to BiddingHelper and
 * BaiduBidding.
 */
package ad.plugin;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import ad.splash.BaiduBidding;
import ad.splash.BiddingHelper;
import ad.splash.LossReason;

class GdtInterstitialAdHolder extends AdWrapper<UnifiedInterstitialAD> {

    GdtInterstitialAdHolder(UnifiedInterstitialAD ad) {
        super(ad);
    }

    @Override
    public void notifyWin(int price) {
        BiddingHelper.reportGdtWin(ad, price);
    }

    @Override
    public void notifyLoss(int price, LossReason reason) {
        BiddingHelper.reportGdtLoss(ad, price, reason);
    }

    @Override
    public int getPrice() {
        return BaiduBidding.liteEcpm(ad);
    }

    @Override
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity);
        }
    }

    @Override
    public String getPluginType() {
        return "gdt";
    }

    void handleClick() {
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClick();
        }
    }

    void onAdShow() {
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    void onAdClose() {
        AdEventListener listener = getListener();
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
