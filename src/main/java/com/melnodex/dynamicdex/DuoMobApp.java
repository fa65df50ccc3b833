/*
 * Hands the ad dex helpers the application they run in (the app's RingDDApp).
 */
package com.melnodex.dynamicdex;

import android.app.Application;

import com.soldaren.ringtone.RingDDApp;

public class DuoMobApp {

    public static final DuoMobApp Ins = new DuoMobApp();

    public Application getApp() {
        return RingDDApp.getInstance();
    }
}
