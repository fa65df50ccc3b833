/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). Native video events.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoStop();

    void onVideoClicked();
}
