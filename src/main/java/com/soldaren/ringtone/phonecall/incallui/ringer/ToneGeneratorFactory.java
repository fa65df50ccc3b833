/*
 * Builds ToneGenerator instances through an instance method callers can substitute.
 */
package com.soldaren.ringtone.phonecall.incallui.ringer;

import android.media.ToneGenerator;

public class ToneGeneratorFactory {
    public ToneGenerator createToneGenerator(int streamType, int volume) {
        return new ToneGenerator(streamType, volume);
    }
}
