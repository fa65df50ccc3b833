/*
 * The calls the telecom framework has handed to this app, kept in the order they were added.
 * getActiveCall answers the first one in the active state, or null when none is active.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.telecom.Call;

import java.util.ArrayList;
import java.util.List;

public class CallSession {
    private final List<Call> calls = new ArrayList<>();

    public static CallSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addCall(Call call) {
        calls.add(call);
    }

    public synchronized void removeCall(Call call) {
        calls.remove(call);
    }

    public synchronized Call getActiveCall() {
        for (Call call : calls) {
            if (call.getState() == Call.STATE_ACTIVE) {
                return call;
            }
        }
        return null;
    }

    private static class InstanceHolder {
        private static final CallSession INSTANCE = new CallSession();
    }
}
