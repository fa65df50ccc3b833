/*
 * Records whether the receiver saw the last boot. A boot-completed broadcast stores true under
 * permission_auto_start and a shutdown broadcast stores false, so the stored flag shows whether
 * the receiver was started at boot.
 */
package com.yanzhenjie.permission.special.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yanzhenjie.permission.rom.PreferenceUtils;

public class AutoStartCheckerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("auto start", "onReceive: " + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            PreferenceUtils.putBoolean(context, "permission_auto_start", true);
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            Log.d("auto start", "onReceive: shutdown");
            PreferenceUtils.putBoolean(context, "permission_auto_start", false);
        }
    }
}
