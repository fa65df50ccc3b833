package com.soldaren.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.soldaren.ringtone.RingDDApp;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return RingDDApp.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** 列表加载中/失败视图的边长：屏幕宽度 */
    public static int getLoadingViewSize() {
        return getScreenWidth();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
