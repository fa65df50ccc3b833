package com.yanzhenjie.permission.special;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 用于检测特殊权限。
 */
public interface SpecialPermissionChecker {

    /**
     * 当前系统是否支持该权限？
     *
     * @param permission 查询的指定权限。
     */
    boolean isSupported(@NonNull Context context, String permission);

    /**
     * 拥有特殊权限？
     *
     * @param permission 查询指定的权限是否已经被赋予？
     */
    boolean hasPermission(@NonNull Context context, String permission);
}
