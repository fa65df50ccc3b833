package com.soldaren.util;

import android.content.Context;

/**
 * 设置默认拨号应用的悬浮提示只展示一次
 */
public class DialerTipManager {
    private static final String PREF_TIP_SHOWN = "pref_dialer_overlay_tip_shown";
    private static final DialerTipManager instance = new DialerTipManager();

    public static DialerTipManager getInstance() {
        return instance;
    }

    /**
     * 返回提示此前是否已展示过；首次调用时记为已展示并返回 false
     */
    public boolean canShowTip(Context context) {
        boolean shown = PrefsHelper.getBoolean(context, PREF_TIP_SHOWN, false);
        if (!shown) {
            PrefsHelper.putBoolean(context, PREF_TIP_SHOWN, true);
        }
        return shown;
    }
}
