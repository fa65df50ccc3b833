/*
 * The type DialerStubs' factory hands out (always null there), with the listener type it takes;
 * nothing else names them.
 */
package com.soldaren.ringtone.phonecall.incallui;

public interface CallNotifier {
    interface CallNotifierListener {
    }
}
