/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. The placeholder full-screen ads: an interstitial, a full-screen video and a rewarded
 * video, each shown as a plain coloured full-screen dialog. Showing reports onAdShow, a tap on it
 * the click, and closing it ends the "video": complete, then (rewarded) reward verified and
 * arrived, then closed.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

final class StandInFullScreenAds {
    private StandInFullScreenAds() {
    }

    static class Express extends StandInAds.Base implements TTNativeExpressAd {
        private final Context context;
        private AdInteractionListener listener;
        private View view;
        private Dialog dialog;

        Express(Context context) {
            this.context = context;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            view = StandInAds.placeholderView(context);
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, 0, 0);
                    }
                }
            });
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            dialog = StandInAds.showFullScreen(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialog = null;
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }
            });
            if (listener != null) {
                listener.onAdShow(view, getInteractionType());
            }
        }

        @Override
        public void destroy() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    static class FullScreenVideo extends StandInAds.Base implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
            StandInAds.showFullScreen(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onAdClose();
                    }
                }
            });
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }

    static class RewardVideo extends StandInAds.Base implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            StandInAds.showFullScreen(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onRewardVerify(true, 0, "", 0, "");
                        listener.onRewardArrived(true, 0, new Bundle());
                        listener.onAdClose();
                    }
                }
            });
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
