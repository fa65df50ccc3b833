/*
 * Static entry points that answer or reject a ringing call. Answering picks an answerer by SDK
 * level on each call. Rejecting always builds a new CommonCallRejector and turns any exception
 * into false.
 */
package com.soldaren.ringtone.show.helper;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.util.AppLog;

/**
 * 拒绝来电、接听来电帮助类。
 */
public class CallOptionsHelper {

  private static final String logTag = "CallOptionsHelper";

  private CallOptionsHelper() {}

  /** @param context: 上下文信息 */
  public static void answerCall(@NonNull Context context) {
    // 有点绕，只是为了可读性
    CallAnswerer answerer = createAnswerer();
    // Unlike rejectCall, this does not catch exceptions, so an answerer that throws passes the
    // error to the caller.
    answerer.answer(context);
  }

  /** 根据当前环境选择合适的接听来电方法。 */
  private static CallAnswerer createAnswerer() {
    // SDK 26 and up uses Telecom, 21 to 25 media sessions, 19 and 20 a dispatched media key, and
    // older versions the legacy answerer. For example, SDK 23 gets MediaSessionCallAnswerer.
    if (Build.VERSION.SDK_INT >= 26) {
      return new TelecomCallAnswerer();
    }

    if (Build.VERSION.SDK_INT >= 21) {
      return new MediaSessionCallAnswerer();
    }

    if (Build.VERSION.SDK_INT >= 19) {
      return new MediaKeyCallAnswerer();
    }

    return new LegacyCallAnswerer();
  }

  private static CallRejector createRejector() {
    AppLog.logDebug(logTag, "initRejector");

    return new CommonCallRejector();
  }

  /** @param context: 上下文信息 @return: 是否挂断 */
  public static boolean rejectCall(@NonNull Context context) {
    try {
      return createRejector().reject(context);
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.logDebug(logTag, "reject error : " + e.getMessage());
      return false;
    }
  }
}
