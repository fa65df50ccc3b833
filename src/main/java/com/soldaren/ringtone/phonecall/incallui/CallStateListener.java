/*
 * Registered on each call CallManager is handed: every state change the call reports is written
 * to the shared CallStateProvider.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.telecom.Call;

public class CallStateListener extends Call.Callback {
    private final CallStateProvider stateProvider;

    public CallStateListener(Context context, CallStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    @Override
    public void onStateChanged(Call call, int state) {
        stateProvider.setState(call, state);
    }
}
