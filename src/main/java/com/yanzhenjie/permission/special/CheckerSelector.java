/*
 * Picks one delegate checker at construction from the RomUtils checks and forwards both interface
 * calls to it unchanged.
 */
package com.yanzhenjie.permission.special;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yanzhenjie.permission.rom.RomUtils;

/**
 * 根据 ROM 选择相应的检测类。
 */
public class CheckerSelector implements SpecialPermissionChecker {

    /**
     * Set once in the constructor and never replaced, so every call on this instance uses the same
     * delegate.
     */
    private SpecialPermissionChecker checker;

    /**
     * The checks run in this order and the first one that returns true wins. If none match, the
     * instance gets LegacyChecker.
     */
    public CheckerSelector() {
        if (RomUtils.isMiui()) {
            checker = new AppOpsChecker();
        } else if (RomUtils.isVivo()) {
            checker = new VivoChecker();
        } else if (RomUtils.isOppo()) {
            checker = new PlainChecker();
        } else if (RomUtils.isEmui()) {
            checker = new GenericChecker();
        } else if (RomUtils.isFlyme()) {
            checker = new FallbackChecker();
        } else {
            checker = new LegacyChecker();
        }
    }

    @Override
    public boolean isSupported(@NonNull Context context, String permission) {
        return checker.isSupported(context, permission);
    }

    @Override
    public boolean hasPermission(@NonNull Context context, String permission) {
        return checker.hasPermission(context, permission);
    }
}
