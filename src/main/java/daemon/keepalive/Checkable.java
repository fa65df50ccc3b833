package daemon.keepalive;

import android.content.Context;

/**
 * 进程状态检测
 */
public interface Checkable {

    /**
     * 执行检测动作
     */
    void check(Context context);
}
