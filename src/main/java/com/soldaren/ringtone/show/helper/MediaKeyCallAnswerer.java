/*
 * Answers on SDK 19 and 20 by sending a headset-hook press through AudioManager, the input a wired
 * headset button produces.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

class MediaKeyCallAnswerer implements CallAnswerer {

  @Override
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public void answer(@NonNull Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager == null) {
      return;
    }

    // 模拟耳机按键的按下与抬起
    KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
    KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
    // The down event goes before the up event so receivers see one complete press. Nothing reports
    // whether a call was actually answered.
    audioManager.dispatchMediaKeyEvent(eventDown);
    audioManager.dispatchMediaKeyEvent(eventUp);
  }
}
