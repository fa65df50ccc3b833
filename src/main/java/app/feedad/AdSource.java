/*
 * What a platform ad source implements: setup, loading, failure reports and handing out ads.
 */
package app.feedad;

import android.support.annotation.Nullable;

/**
 * 基础广告接口
 */

public interface AdSource {

    void init(String appId, @Nullable String filePrefix);

    void loadAd();

    void onLoadFailed(int code, String reason);

    @Deprecated
    AdItem pollAd();

    void requestAd(RewardAdCallback callback);
}
