/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. A splash ad.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public interface CSJSplashAd extends TTClientBidding {
    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    View getSplashView();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void hideSkipButton();

    void setSplashAdListener(SplashAdListener listener);

    void showSplashView(ViewGroup container);
}
