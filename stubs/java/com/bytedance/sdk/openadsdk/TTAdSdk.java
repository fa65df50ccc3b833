/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. init keeps the settings; start reports success on the main thread once init was
 * called, else fail; getAdManager gives the loader factory (null before a successful start).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static volatile TTAdManager adManager;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return true;
    }

    public static void start(final Callback callback) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    callback.fail(4000, "TTAdSdk.init was not called");
                    return;
                }
                adManager = new TTAdManager() {
                    @Override
                    public TTAdNative createAdNative(Context context) {
                        return new StandInAdNative(context);
                    }
                };
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
