/*
 * Contract for an ad component that is also a BaseView. It exposes the current ad, primary and
 * backup loaders, indexed access with a count, and checks on whether an ad can show for a style or
 * at a position. Requests go through callbacks, optionally with a count. Style and mode values are
 * plain int constants.
 */
package app.feedad;

import app.feedad.FeedAdManager.FeedAdItem;
import app.feedad.SearchAdManager.SearchAdItem;
import ad.draw.NativeDrawAd;
import ad.plugin.AdLoader;
import app.core.module.manager.BaseList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public interface AdService extends BaseList {

    int STYLE_SINGLE = 0x01;
    int STYLE_GROUP = 0x03;
    int STYLE_FULL = 0x05;

    int MODE_NONE = 0;
    int MODE_DEFAULT = 1;

    /**
     * Source retention means this annotation is dropped at compile time and is never visible
     * through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnly {

    }

    FeedAdItem getCurrentAd();

    AdLoader getPrimaryPlatform();

    AdLoader getBackupPlatform();

    SearchAdItem getSource();

    void registerListener(RewardAdCallback callback);

    NativeDrawAd getConfig();

    // 预加载 draw 视频广告
    void preloadDrawAd();

    ArrayList<BannerAd.BannerItem> getAdList();

    // 是否是竞价模式
    boolean isBidding();

    boolean canShow(FeedAdItem record, int style);

    boolean isEnabled();

    boolean canShowAt(FeedAdItem record, int position);

    void release2();

    void requestAdWithCount(RewardAdCallback callback, int count);

    void loadRewardAd(RewardAdCallback callback);

    FeedAdItem getAdAt(int index);

    int getCount();
}
