/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api, used instead of the
 * com.baidu:mobads AAR (its API version and Robolectric loading could not be matched here). A
 * placeholder splash ad: load answers loaded and cached (failed without an ad place id); show puts
 * a plain coloured view in the container, reports present, a tap as a click, and dismissed after
 * the countdown (COUNTDOWN_MS). It bids nothing: its eCPM level is "".
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    public static final long COUNTDOWN_MS = 5000;
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private String appSid;
    private int bidFloor;
    private boolean destroyed;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void load() {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalid(adPlaceId)) {
                    listener.onAdFailed("ad place id is empty");
                    return;
                }
                listener.onADLoaded();
                listener.onAdCacheSuccess();
            }
        });
    }

    public void show(ViewGroup container) {
        if (container == null || destroyed) {
            return;
        }
        View view = StandInAdSupport.placeholderView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
        StandInAdSupport.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdDismissed();
                }
            }
        }, COUNTDOWN_MS);
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    public void destroy() {
        destroyed = true;
    }
}
