/*
 * The type DialerStubs' factory hands out (always null there); nothing else names it.
 */
package com.soldaren.ringtone.phonecall.incallui.service;

public interface CallServiceConnector {
}
