/*
 * Counts 500 ms ticks on the main looper and calls TimeoutCallback once 30 seconds pass without
 * stop being called.
 */
package com.soldaren.ui.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedTimeoutHandler extends Handler {
  private final int TIMEOUT_MS = 30000;
  private final int CHECK_INTERVAL_MS = 500;
  private final int MSG_CHECK = 1;
  private final TimeoutCallback timeoutCallback;

  private int elapsedMs = 0;
  private boolean running = false;

  DelayedTimeoutHandler(TimeoutCallback callback) {
    super(Looper.getMainLooper());
    this.timeoutCallback = callback;
  }

  void stop() {
    running = false;
    elapsedMs = 0;
    removeMessages(MSG_CHECK);
  }

  void start() {
    this.running = true;
    this.elapsedMs = 0;
    sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
  }

  /**
   * Each tick adds 500 ms, so the 60th tick reaches 30,000 ms, which is no longer below the limit:
   * the handler stops and fires the callback. If running is false, the tick resets the counter
   * instead of posting another.
   */
  @Override
  public void handleMessage(Message msg) {
    if (msg.what == MSG_CHECK) {
      elapsedMs += CHECK_INTERVAL_MS;
      if (elapsedMs < TIMEOUT_MS) {
        if (running) {
          sendEmptyMessageDelayed(MSG_CHECK, 500);
        } else {
          stop();
        }
      } else {
        // 超时
        stop();
        if (timeoutCallback != null) {
          timeoutCallback.onTimeout();
        }
      }
    }
  }

  interface TimeoutCallback {
    void onTimeout();
  }
}
