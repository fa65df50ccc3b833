/*
 * Supports permission_auto_start alone, with its state read from the stored preference in the base
 * class. The lock-screen and background-start keys are unsupported, so hasPermission reports them
 * as granted without ever calling the methods below that return false.
 */
package com.yanzhenjie.permission.special;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 只支持自启动权限，其状态取自保存的设置。
 */
public class FallbackChecker extends AbstractSpecialChecker {

    @Override
    protected boolean canShowWhenLocked(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean canBgStartActivity(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean isDisplayWhenLockSupported(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean isBgStartSupported(@NonNull Context context) {
        return false;
    }

    @Override
    protected boolean isAutoStartSupported(@NonNull Context context) {
        return true;
    }

    @Override
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        return super.isAutoStartEnabled(context);
    }
}
