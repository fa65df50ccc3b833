/*
 * What RingerHelper asks of the ring player: whether it is playing, and stopping the ring of a
 * given call state or the call-waiting tone.
 */
package com.soldaren.ringtone.phonecall.incallui.ringer;

public interface RingPlayer {
    boolean isPlaying();

    void stop(int callState);

    void stopCallWaiting();
}
