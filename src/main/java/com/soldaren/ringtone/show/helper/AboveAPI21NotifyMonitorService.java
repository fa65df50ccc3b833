/*
 * Runs as a notification listener whose binding gives the app access to other apps' active media
 * sessions. It also sends the package name of every posted notification as a local broadcast.
 * ensureNotificationServiceRunning checks whether the listener runs in this process. If it does
 * not, the method turns the component's enabled state off and back on. The call answerers call it
 * before they list media sessions with this component. Each time the listener connects, it wakes
 * the call-show service.
 */
package com.soldaren.ringtone.show.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import com.soldaren.ringtone.util.AppLog;
import com.soldaren.ringtone.util.CallShowWaker;

import java.util.List;

@RequiresApi(api = 18)
public class AboveAPI21NotifyMonitorService extends NotificationListenerService {

  private static final String logTag = "AboveAPI21NotifyMonitorService";

  /**
   * Returns without doing anything when the context is null, when there is no ActivityManager, or
   * when the service list is null. Otherwise it toggles the component only when no running entry
   * matches it.
   */
  public static void ensureNotificationServiceRunning(Context context) {
    if (context == null) {
      return;
    }
    // 首先判断通知监听服务是否在本进程中运行
    ComponentName componentName =
        new ComponentName(context, AboveAPI21NotifyMonitorService.class);
    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null) {
      return;
    }
    // Integer.MAX_VALUE asks for every running service, so a limit cannot drop the matching entry.
    List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
    if (runningServices == null) {
      return;
    }
    boolean running = false;
    for (int i = 0; i < runningServices.size(); i++) {
      ActivityManager.RunningServiceInfo info = runningServices.get(i);
      // Both checks are required: an instance of this service in another process does not count,
      // and the component is still toggled.
      if (info.service.equals(componentName) && info.pid == Process.myPid()) {
        running = true;
        break;
      }
    }
    if (running) {
      AppLog.logDebug(
          logTag, "AboveAPI21NotifyMonitorService#ensureNLSRunning: collector is running");
      return;
    }
    // 重新启用通知监听服务
    AppLog.logDebug(
        logTag,
        "AboveAPI21NotifyMonitorService#ensureNLSRunning: collector not running, reviving...");
    toggleNotificationListenerService2(context);
  }

  private static void toggleNotificationListenerService2(Context context) {
    if (context == null) {
      return;
    }

    AppLog.logDebug("TAGA", "toggleNotificationListenerService() called");
    PackageManager pm = context.getPackageManager();
    ComponentName componentName =
        new ComponentName(context, AboveAPI21NotifyMonitorService.class);
    // The component is disabled and then enabled, and the order matters because the last call
    // decides the final state. DONT_KILL_APP keeps the app's process alive through both changes.
    pm.setComponentEnabledSetting(
        componentName,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
    pm.setComponentEnabledSetting(
        componentName,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppLog.logDebug(logTag, "onCreate: ");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    AppLog.logDebug(logTag, "onDestroy: ");
  }

  @Override
  public void onListenerConnected() {
    super.onListenerConnected();
    AppLog.logDebug(logTag, "onListenerConnected: ");
    // Runs on every connect, including a reconnect after the component was toggled.
    CallShowWaker.wakeUpCallShowService(this);
  }

  @Override
  public void onListenerDisconnected() {
    super.onListenerDisconnected();
    AppLog.logDebug(logTag, "onListenerDisconnected: ");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppLog.logDebug(logTag, "onStartCommand: ");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    // Receivers inside this app get action "Msg" with extra "package". Any exception, including
    // the NullPointerException from a null sbn, is printed and swallowed so the listener keeps
    // running.
    try {
    String pkg = sbn.getPackageName();
    Intent intent = new Intent("Msg");
    intent.putExtra("package", pkg);
    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    super.onNotificationRemoved(sbn);
  }
}
