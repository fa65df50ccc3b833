/*
 * Supports permission_auto_start only when both RomUtils.isOnePlus and RomUtils.isSamsung return
 * false, and reads its state from the stored preference. When either returns true, the key is
 * unsupported and hasPermission reports it granted, the same as for the lock-screen and
 * background-start keys, which are never supported.
 */
package com.yanzhenjie.permission.special;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.rom.RomUtils;

/**
 * 大部分 ROM 使用此类检测权限。
 */
public class LegacyChecker extends AbstractSpecialChecker {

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
    protected boolean isAutoStartEnabled(@NonNull Context context) {
        return super.isAutoStartEnabled(context);
    }

    @Override
    protected boolean isAutoStartSupported(@NonNull Context context) {
        // For example, if isSamsung is true, auto-start is unsupported and
        // hasPermission("permission_auto_start") returns true.
        return !RomUtils.isOnePlus() && !RomUtils.isSamsung();
    }
}
