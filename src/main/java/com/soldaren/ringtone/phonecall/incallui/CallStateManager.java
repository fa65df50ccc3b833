/*
 * Holds the listener type DialerStubs' factory hands out (always null there); nothing else names it.
 */
package com.soldaren.ringtone.phonecall.incallui;

public interface CallStateManager {
    interface CallStateListener {
    }
}
