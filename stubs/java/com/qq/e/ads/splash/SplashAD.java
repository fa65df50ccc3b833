/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). A placeholder splash
 * ad: fetchAdOnly answers onADLoaded (onNoAD without a position id); showAd puts a plain coloured
 * view in the container, reports present and exposure, ticks each second, reports a tap as a
 * click, and dismisses when the countdown (COUNTDOWN_MS) is over.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAdSupport;

public class SplashAD extends LiteAbstractAD {
    public static final long COUNTDOWN_MS = 5000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private long remaining;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalidPosId(posId)) {
                    listener.onNoAD(new AdError(StandInAdSupport.ERROR_NO_POS_ID, "posId is empty"));
                } else {
                    listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (container == null) {
            return;
        }
        View view = StandInAdSupport.placeholderView(activity);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        remaining = COUNTDOWN_MS;
        tick();
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (remaining <= 0) {
            dismissed = true;
            listener.onADDismissed();
            return;
        }
        listener.onADTick(remaining);
        remaining -= 1000;
        StandInAdSupport.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
