/*
 * The callback a permission request runs with its result: the permissions granted or denied for a
 * runtime request, nothing (Void) for a settings request.
 */
package com.yanzhenjie.permission;

public interface Action<T> {

    /**
     * 权限请求的结果回调。
     */
    void onAction(T data);
}
