/*
 * Process-wide sleep timer that pauses the player when a 15, 30 or 45 minute countdown ends.
 * setMode cancels any current countdown and starts a new SleepCountDown that ticks once a second.
 * Each tick and the finish are fanned out to the registered SleepTimerListeners. When the
 * countdown finishes, mode goes back to close and the player is paused if it exists. stop()
 * cancels only when a countdown exists, and it also drops every listener, so callers must register
 * again afterward.
 */
package com.soldaren.ui.utils;

import android.os.CountDownTimer;

import com.soldaren.player.PlayerService;
import com.soldaren.util.PlayerManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 实现定时停止播放功能
 */
public class SleepTimer {
    private ArrayList<SleepTimerListener> listeners = new ArrayList<>();
    private SleepCountDown countDownTimer;
    private SleepMode mode = SleepMode.close;

    private SleepTimer() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final SleepTimer INSTANCE = new SleepTimer();
    }

    public static SleepTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addListener(SleepTimerListener listener) {
        boolean contain = false;
        // Matches by equals, so adding the same listener twice leaves one entry. Repeated calls
        // from PlayModeDialog therefore do not cause double ticks.
        for (SleepTimerListener timerListener : listeners) {
            if (timerListener.equals(listener)) {
                contain = true;
            }
        }
        if (!contain) {
            listeners.add(listener);
        }
    }

    public synchronized void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mode = SleepMode.close;
            countDownTimer = null;
            // Also removes listeners such as dialogs that are still open, which is why
            // PlayModeDialog registers again after each timer choice.
            listeners.clear();
        }
    }

    public SleepMode getMode() {
        return mode;
    }

    /**
     * Removes every entry equal to the listener. A listener that is not present is ignored.
     */
    public synchronized void removeListener(SleepTimerListener listener) {
        Iterator<SleepTimerListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (listener.equals(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * For example, minite15 starts a countdown of 1000 * 60 * 15 = 900000 ms with 1000 ms ticks.
     * close only cancels the previous countdown and starts nothing.
     */
    public void setMode(SleepMode mode) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.mode = mode;
        switch (mode) {
            case close:
                break;
            case minite15:
                countDownTimer = new SleepCountDown(1000 * 60 * 15, 1000);
                countDownTimer.start();
                break;
            case minite30:
                countDownTimer = new SleepCountDown(1000 * 60 * 30, 1000);
                countDownTimer.start();
                break;
            case minite45:
                countDownTimer = new SleepCountDown(1000 * 60 * 45, 1000);
                countDownTimer.start();
                break;
            default:
                break;
        }
    }

    private class SleepCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SleepCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reset before the listeners are notified, so getMode already reports close inside
            // their onFinish callbacks.
            mode = SleepMode.close;
            PlayerService player = PlayerManager.getInstance().getPlayerService();
            if (player != null) {
                player.pause();
            }

            for (SleepTimerListener listener : listeners) {
                listener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Forwards the remaining time, which PlayModeDialog turns into its mm:ss label.
            for (SleepTimerListener listener : listeners) {
                listener.onTick2(millisUntilFinished);
            }
        }
    }

    public interface SleepTimerListener {
        /**
         * 每一秒钟调用一次
         * @param millisUntilFinished millis
         */
        void onTick2(long millisUntilFinished);

        void onFinish();
    }

    public enum SleepMode {
        close,
        minite15,
        minite30,
        minite45
    }
}
