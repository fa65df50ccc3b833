/*
 * Drives one UnifiedInterstitialAD created with this object as its listener and turns its
 * callbacks into AdLoadListener calls and a GdtInterstitialAdHolder for the loaded ad. loadAd
 * stores the listener before starting the request, so receive, no-ad and render callbacks reach
 * the latest listener. currentAd holds the holder between receive and close: clicks and exposure
 * go to it, and closing notifies it, releases it and clears it.
 */
package ad.plugin;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import app.log.Logger;

class GdtInterstitialAdWrapper implements UnifiedInterstitialADListener {

    private static final String logTag = "UnifiedInterstitialADWr";

    private final UnifiedInterstitialAD interstitialAd;
    private AdLoadListener listener;
    /**
     * Set in onADReceive only when a listener exists; while null, clicks, exposure and close go
     * nowhere.
     */
    private GdtInterstitialAdHolder currentAd;

    GdtInterstitialAdWrapper(Activity activity, String codeId) {
        interstitialAd = new UnifiedInterstitialAD(activity, codeId, this);
    }

    void loadAd(AdLoadListener listener) {
        // Each call replaces the listener, so callbacks still pending from an earlier request
        // reach the new one.
        this.listener = listener;
        interstitialAd.loadAD();
    }

    @Override
    public void onADClicked() {
        Logger.debug(logTag, "onADClicked: ");
        if (currentAd != null) {
            currentAd.handleClick();
        }
    }

    @Override
    public void onADClosed() {
        Logger.debug(logTag, "onADClosed: ");
        if (currentAd != null) {
            currentAd.onAdClose();
            currentAd.release();
            currentAd = null;
        }
    }

    @Override
    public void onADExposure() {
        Logger.debug(logTag, "onADExposure: ");
        if (currentAd != null) {
            currentAd.onAdShow();
        }
    }

    @Override
    public void onADLeftApplication() {
        Logger.debug(logTag, "onADLeftApplication: ");
    }

    @Override
    public void onADOpened() {
        Logger.debug(logTag, "onADOpened: ");
    }

    @Override
    public void onADReceive() {
        Logger.debug(logTag, "onADReceive: ");
        if (listener != null) {
            // Each receive builds a fresh holder around the same shared interstitialAd.
            currentAd = new GdtInterstitialAdHolder(interstitialAd);
            listener.onAdLoaded(currentAd);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // A null AdError produces no callback.
        if (adError != null && listener != null) {
            int code = adError.getErrorCode();
            String msg = adError.getErrorMsg();
            Logger.debug(logTag, "onNoAD: code = " + code + " , msg = " + msg);
            listener.onError(code, msg);
        }
    }

    @Override
    public void onRenderFail() {
        Logger.debug(logTag, "onRenderFail: ");
        if (listener != null) {
            // Render failure is reported with code 0 and a fixed message.
            listener.onError(0, "Render fail.");
        }
    }

    @Override
    public void onRenderSuccess() {
        Logger.debug(logTag, "onRenderSuccess: ");
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onVideoCached() {
        Logger.debug(logTag, "onVideoCached: ");
    }
}
