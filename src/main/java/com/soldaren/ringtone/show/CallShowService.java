/*
 * Runs in the background, watching the telephony call state and overlaying a PhoneCallView when a
 * call rings. A ringing event posts the number through a handler with a 300 ms delay, while idle
 * or off-hook events cancel that post and hide the view. Showing the view starts a location
 * lookup, whose answer returns through onLocationResolved into the view. The static start method
 * tries a plain startService and falls back to a foreground start on Android O and later;
 * foregroundStarted tells onCreate and onDestroy whether to enter and leave the foreground. A
 * TimeLooper runs for the life of the service and is stopped in onDestroy.
 */
package com.soldaren.ringtone.show;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.soldaren.ringtone.config.ResourceIds;
import com.soldaren.ringtone.config.analytics.AnalyticsFacade;
import com.soldaren.ringtone.show.helper.CallOptionsHelper;
import com.soldaren.ringtone.show.ui.PhoneCallView;
import com.soldaren.ringtone.util.AppLog;

import java.lang.ref.WeakReference;

/**
 * 来电秀后台服务
 */

public class CallShowService extends Service implements PhoneLocationLookup.LocationListener {
    public static final String LOG_TAG = "CallShowService";

    /**
     * Set true by a successful start() and by onCreate, and false in onDestroy;
     * startForegroundCompat does nothing while it is true.
     */
    private static volatile boolean sRunning = false;

    private static final String FOREGROUND_ACTION = "com.soldaren.duoshow.action.FOREGROUND_SERVICE";
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "call_show_service";

    /**
     * True only when the launch went through startForegroundService, which obliges onCreate to
     * call startForeground; onDestroy then removes the notification.
     */
    private static boolean foregroundStarted;
    private static CallShowService sInstance;
    /**
     * Latest number from the call-state callback, cleared by dismissCallShow; handleIncomingNumber
     * acts only while it is empty.
     */
    private static String sIncomingNumber;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    private PhoneCallView callShowView;
    private TimeLooper timeLooper;
    private int callState;

    private BroadcastReceiver callReceiver;
    private IncomingNumberHandler incomingHandler;
    private PhoneLocationLookup phoneLocation;

    /**
     * The handler is created lazily and reused, so all queued shows share one queue that
     * dismissCallShow can cancel.
     */
    private void postIncomingNumber(String incomingNumber, boolean preUseResIfWifiNotReady) {
        if (incomingHandler == null) {
            incomingHandler = new IncomingNumberHandler(this);
        }
        incomingHandler.enqueueShow(incomingNumber, preUseResIfWifiNotReady);
    }

    private Notification buildForegroundNotification() {
        Intent notificationIntent = new Intent();
        // The component is named by class string and given the launcher category, so tapping the
        // notification opens that activity in this package.
        notificationIntent.setComponent(new ComponentName(this.getPackageName(), "com.soldaren.ringtone.activity.WelcomeActivity"));
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String desc = this.getString(ResourceIds.StringRes.NOTIFICATION_TEXT);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("正在守护您的来电")
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setContentText(desc)
                .setSmallIcon(ResourceIds.DrawableRes.NOTIFICATION_ICON);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; this one is created with vibration and
        // sound off to match the builder settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "正在守护您的来电",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(desc);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }

        return builder.build();
    }

    /**
     * Drops a queued show before hiding, so a ringing post still inside its 300 ms delay does not
     * appear after the call has ended.
     */
    private void dismissCallShow() {
        if (incomingHandler != null) {
            incomingHandler.cancelPending();
        }
        sIncomingNumber = null;
        PhoneCallView view = getCallShowView();
        if (view.isShowing()) {
            view.hide();
        }
    }

    public static CallShowService getInstance() {
        return sInstance;
    }

