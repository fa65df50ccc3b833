/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api, used instead of the
 * com.baidu:mobads AAR (its API version and Robolectric loading could not be matched here). The
 * feed ad loader: loadFeedAd answers on the main thread with one placeholder ad (onNativeFail
 * without an ad place id). A placeholder has a fixed title and no images, stays available for
 * AVAILABLE_MS, reports its exposure once its container is on screen and each tap on a click view
 * as a click.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    public static final long AVAILABLE_MS = 30 * 60 * 1000L;
    private final Context context;
    private final String adPlaceId;
    private String appSid;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        StandInAdSupport.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAdSupport.invalid(adPlaceId)) {
                    listener.onNativeFail(StandInAdSupport.ERROR_NO_AD_PLACE, "ad place id is empty");
                    return;
                }
                List<NativeResponse> ads = new ArrayList<>();
                ads.add(new Placeholder(System.currentTimeMillis()));
                listener.onNativeLoad(ads);
            }
        });
    }

    private static class Placeholder implements NativeResponse {
        private final long loadTime;

        Placeholder(long loadTime) {
            this.loadTime = loadTime;
        }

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
        public String getImageUrl() {
            return null;
        }

        @Override
        public List<String> getMultiPicUrls() {
            return Collections.emptyList();
        }

        @Override
        public boolean isAdAvailable(Context context) {
            return System.currentTimeMillis() - loadTime < AVAILABLE_MS;
        }

        @Override
        public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                               final AdInteractionListener listener) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    if (v != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onAdClick();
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
                        listener.onADExposed();
                    }
                });
            }
        }
    }
}
