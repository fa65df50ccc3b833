/*
 * Defines a chainable request: callers set the rationale and the granted and denied actions, then
 * call start to run it.
 */
package com.yanzhenjie.permission.request;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

public interface Request2 {

    /**
     * 确定要跳转到权限界面让用户修改授权提示内容
     */

    Request2 setRationale(Rationale<Void> rationale);

    /**
     * 没有完全同意权限时，该函数内的方法被调用
     */
    Request2 setDenied(Action<Void> listener);


    Request2 setGranted(Action<Void> listener);

    /**
     * 开始权限请求
     */
    void start();

}
