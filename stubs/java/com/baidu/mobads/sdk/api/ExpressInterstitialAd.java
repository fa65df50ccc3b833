/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api, used instead of the
 * com.baidu:mobads AAR (its API version and Robolectric loading could not be matched here). An
 * interstitial, used by the app only for bidding; it bids nothing: its eCPM level is "".
 */
package com.baidu.mobads.sdk.api;

public class ExpressInterstitialAd {

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }
}
