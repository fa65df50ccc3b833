/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. A placeholder splash ad: a plain coloured view; showing it in a container reports
 * onSplashAdShow (so does adding getSplashView() to a shown window, as the SDK's view does), a tap
 * reports onSplashAdClick, and after the countdown (COUNTDOWN_MS) it reports onSplashAdClose with
 * CLOSE_COUNTDOWN.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class StandInSplashAd extends StandInAds.Base implements CSJSplashAd {
    static final long COUNTDOWN_MS = 5000;
    static final int CLOSE_COUNTDOWN = 2;

    private final View view;
    private SplashAdListener listener;
    private boolean skipButtonHidden;
    private boolean closed;
    private boolean shown;

    StandInSplashAd(Context context) {
        view = StandInAds.placeholderView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick(StandInSplashAd.this);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // the exposure is reported once the view is on screen, after the caller's own setup
                StandInAds.post(new Runnable() {
                    @Override
                    public void run() {
                        reportShow();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public View getSplashView() {
        return view;
    }

    @Override
    public void hideSkipButton() {
        skipButtonHidden = true;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        reportShow();
    }

    private void reportShow() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        listener.onSplashAdShow(this);
        StandInAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closed && listener != null) {
                    closed = true;
                    listener.onSplashAdClose(StandInSplashAd.this, CLOSE_COUNTDOWN);
                }
            }
        }, COUNTDOWN_MS);
    }
}
