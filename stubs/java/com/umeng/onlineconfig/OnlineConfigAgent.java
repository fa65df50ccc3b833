/*
 * Stand-in for Umeng's online config (com.umeng.onlineconfig, not on Maven Central). The online
 * parameters cannot be fetched here; like the SDK, getConfigParams answers from the parameters
 * kept from its last update, in the shared preferences "onlineconfig_agent_online_setting_<package>".
 * Nothing fills them, so a parameter not set there answers "" (not set), which leaves each caller
 * on its default.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public String getConfigParams(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        return context.getSharedPreferences("onlineconfig_agent_online_setting_" + context.getPackageName(),
                Context.MODE_PRIVATE).getString(key, "");
    }
}
