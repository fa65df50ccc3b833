/*
 * Ends a ringing call by trying several routes in order and returns true on the first one that
 * reports success. On SDK 28 and up it tries TelecomManager.endCall directly, then the same method
 * looked up by reflection. Above 28 it stops there. On 28 and below it gets ITelephony from the
 * hidden ServiceManager and calls endCall. When that throws, it falls back to the Telecom or
 * reflective route.
 */
package com.soldaren.ringtone.show.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.telecom.TelecomManager;

import com.android.internal.telephony.ITelephony;
import com.soldaren.ringtone.permission.VivoPermissionUtil;
import com.soldaren.ringtone.util.AppLog;
import com.soldaren.ringtone.util.RomUtil;

import java.lang.reflect.Method;

class CommonCallRejector implements CallRejector {

  private final String logTag = "CommonCallRejector";
  /**
   * Filled on first use and reused by later reject calls on this instance. CallOptionsHelper
   * creates a new rejector for every call, so in practice it is looked up each time.
   */
  private ITelephony telephony;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private boolean endCallViaReflection(Context ctx) {
    // Any failure, such as a null manager, a missing method or an invoke error, is logged and
    // reported as false.
    try {
      TelecomManager telecomManager =
          (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
      Method endCallMethod = telecomManager.getClass().getDeclaredMethod("endCall");
      // Unboxing a null result would throw inside the try, which also yields false.
      return (Boolean) endCallMethod.invoke(telecomManager);
    } catch (Exception error) {
      AppLog.logDebug(logTag, error.getMessage());
      error.printStackTrace();
      return false;
    }
  }

  @SuppressLint("MissingPermission")
  @RequiresApi(api = Build.VERSION_CODES.P)
  private boolean endCallViaTelecom(Context ctx) {
    try {
      TelecomManager telecomManager =
          (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
      return telecomManager.endCall();
    } catch (Exception error) {
      AppLog.logDebug(logTag, "" + error.getMessage());
      error.printStackTrace();
      return false;
    }
  }

  @Override
  public boolean reject(@NonNull Context context) {
    // Trace: on SDK 28, if both Telecom routes fail, control continues to ITelephony. On SDK 29,
    // the same failures return false at the next check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      if (endCallViaTelecom(context)) {
        return true;
      }
      
      if (endCallViaReflection(context)) {
        return true;
      }
    }

    // 高于 P 的系统不再尝试 ITelephony 方式
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      return false;
    }

    try {
      if (telephony == null) {
        Method getServiceMethod =
            Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
        IBinder binder = (IBinder) getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
        telephony = ITelephony.Stub.asInterface(binder);
      }

      // On vivo, CALL_PHONE is checked through VivoPermissionUtil. If it is not granted,
      // ITelephony is skipped and only the reflective route is tried, on SDK 21 and up.
      if (RomUtil.isVivo()) {
        int selfPermission = VivoPermissionUtil.getInstance().checkPermission(Manifest.permission.CALL_PHONE);
        if (selfPermission != PackageManager.PERMISSION_GRANTED) {
          AppLog.logDebug(logTag, "end call vivo permission died");
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return endCallViaReflection(context);
          }
          return false;
        }
      }

      AppLog.logDebug(logTag, "end call begin");
      telephony.getClass().getMethod("endCall").invoke(telephony);
      AppLog.logDebug(logTag, "end call success");

      return true;
    } catch (Exception error) {
      AppLog.logDebug(logTag, "" + error.getMessage());
      // The fallback depends on the SDK. Exactly 28 retries the direct Telecom call, 21 to 27 try
      // reflection, and anything older reaches the final false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return endCallViaTelecom(context);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        return endCallViaReflection(context);
      }
    }

    return false;
  }
}
