/*
 * Treats permission_auto_start as the only supported key, with its state taken from the stored
 * preference through the base class. Show-when-locked and background start are unsupported, so
 * hasPermission returns true for them before their false state methods come into play.
 */
package com.yanzhenjie.permission.special;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 只支持自启动权限，其状态取自保存的设置。
 */
public class PlainChecker extends AbstractSpecialChecker {

    @Override
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        return super.isAutoStartEnabled(context);
    }

    @Override
    protected boolean isAutoStartSupported(@NonNull Context context) {
        return true;
    }

    @Override
    protected boolean isDisplayWhenLockSupported(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean canShowWhenLocked(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean isBgStartSupported(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean canBgStartActivity(@NonNull Context context) {
        return false;
    }
}
