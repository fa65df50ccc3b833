/*
 * Holds a device check for vivo builds on SDK 25 that report one specific OS display id.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.soldaren.ringtone.util.SystemProp;

class VivoCallRejector implements CallRejector {

  /** 是否为 Android 7.1 上的 vivo Funtouch OS 3.1。 */
  public static boolean isVivoFuntouchOs() {
    // True only when all three match exactly. A missing property never equals the expected id.
    return Build.MANUFACTURER.equals("vivo")
        && TextUtils.equals(SystemProp.get("ro.vivo.os.build.display.id", ""), "Funtouch OS_3.1")
        && Build.VERSION.SDK_INT == 25;
  }

  @Override
  public boolean reject(@NonNull Context context) {
    return false;
  }
}
