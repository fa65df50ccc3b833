/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). The native ad loader:
 * loadData(count) answers on the main thread with that many placeholder ads (onNoAD without a
 * position id). Each placeholder has a fixed title and no images (pattern 2_IMAGE = 1, a plain
 * picture ad); binding it to the app's container reports the exposure once on screen and each tap
 * on a click view as a click. Binding a media view puts a plain coloured view in it and reports
 * the video as initialised: there is no video.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAdSupport;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    public static final int AD_PATTERN_TYPE_2_IMAGE = 1;
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalidPosId(posId)) {
                    listener.onNoAD(new AdError(StandInAdSupport.ERROR_NO_POS_ID, "posId is empty"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new PlaceholderData());
                }
                listener.onADLoaded(ads);
            }
        });
    }

    private static class PlaceholderData implements NativeUnifiedADData {
        private NativeADEventListener eventListener;
        private DownloadConfirmListener downloadConfirmListener;
        private boolean destroyed;

        @Override
        public String getTitle() {
            return "Ad";
        }

        @Override
        public String getDesc() {
            return "Placeholder ad";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public List<String> getImgList() {
            return new ArrayList<>();
        }

        @Override
        public int getAdPatternType() {
            return AD_PATTERN_TYPE_2_IMAGE;
        }

        @Override
        public int getECPM() {
            return 0;
        }

        @Override
        public void sendWinNotification(int price) {
        }

        @Override
        public void sendLossNotification(int price, int reason, String winAdnId) {
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams,
                                 List<View> clickViews) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    if (v != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (eventListener != null && !destroyed) {
                                    eventListener.onADClicked();
                                }
                            }
                        });
                    }
                }
            }
            if (container != null) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null && !destroyed) {
                            eventListener.onADExposed();
                        }
                    }
                });
            }
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
            if (mediaView != null) {
                mediaView.removeAllViews();
                mediaView.addView(StandInAdSupport.placeholderView(mediaView.getContext()),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (listener != null) {
                listener.onVideoInit();
            }
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void setDownloadConfirmListener(DownloadConfirmListener listener) {
            this.downloadConfirmListener = listener;
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
