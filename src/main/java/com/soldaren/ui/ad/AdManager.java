/*
 * Counts video plays and, once the count passes a configured gap (default 8), asks AdShowPolicy to
 * show the type-12 plugin ad. The singleton registers itself as a listener when built, so any
 * plugin ad shown through AdShowPolicy resets the count to zero.
 */
package com.soldaren.ui.ad;

import com.soldaren.util.ConfigManager;

import app.log.Logger;

public class AdManager implements AdShowPolicy.AdShowListener{
    private static final String TAG = "VideoPluginAdControl";
    private final int videoGap;
    private int showCount;                      //统计视频播放之后，插件广告是否应该弹出

    public static AdManager getInstance(){
        return SingletonHolder.instance;
    }

    @Override
    public void onPluginAdShow() {
        Logger.debug(TAG,"onPluginAdShow count reset.");
        showCount = 0;
    }

    public void addVideoCount(){
        showCount++;
        Logger.debug(TAG,"addVideoCount count = " + showCount );
        // With the default gap of 8, the ninth play is the first to request the ad. Each later
        // play requests it again until onPluginAdShow resets the count.
        if (showCount > videoGap){
            AdShowPolicy.showVideoPluginAd(AdShowPolicy.AD_TYPE_12);
        }
    }

    private AdManager(){
        AdShowPolicy.addListener(this);
        videoGap = ConfigManager.getInstance().getInt("plugin_ad2_video_gap", 8);
    }

    private static class SingletonHolder {
        private static AdManager instance = new AdManager();
    }
}
