/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads.sdk.api, used instead of the
 * com.baidu:mobads AAR (its API version and Robolectric loading could not be matched here). Shared
 * parts: the main-thread poster and the plain coloured placeholder view.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class StandInAdSupport {
    static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    static final int ERROR_NO_AD_PLACE = 1040001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAdSupport() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    static boolean invalid(String adPlaceId) {
        return adPlaceId == null || adPlaceId.length() == 0;
    }

    static View placeholderView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }
}