    private void registerPhoneStateListener() {
        // The number and state are stored before the switch, so idle and off-hook cases then clear
        // the number again through dismissCallShow.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                sIncomingNumber = incomingNumber;
                callState = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        AppLog.logDebug(LOG_TAG, "CALL_STATE_IDLE");
                        dismissCallShow();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        AppLog.logDebug(LOG_TAG, "CALL_STATE_OFFHOOK" + incomingNumber);
                        dismissCallShow();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        AppLog.logDebug(LOG_TAG, "CALL_STATE_RINGING");
                        AppLog.logDebug(LOG_TAG, "incomingNumber:" + incomingNumber);
                        // Passing true makes showCallShow use display type 0.
                        postIncomingNumber(incomingNumber, true);
                        break;
                    default:
                        break;
                }
            }
        };
        // Without a telephony service no listener is registered and the overlay never appears.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void queryLocation(String incomingNumber) {
        if (phoneLocation != null) {
            phoneLocation.lookup(incomingNumber);
        }
    }

    /**
     * Only acts when the view is hidden, so repeated ringing posts neither re-show it nor repeat
     * the lookup; true maps to type 0, false to 1.
     */
    private void showCallShow(String incomingNumber,
                              boolean preUseResIfWifiNotReady) {
        PhoneCallView view = getCallShowView();
        if (!view.isShowing()) {
            int type = preUseResIfWifiNotReady ? 0 : 1;
            view.show(incomingNumber, type);
            queryLocation(incomingNumber);
        }
    }

    private static void startForegroundCompat(@NonNull Context context) {
        // The flag is set before startForegroundService, so the onCreate it triggers knows to call
        // startForeground.
        if (!sRunning && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, CallShowService.class);
            intent.setAction(CallShowService.FOREGROUND_ACTION);
            foregroundStarted = true;
            context.startForegroundService(intent);
        }
    }

    /**
     * On Android O and later, a background app's startService throws IllegalStateException; that
     * is caught and reported as false.
     */
    private static boolean tryStartService(@NonNull Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: a background app on Android O sees startService fail and switches to a foreground
     * start; below O the fallback does nothing.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, CallShowService.class);
        if (tryStartService(context, intent)) {
            sRunning = true;
            foregroundStarted = false;
        } else {
            startForegroundCompat(context);
        }
    }

    @Override
    public void onLocationResolved(String location) {
        PhoneCallView view = getCallShowView();
        view.setPhoneLocation(location);
    }

    /**
     * Static with a weak service reference, so queued messages do not keep a destroyed service
     * reachable; the no-argument Handler binds to the Looper of the creating thread.
     */
    private static class IncomingNumberHandler extends Handler {
        /**
         * A second guard besides removeMessages: handleMessage shows the view only while this is
         * true.
         */
        private boolean pending;
        private static final int MSG_POST = 0x01;

        private void enqueueShow(String incomingNumber, boolean preUseResIfWifiNotReady) {
            Message message = Message.obtain();
            message.what = MSG_POST;
            message.obj = incomingNumber;
            // The boolean travels as arg1 (1 or 0) and is decoded with arg1 == 1.
            message.arg1 = preUseResIfWifiNotReady ? 1 : 0;
            pending = true;
            this.sendMessageDelayed(message, 300);
        }

        private void cancelPending() {
            pending = false;
            removeMessages(MSG_POST);
        }

        private WeakReference<CallShowService> serviceRef;

        private IncomingNumberHandler(CallShowService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_POST:
                    // The service may already be collected, in which case the message is ignored.
                    CallShowService service = serviceRef.get();
                    if (service != null && pending) {
                        service.showCallShow((String) msg.obj, msg.arg1 == 1);
                    }
                    break;
            }
        }
    }

    /**
     * One view is created lazily and reused, and its callbacks are wired only on that first
     * creation.
     */
    @NonNull
    public PhoneCallView getCallShowView() {
        if (callShowView == null) {
            callShowView = new PhoneCallView(this);
            callShowView.setCallback(new PhoneCallView.CallActionListener() {
                @Override
                public void onAnswerClicked() {
                    CallOptionsHelper.answerCall(CallShowService.this);
                    if (timeLooper != null) {
                        timeLooper.sendNotificationBroadcast();
                    }
                }

                @Override
                public void onRejectClicked() {
                    AppLog.logDebug(LOG_TAG, "refuse");
                    // When rejectCall returns false the view is hidden here; otherwise the idle
                    // state change that follows a successful reject hides it.
                    if (!CallOptionsHelper.rejectCall(CallShowService.this)) {
                        dismissCallShow();
                    }
                    if (timeLooper != null) {
                        timeLooper.sendNotificationBroadcast();
                    }
                    // Cancels any running lookup so a late answer does not reach a view that is
                    // closing.
                    if (phoneLocation != null) {
                        phoneLocation.cancelFetch();
                    }
                }
            });
        }
        return callShowView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsFacade.onEventEnd(this, "call_show_service_create");
        sInstance = CallShowService.this;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        sRunning = true;
        registerPhoneStateListener();
        if (foregroundStarted) {
            startForeground(NOTIFICATION_ID, buildForegroundNotification());
        }
        // TimeLooper schedules its first tick in its constructor, so timing starts here.
        timeLooper = new TimeLooper(this);
        // The listener is attached right after construction, so lookups triggered later report to
        // this service.
        phoneLocation = new PhoneLocationLookup(CallShowService.this);
        phoneLocation.setListener(CallShowService.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsFacade.onEventEnd(this, "call_show_service_destroy");
        sRunning = false;
        // Stopping the looper removes its pending tick and drops its context, so later broadcasts
        // do nothing.
        timeLooper.stop();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (callShowView != null && callShowView.isShowing()) {
            callShowView.hide();
        }
        if (sInstance == this) {
            sInstance = null;
        }
        if (phoneLocation != null) {
            phoneLocation.cancelFetch();
        }
        if (incomingHandler != null) {
            // Clears every queued message, including a pending show.
            incomingHandler.removeCallbacksAndMessages(null);
        }
        if (foregroundStarted) {
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        return super.onStartCommand(intent, i, i1);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Acts only for a non-empty number while the callback has not supplied one. A leading "+86" is
     * removed, so "+8613000000000" becomes "13000000000"; any other 14-character number also loses
     * its first three characters. The view is updated only if it is showing, but the location is
     * queried either way.
     */
    public void handleIncomingNumber(String incomingNumber) {
        AppLog.logDebug(LOG_TAG, "setIncomingNumber : " + incomingNumber);
        if (!TextUtils.isEmpty(incomingNumber) && TextUtils.isEmpty(sIncomingNumber)) {
            if (incomingNumber.startsWith("+86")) {
                incomingNumber = incomingNumber.substring(3);
            } else if (incomingNumber.length() == 14) {
                incomingNumber = incomingNumber.substring(3);
            }

            PhoneCallView view = getCallShowView();
            if (view.isShowing()) {
                view.setIncomingNumber(incomingNumber);
            }

            queryLocation(incomingNumber);

        }
    }
}
