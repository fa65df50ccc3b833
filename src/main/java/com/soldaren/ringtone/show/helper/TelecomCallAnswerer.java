/*
 * Answers on SDK 26 and up through TelecomManager.acceptRingingCall. If that throws, it falls back
 * to the media-session route. The fallback matches MediaSessionCallAnswerer's but runs
 * synchronously, with no delay between ensuring the listener and listing sessions.
 */
package com.soldaren.ringtone.show.helper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import java.util.List;

class TelecomCallAnswerer implements CallAnswerer {

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private void answerViaMediaSession(Context ctx) {
    final Context context = ctx;
    final MediaSessionManager mediaSessionManager =
        (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);

    //noinspection ConstantConditions
    if (mediaSessionManager == null) {
      return;
    }
    // android 5.0+ 保持使用mediasession的方式
    AboveAPI21NotifyMonitorService.ensureNotificationServiceRunning(context);

    try {
      ComponentName compName =
          new ComponentName(context, AboveAPI21NotifyMonitorService.class);
      List<MediaController> mediaControllers =
          mediaSessionManager.getActiveSessions(compName);
      for (int i = 0; i < mediaControllers.size(); i++) {
        MediaController mediaController = mediaControllers.get(i);
        if (mediaController != null) {
          // Only the first controller from another package receives the press. Sessions of this
          // app and null entries are skipped.
          if (!mediaController.getPackageName().equals(compName.getPackageName())) {
            // 只分发给第一个不属于本应用的媒体会话。
            KeyEvent eventDown =
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent eventUp =
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            mediaController.dispatchMediaButtonEvent(eventDown);
            mediaController.dispatchMediaButtonEvent(eventUp);
            break;
          }
        }
      }
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("MissingPermission")
  @Override
  public void answer(@NonNull final Context context) {
    // Below SDK 26 answer does nothing. CallOptionsHelper chooses this class only at 26 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      TelecomManager telecomManager =
          (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
      //noinspection ConstantConditions
      if (telecomManager == null) {
        return;
      }
      try {
        // Without the answer-calls permission this throws SecurityException, which is caught, and
        // the media-session route is tried instead.
        telecomManager.acceptRingingCall();
      } catch (Exception e) {
        e.printStackTrace();
        answerViaMediaSession(context);
      }
    }
  }
}
