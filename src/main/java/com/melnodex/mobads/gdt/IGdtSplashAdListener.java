/*
 * Callbacks for splash ad events: presentation, ticks carrying a time in seconds, no ad with an
 * error code, clicks and dismissal.
 */
package com.melnodex.mobads.gdt;

public interface IGdtSplashAdListener {

    void onADPresent();

    void onADTick(long aliveTimeInSeconds);

    void onNoAD(int errorCode);

    void onADClicked();

    void onADDismissed();

}
