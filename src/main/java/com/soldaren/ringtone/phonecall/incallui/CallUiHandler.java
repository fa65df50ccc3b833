/*
 * Decides when the in-call screen shows: for each call the service is handed and when the system
 * asks to bring the call to the front. The screen itself is started by CallShowLauncher, which
 * holds the context; the audio state plays no part in the decision.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.telecom.Call;

public class CallUiHandler {
    private final CallShowLauncher launcher;

    public CallUiHandler(Context context, CallAudioManager audioManager, CallShowLauncher launcher) {
        this.launcher = launcher;
    }

    public void onCallAdded(Call call) {
        launcher.showInCallUi();
    }

    public void bringToForeground() {
        launcher.showInCallUi();
    }
}
