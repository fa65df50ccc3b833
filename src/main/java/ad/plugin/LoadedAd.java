/*
 * One ad that a loader has fetched and that waits to be shown: AdWrapper wraps each SDK's ad as
 * one of these. Written from its callers (the plugin ad activities and the loaders).
 */
package ad.plugin;

import android.app.Activity;

import ad.splash.LossReason;

/**
 * 加载成功的广告
 */
public interface LoadedAd {

    /**
     * 设置广告事件监听器
     */
    void setListener(AdEventListener listener);

    /**
     * 竞价成功时通知广告平台
     */
    void notifyWin(int price);

    /**
     * 竞价失败时通知广告平台
     */
    void notifyLoss(int price, LossReason reason);

    /**
     * 广告的价格
     */
    int getPrice();

    /**
     * 展示广告
     */
    void show(Activity activity);

    /**
     * 广告的类型标记，用来区分不同的广告平台
     */
    String getPluginType();

    /**
     * 释放广告资源
     */
    void release();
}
