/*
 * Stand-in for Umeng's online config (com.umeng.onlineconfig, not on Maven Central). The online
 * parameters cannot be fetched, so every parameter answers "" (not set), which leaves each
 * caller on its default.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
