/*
 * Holds the call-show settings for the in-call side: a bound client gets the CallShowSettings
 * binder, whose transactions 1-4 store and read the video, switch and type preferences.
 */
package com.soldaren.ringtone.phonecall.incallui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soldaren.ringtone.phonecall.incallui.callshow.CallShowSettings;

public class VideoDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return CallShowSettings.getInstance();
    }
}
