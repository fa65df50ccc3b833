/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). SDK start-up: keeps the
 * app id and starts following the resumed activity, in which the full-screen placeholder ads are
 * shown.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.StandInAdSupport;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
        StandInAdSupport.watchActivities(context);
    }
}
