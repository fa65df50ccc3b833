/*
 * Runs a task on the main thread after a delay, as the settings requests do when they recheck a
 * permission after the user comes back from the settings screen.
 */
package com.yanzhenjie.permission.rom;

import android.os.Handler;
import android.os.Looper;

public class DelayedHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void runDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
