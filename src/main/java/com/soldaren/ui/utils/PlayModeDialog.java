/*
 * Dialog for choosing the play mode and a sleep timer, with a live mm:ss countdown. onCreate
 * registers timerListener with the shared SleepTimer and checks the radio buttons that match the
 * current timer mode and player mode. Only after that does it attach the change listeners, so
 * restoring the initial state sends no commands, toasts or analytics events. Changing either group
 * updates the player or the SleepTimer and logs a MobclickAgent event. Cancel and dismiss both
 * unregister timerListener from the singleton, and a second removal simply finds nothing to
 * remove.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.util.widget.XRadioGroup;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

import java.text.DecimalFormat;
import java.util.HashMap;

public class PlayModeDialog extends Dialog {
    private static final String TAG = "PlayModeDialog";
    private TextView countdownView;
    private RadioGroup playModeGroup;
    private XRadioGroup timerGroup;
    /**
     * Read once in onCreate to pick the initial radio button. The change listener writes to the
     * service directly and does not update this field.
     */
    private PlayerService.PlayMode playMode;

    public PlayModeDialog(Context context, int theme) {
        super(context, theme);
    }

    private SleepTimer.SleepTimerListener timerListener = new SleepTimer.SleepTimerListener() {
        @Override
        public void onTick2(long millisUntilFinished) {
            // For example, 754000 ms gives minute = 12 and second = (754000 - 720000) / 1000 = 34,
            // so the view shows "12:34". The "00" pattern pads single digits, so 5 minutes and 3
            // seconds shows "05:03".
            long minute = millisUntilFinished / 60000;
            long second = (millisUntilFinished - (int) minute * 60000L) / 1000;

            String str = new DecimalFormat("00").format(minute) + ":" + new DecimalFormat("00").format(second);
            countdownView.setText(str);
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_mode_layout);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        playModeGroup = (RadioGroup) findViewById(R.id.rg_play_mode);
        timerGroup = (XRadioGroup) findViewById(R.id.rg_timer);

        // Registered before the timer state is read, so an already running countdown updates
        // countdownView right away. addListener ignores the listener if it is already registered.
        SleepTimer.getInstance().addListener(timerListener);
        SleepTimer.SleepMode mode = SleepTimer.getInstance().getMode();

        switch (mode) {
            case close:
                timerGroup.check(R.id.timer_close);
                break;
            case minite15:
                timerGroup.check(R.id.timer_15m);
                break;
            case minite30:
                timerGroup.check(R.id.timer_30m);
                break;
            case minite45:
                timerGroup.check(R.id.timer_45m);
                break;
            default:
                break;
        }

        // Unlike PlayListDialog, this dereferences the player service without a null check.
        playMode = PlayerManager.getInstance().getPlayerService().getPlayMode();
        if (playMode == PlayerService.PlayMode.circle) {
            playModeGroup.check(R.id.play_circle);
        } else if (playMode == PlayerService.PlayMode.one_circle) {
            playModeGroup.check(R.id.play_one_circle);
        } else {
            playModeGroup.check(R.id.play_random);
        }

        playModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PlayerService.PlayMode mode;
                if (checkedId == R.id.play_circle) {
                    // The chosen mode is kept in the local variable so the analytics event below
                    // can report it through its toString.
                    PlayerManager.getInstance().getPlayerService().setPlayMode(mode = PlayerService.PlayMode.circle);
                    ToastUtils.show("顺序播放");
                } else if (checkedId == R.id.play_one_circle) {
                    PlayerManager.getInstance().getPlayerService().setPlayMode(mode = PlayerService.PlayMode.one_circle);
                    ToastUtils.show("单首循环");
                } else {
                    PlayerManager.getInstance().getPlayerService().setPlayMode(mode = PlayerService.PlayMode.random);
                    ToastUtils.show("随机播放");
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("mode", mode.toString());
                MobclickAgent.onEvent(RingDDApp.getContext(), "click_play_controller_mode", map);
            }
        });

        timerGroup.setOnCheckedChangeListener(new XRadioGroup.OnTimerCheckedListener() {
            @Override
            public void onCheckedChanged(XRadioGroup group, int checkedId) {
                // Registers again on every change because SleepTimer.stop() empties its listener
                // list. If the close option is picked, stop() then clears this fresh registration
                // too.
                SleepTimer.getInstance().addListener(timerListener);
                // Stays empty for an unknown id, and the analytics event is still sent with that
                // empty value.
                String time = "";
                switch (checkedId) {
                    case R.id.timer_close:
                        time = "close";
                        // INVISIBLE rather than GONE keeps the layout from shifting when the
                        // countdown hides.
                        countdownView.setVisibility(View.INVISIBLE);
                        SleepTimer.getInstance().stop();
                        break;
                    case R.id.timer_15m:
                        time = "15m";
                        countdownView.setVisibility(View.VISIBLE);
                        ToastUtils.show("设置成功，将于15分钟后停止播放");
                        // setMode cancels any running countdown first, so switching from 15 to 30
                        // minutes restarts the countdown from 30 minutes.
                        SleepTimer.getInstance().setMode(SleepTimer.SleepMode.minite15);
                        break;
                    case R.id.timer_30m:
                        time = "30m";
                        countdownView.setVisibility(View.VISIBLE);
                        ToastUtils.show("设置成功，将于30分钟后停止播放");
                        SleepTimer.getInstance().setMode(SleepTimer.SleepMode.minite30);
                        break;
                    case R.id.timer_45m:
                        time = "45m";
                        countdownView.setVisibility(View.VISIBLE);
                        ToastUtils.show("设置成功，将于45分钟后停止播放");
                        SleepTimer.getInstance().setMode(SleepTimer.SleepMode.minite45);
                        break;
                    default:
                        break;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("time", time);
                MobclickAgent.onEvent(RingDDApp.getContext(), "click_play_count_down_timer", map);
                Logger.d(TAG, "click count down timer, time:" + time);
            }
        });

        // A cancel is normally followed by a dismiss. The second removal finds nothing and leaves
        // the list unchanged.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.d(TAG, "oncancel");
                SleepTimer.getInstance().removeListener(timerListener);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.d(TAG, "ondismiss");
                SleepTimer.getInstance().removeListener(timerListener);
            }
        });
    }
}
