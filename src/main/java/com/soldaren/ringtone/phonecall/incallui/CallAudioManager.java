/*
 * The call audio state the telecom framework last reported to the in-call service: whether the
 * microphone is muted, the current route and the mask of routes that can be chosen.
 */
package com.soldaren.ringtone.phonecall.incallui;

public class CallAudioManager {
    private boolean muted;
    private int route;
    private int supportedRouteMask;

    public static CallAudioManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void onAudioStateChanged(boolean muted, int route, int supportedRouteMask) {
        this.muted = muted;
        this.route = route;
        this.supportedRouteMask = supportedRouteMask;
    }

    private static class InstanceHolder {
        private static final CallAudioManager INSTANCE = new CallAudioManager();
    }
}
