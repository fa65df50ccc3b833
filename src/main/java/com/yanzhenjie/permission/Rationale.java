/*
 * Shown before the system is asked again, when the user has already refused a permission; it must
 * end by calling execute or cancel on the executor.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {

    /**
     * 向用户说明为什么需要该权限。
     */
    void showRationale(Context context, T data, RequestExecutor executor);
}
