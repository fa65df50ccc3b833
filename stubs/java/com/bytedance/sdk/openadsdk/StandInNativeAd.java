/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. A placeholder feed or draw ad: a plain coloured view with a fixed title; registering
 * views reports onAdShow once the container is on screen and a click on a registered view as
 * onAdClicked (onAdCreativeClick for creative views).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandInNativeAd extends StandInAds.Base implements TTDrawFeedAd {
    private final Context context;
    private View adView;
    private boolean canInterruptVideoPlay;

    StandInNativeAd(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return "Ad";
    }

    @Override
    public String getDescription() {
        return "Placeholder ad";
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(0, 0, null);
    }

    @Override
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    @Override
    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = StandInAds.placeholderView(context);
        }
        return adView;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAdClicked(view, StandInNativeAd.this);
                            }
                        }
                    });
                }
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                if (v != null && (clickViews == null || !clickViews.contains(v))) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAdCreativeClick(view, StandInNativeAd.this);
                            }
                        }
                    });
                }
            }
        }
        if (container != null && listener != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(StandInNativeAd.this);
                }
            });
        }
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterruptVideoPlay = canInterrupt;
    }
}
