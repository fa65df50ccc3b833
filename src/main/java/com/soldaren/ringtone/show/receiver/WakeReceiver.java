/*
 * Passes an incoming-call broadcast to CallShowService. It reads the caller from the
 * incoming_number extra and starts the service. The number is handed over only if getInstance
 * returns an instance at that moment; otherwise this broadcast's number goes nowhere from here.
 */
package com.soldaren.ringtone.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.ringtone.show.CallShowService;
import com.soldaren.ringtone.util.AppLog;

/**
 * 从系统中接收到电话通知的广播
 */
public class WakeReceiver extends BroadcastReceiver {
    private final String tag = "WakeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(tag, intent.getAction());
        final String caller = intent.getStringExtra("incoming_number");
        CallShowService.start(context);

        CallShowService service = CallShowService.getInstance();
        if (service != null) {
            service.handleIncomingNumber(caller);
        }
    }
}
