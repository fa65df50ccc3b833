/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). A placeholder rewarded
 * video: loadAD answers loaded and cached (onError without a position id); showAD shows a plain
 * coloured full-screen dialog in the resumed activity, reporting show and exposure, a tap as a
 * click, and on closing it video complete, the reward, then close. It can be shown once.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAdSupport;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends LiteAbstractAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalidPosId(posId)) {
                    listener.onError(new AdError(StandInAdSupport.ERROR_NO_POS_ID, "posId is empty"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showAD() {
        showAD(context instanceof Activity ? (Activity) context : StandInAdSupport.currentActivity());
    }

    public void showAD(Activity activity) {
        if (activity == null) {
            listener.onError(new AdError(4014, "no activity to show the ad in"));
            return;
        }
        shown = true;
        StandInAdSupport.showFullScreen(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "_" + System.currentTimeMillis());
                listener.onReward(reward);
                listener.onADClose();
            }
        });
        listener.onADShow();
        listener.onADExpose();
    }
}
