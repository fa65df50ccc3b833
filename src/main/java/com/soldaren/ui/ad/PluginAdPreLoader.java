/*
 * Loads one ad in advance through the preload ad loader. When the loader reports ready, it hands
 * the ad to PluginAdActivity.startWithAd along with the application context. The loading flag
 * prevents a second preload while one is in flight, and it is cleared by onAdLoaded or onError.
 * Each listener instance keeps its loaded ad between onAdLoaded and onReady. Success and failure
 * are reported to Umeng under the same "plugin_ad" event id that PluginAdActivity uses.
 */
package com.soldaren.ui.ad;

import android.app.Activity;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import ad.plugin.AdLoader;
import ad.plugin.AdLoadListener;
import ad.plugin.LoadedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 预加载插屏广告
 */
class PluginAdPreLoader {

    private static final String TAG = "PluginAdPreLoader";

    /**
     * Cleared on load or error but not on ready, so a new preload can start between onAdLoaded and
     * onReady.
     */
    private boolean loading = false;

    void preload (Activity activity) {
        if (loading) {
            return;
        }
        loading = true;
        AdLoader loader = UserManager.getInstance().getPreloadAdLoader();
        loader.load(activity, new AdLoadListener() {

            // Belongs to this listener only; a ready callback that arrives with no loaded ad
            // launches nothing.
            private LoadedAd ad;

            @Override
            public void onReady() {
                Logger.debug(TAG, "onReadToShow: ");
                if (ad != null) {
                    // startWithAd does nothing while PluginAdActivity is launched; otherwise it
                    // stores the ad for that activity's onCreate.
                    PluginAdActivity.startWithAd(RingDDApp.getAppContext(), ad);
                }
            }

            @Override
            public void onAdLoaded(LoadedAd loadedAd) {
                Logger.debug(TAG, "onAdLoaded: ");
                loading = false;
                this.ad = loadedAd;
                String tag = loader.getTag();
                if (!StringUtils.isEmpty(tag)) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put(tag, "success");
                    MobclickAgent.onEvent(RingDDApp.getAppContext(), "plugin_ad", map);
                }
            }

            @Override
            public void onError(int error, String msg) {
                // 广告加载失败调用，可获取错误码和错误信息
                Logger.debug(TAG, "onError: code = " + error + " , message = " + msg);
                loading = false;
                String tag = loader.getTag();
                if (!StringUtils.isEmpty(tag)) {
                    Map<String, String> map = new HashMap<>(2);
                    map.put(tag, "error");
                    // For example, code 3 with tag "x" sends {x=error, x_error=3}.
                    map.put(tag + "_error", "" + error);
                    MobclickAgent.onEvent(RingDDApp.getAppContext(), "plugin_ad", map);
                }
            }
        });
    }
}
