/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). A placeholder
 * interstitial: loadAD answers received and rendered (onNoAD without a position id);
 * show(activity) shows a plain coloured full-screen dialog, reporting opened and exposure, a tap
 * as a click, and closed when it is closed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAdSupport;

public class UnifiedInterstitialAD extends LiteAbstractAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalidPosId(posId)) {
                    listener.onNoAD(new AdError(StandInAdSupport.ERROR_NO_POS_ID, "posId is empty"));
                    return;
                }
                listener.onADReceive();
                listener.onRenderSuccess();
                listener.onVideoCached();
            }
        });
    }

    public void show(Activity showActivity) {
        StandInAdSupport.showFullScreen(showActivity != null ? showActivity : activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
    }
}
