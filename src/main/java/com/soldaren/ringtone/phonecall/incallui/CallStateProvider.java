/*
 * The last state each call the in-call service holds has reported. CallStateListener writes it
 * as calls change state; CallManager adds and drops calls and asks whether any is still live.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.telecom.Call;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallStateProvider {
    private final Map<Call, Integer> states = new LinkedHashMap<>();

    public static CallStateProvider create(Context context) {
        return new CallStateProvider();
    }

    public synchronized void setState(Call call, int state) {
        states.put(call, state);
    }

    public synchronized void remove(Call call) {
        states.remove(call);
    }

    public synchronized List<Call> getCalls() {
        return new ArrayList<>(states.keySet());
    }

    /** True when a call is held that has not been disconnected. */
    public synchronized boolean hasLiveCall() {
        for (int state : states.values()) {
            if (state != Call.STATE_DISCONNECTED) {
                return true;
            }
        }
        return false;
    }
}
