/*
 * What a platform ad source implements: setup, loading, failure reports and handing out ads.
 */
package app.feedad;

import android.support.annotation.g0;

/**
 * 基础广告接口
 */

public interface AdSource {

    void init(String appId, @g0 String filePrefix);

    void loadAd();

    void onLoadFailed(int code, String reason);

    @Deprecated
    AdItem pollAd();

    void requestAd(RewardAdCallback callback);
}
