/*
 * Joins the calls the in-call service is handed to the app: each added call goes into the
 * CallSession, its state into the CallStateProvider (kept current by the CallStateListener
 * registered on it while monitoring runs) and the in-call screen is shown through the
 * CallUiHandler. setup hands in the collaborators, start begins monitoring, stopMonitoring and
 * release undo both on unbind. The context and audio manager setup is handed are not needed here:
 * the launcher holds the context and the service reports audio changes to CallAudioManager itself.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.content.Intent;
import android.telecom.Call;

import com.soldaren.ringtone.util.AppLog;

public class CallManager {
    private static final String TAG = "CallManager";

    private CallSession session;
    private CallStateListener stateListener;
    private CallStateProvider stateProvider;
    private CallUiHandler uiHandler;
    private boolean monitoring;
    private boolean canAddCall;

    public static CallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void setup(Context context, CallSession session, CallAudioManager audioManager,
                                   CallStateListener stateListener, CallStateProvider stateProvider,
                                   CallUiHandler uiHandler) {
        this.session = session;
        this.stateListener = stateListener;
        this.stateProvider = stateProvider;
        this.uiHandler = uiHandler;
    }

    public synchronized void start() {
        monitoring = true;
    }

    public void handleIntent(Intent intent) {
        AppLog.logDebug(TAG, "bound by " + intent);
    }

    public synchronized void addCall(Call call) {
        session.addCall(call);
        stateProvider.setState(call, call.getState());
        if (monitoring) {
            call.registerCallback(stateListener);
        }
        uiHandler.onCallAdded(call);
    }

    public synchronized void removeCall(Call call) {
        call.unregisterCallback(stateListener);
        session.removeCall(call);
        stateProvider.remove(call);
    }

    public synchronized void setCanAddCall(boolean canAddCall) {
        this.canAddCall = canAddCall;
    }

    public synchronized void setForeground(boolean showDialpad) {
        if (stateProvider.hasLiveCall()) {
            uiHandler.bringToForeground();
        }
    }

    public synchronized void stopMonitoring() {
        monitoring = false;
        for (Call call : stateProvider.getCalls()) {
            call.unregisterCallback(stateListener);
        }
    }

    public synchronized void release() {
        session = null;
        stateListener = null;
        stateProvider = null;
        uiHandler = null;
    }

    private static class InstanceHolder {
        private static final CallManager INSTANCE = new CallManager();
    }
}
