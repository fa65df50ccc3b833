/*
 * Answers on SDK 21 to 25 by sending a headset-hook press to the first active media session owned
 * by another app. Listing sessions needs the notification listener, so it first ensures
 * AboveAPI21NotifyMonitorService is running. The listing and the key press then run 300 ms later
 * on a Handler. The method returns before either happens.
 */
package com.soldaren.ringtone.show.helper;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import java.util.List;

class MediaSessionCallAnswerer implements CallAnswerer {

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void answer(@NonNull final Context context) {
    final MediaSessionManager mediaSessionManager =
        (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    //noinspection ConstantConditions
    if (mediaSessionManager == null) {
      return;
    }
    // android 5.0+ 保持使用mediasession的方式
    AboveAPI21NotifyMonitorService.ensureNotificationServiceRunning(context);
    // new Handler() binds to the calling thread's Looper, so answer must run on a thread that has
    // one, or construction throws.
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                try {
                  ComponentName compName =
                      new ComponentName(context, AboveAPI21NotifyMonitorService.class);
                  // The listener component serves as the caller's credential. If it is not an
                  // enabled listener, getActiveSessions throws SecurityException, which is printed
                  // and swallowed, so nothing is answered.
                  List<MediaController> mediaControllers =
                      mediaSessionManager.getActiveSessions(compName);
                  for (int i = 0; i < mediaControllers.size(); i++) {
                    MediaController mediaController = mediaControllers.get(i);
                    if (mediaController != null) {
                      // Sessions owned by this app are skipped. For example, with sessions [this
                      // app, dialer, player], only the dialer gets the press and then the loop
                      // stops.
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
            },
            300);
  }
}
