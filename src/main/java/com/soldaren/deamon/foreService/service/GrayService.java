package com.soldaren.deamon.foreService.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 灰色保活服务：本版本只记录生命周期（与 BackgroundService 相同），GrayInnerService 为其内部配对服务。
 */
public class GrayService extends Service {

    private static final String TAG = "GrayService";

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate " + getClass().getSimpleName());
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy " + getClass().getSimpleName());
        super.onDestroy();
    }

    public static class GrayInnerService extends GrayService {
    }
}
