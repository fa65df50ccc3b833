/*
 * Holds the in-call service the telecom framework has bound, from onBind (start) until the
 * service is torn down on unbind (stop).
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.telecom.InCallService;

public class ServiceNotifier {
    private InCallService service;

    public static ServiceNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void start(InCallService service) {
        this.service = service;
    }

    public synchronized void stop() {
        service = null;
    }

    private static class InstanceHolder {
        private static final ServiceNotifier INSTANCE = new ServiceNotifier();
    }
}
