/*
 * Handed to a Rationale: execute goes on with the request, cancel gives it up, which reports the
 * permissions as denied.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {

    /**
     * 继续执行请求。
     */
    void execute();

    /**
     * 取消请求。
     */
    void cancel();
}
