/*
 * Receives media button broadcasts and turns them into calls on the PlayerService that
 * PlayerManager holds, ignoring events when no service exists. The next, previous and play/pause
 * keys act at once behind an ActionThrottle check. The headset hook key is decoded from its down
 * and up times, so long holds, medium holds and runs of short taps each map to an action. Tap
 * state lives in static fields and a static Handler, so it carries over between receiver
 * instances, and each new short tap replaces any action still pending from earlier taps.
 * updateMediaButtonRegistration adds or removes this class as the media button receiver through
 * reflection.
 */
package com.soldaren.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.soldaren.player.PlayerService;
import com.soldaren.util.ActionThrottle;
import com.soldaren.util.PlayerManager;

import java.lang.reflect.Method;

import app.log.Logger;

/*
播放控制的接收器。
 */

// 蓝牙耳机
public class MediaBtnReceiver extends BroadcastReceiver {
    final private String logTag = "MediaButtonReceiver";

    /**
     * Times are in milliseconds: a release at least LONG_PRESS_MS after the down is a long press,
     * one at most CLICK_WINDOW_MS after it is a short tap, and taps more than
     * MULTI_PRESS_WINDOW_MS apart start a new count.
     */
    private static final int LONG_PRESS_MS = 1000;
    private static final int CLICK_WINDOW_MS = 250;
    private static final int MULTI_PRESS_WINDOW_MS = 500;

    /**
     * This Handler is bound to the looper of the thread that first initialises the class and holds
     * the single pending tap action.
     */
    private static Handler handler = new Handler();

    /**
     * Hook-key press state is static so it survives between broadcasts handled by different
     * receiver instances.
     */
    private static long keyDownTime;

    private static long lastPressTime;

    private static int pressCount;

    private static boolean keyDown = false;

    public MediaBtnReceiver() {
    }

    public static void updateMediaButtonRegistration(Context context, boolean needRegistration) {
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            ComponentName myEventReceiver = new ComponentName(context, MediaBtnReceiver.class);
            if (needRegistration) {
                // The methods are looked up by name at run time; any failure, including a missing
                // method, is caught below and dropped without logging.
                Method m = AudioManager.class.getMethod("registerMediaButtonEventReceiver",
                        new Class[]{ComponentName.class});
                m.invoke(manager, myEventReceiver);
            } else {
                Method m = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver",
                        new Class[]{ComponentName.class});
                m.invoke(manager, myEventReceiver);
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (null == event) {
            return;
        }

        PlayerService service = PlayerManager.getInstance().getService();
        if (service == null) {
            return;
        }

        // Only ACTION_MEDIA_BUTTON intents are acted on, and only after the event and service
        // checks have passed.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            int keyCode = event.getKeyCode();
            int keyAction = event.getAction();
            long time = event.getEventTime();
            Logger.debug(logTag, time + ", KeyCode: " + keyCode + ", KeyAction:" + keyAction);
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    Logger.debug(logTag, "receive msg KEYCODE_MEDIA_PLAY_PAUSE");
                    if (keyAction == KeyEvent.ACTION_DOWN) {
                        // Repeated down events while the key is held keep the first down time, so
                        // the elapsed time covers the whole hold.
                        if (keyDown == false) {
                            keyDownTime = time;
                            keyDown = true;
                        }
                    } else if (keyAction == KeyEvent.ACTION_UP) {
                        // An up event with no recorded down is ignored, so a stray release is
                        // never measured against an old down time.
                        if (!keyDown) {
                            return;
                        }
                        Logger.debug(logTag, "up+" + time);

                        keyDown = false;
                        handlePlayPauseRelease(time, context);
                    }
                    break;
                // Here the stop key toggles the same way play/pause does, with no throttle check.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // 2: 播放中
                    if (service.getPlayState() == PlayerService.STATUS_PLAYING) {
                        service.pause();
                    } else {
                        service.resume();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Logger.debug(logTag, "receive msg KEYCODE_MEDIA_NEXT");
                    if (!ActionThrottle.isClickAllowed(logTag, MULTI_PRESS_WINDOW_MS)) { // 0.5秒保护
                        return;
                    }
                    Logger.debug(logTag, "play next");
                    service.playNext(false);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Logger.debug(logTag, "receive msg KEYCODE_MEDIA_PREVIOUS");
                    // This uses ActionThrottle's default window instead of MULTI_PRESS_WINDOW_MS.
                    if (!ActionThrottle.isClickAllowed(logTag)) {
                        return;
                    }
                    Logger.debug(logTag, "play previous");
                    service.playPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (!ActionThrottle.isClickAllowed(logTag, MULTI_PRESS_WINDOW_MS)) { // 0.5秒保护
                        return;
                    }

                    if (service.getPlayState() == PlayerService.STATUS_PLAYING) {
                        service.pause();
                    } else {
                        service.resume();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePlayPauseRelease(long time, final Context context) {
        final PlayerService service = PlayerManager.getInstance().getService();
        if (service == null) {
            return;
        }
        final long elapsed = time - keyDownTime;
        Logger.debug(logTag, "elapsed time: " + elapsed);
        // A down at 0 and an up at 1200 is a long press that goes straight to previous and clears
        // the tap count; an up at 600 falls in the middle band and toggles at once.
        if (elapsed >= LONG_PRESS_MS) {
            pressCount = 0;
            Logger.debug(logTag, "play_pre");
            service.playPrevious();
        } else if (elapsed <= CLICK_WINDOW_MS) {
            // The count restarts when this tap comes more than 500 ms after the last one. Taps at
            // 0, 200 and 400 give counts 1, 2 and 3: the toggle due near 500 is removed at 200,
            // the next due near 450 is removed at 400, and previous runs at about 650.
            if (time - lastPressTime > MULTI_PRESS_WINDOW_MS) {
                pressCount = 0;
            }
            pressCount++;
            lastPressTime = time;
            Logger.debug(logTag, "Press time:" + pressCount);

            // Each count removes the pending action of the previous count, so only the last action
            // in a run fires; a fourth quick tap matches no case and leaves the triple tap's
            // previous action scheduled.
            switch (pressCount) {
                case 3:
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // do what triple click does (if anything)
                                    Logger.info(logTag, "play previous");
                                    service.playPrevious();
                                }
                            }, CLICK_WINDOW_MS);
                    break;
                case 2:
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // do what double click does (if anything)
                                    Logger.info(logTag, "play next");
                                    service.playNext(false);
                                }
                            }, CLICK_WINDOW_MS);
                    break;
                case 1:
                    handler.removeCallbacksAndMessages(null);
                    // A single tap waits MULTI_PRESS_WINDOW_MS, which gives a second tap time to
                    // arrive and cancel it.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // do what single click does (toggle play/pause)
                                    Logger.info(logTag, "play or stop");
                                    togglePlayPause();
                                }
                            }, MULTI_PRESS_WINDOW_MS);

                    break;
                default:
                    break;
            }
        } else {
            // the button was held down and released so we toggle play/pause
            pressCount = 0;
            lastPressTime = time;

            Logger.debug(logTag, "playOrStop");
            togglePlayPause();
        }
    }

    // 单击的响应
    private void togglePlayPause() {
        // The service is looked up again at run time, since a delayed toggle may fire after the
        // service has gone.
        PlayerService service = PlayerManager.getInstance().getService();
        if (service == null) {
            return;
        }
        // 2: 播放中
        if (service.getPlayState() == PlayerService.STATUS_PLAYING) {
            service.pause();
        } else {
            service.resume();
        }
    }
}
