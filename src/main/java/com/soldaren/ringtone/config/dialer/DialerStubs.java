/*
 * Placeholder dialer hooks in which every method ignores its arguments and returns a fixed value.
 * The two feature checks always report enabled, every factory and getter returns null, and the two
 * authority getters return constant provider authority strings, so callers of the factories must
 * handle null.
 */
package com.soldaren.ringtone.config.dialer;

import android.content.Context;
import android.content.Intent;

import com.soldaren.ringtone.phonecall.incallui.CallMediaManager;
import com.soldaren.ringtone.phonecall.incallui.CallNotifier;
import com.soldaren.ringtone.phonecall.incallui.CallStateManager;
import com.soldaren.ringtone.phonecall.incallui.InCallManager;
import com.soldaren.ringtone.phonecall.incallui.service.CallServiceConnector;

/**
 * 这个类里的方法都是返回默认值的空函数。
 */
public class DialerStubs {
    /**
     * Always true for any context, since the argument is never read.
     */
    public static boolean isFeatureEnabledFor(Context activity) {
        return true;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * A null result means no dialer intent is available, so callers must check it before starting
     * an activity with it.
     */
    public static Intent createDialerIntent(Context context) {
        return null;
    }

    public static Intent createVoicemailIntent(Context context) {
        return null;
    }

    public static InCallManager getInCallManager() {
        return null;
    }

    public static CallMediaManager getCallMediaManager(Context context) {
        return null;
    }

    public static CallNotifier getCallNotifier(Context context, CallNotifier.CallNotifierListener listener) {
        return null;
    }

    public static CallStateManager.CallStateListener getCallStateListener() {
        return null;
    }

    public static CallServiceConnector getCallService(Context context) {
        return null;
    }

    /**
     * A fixed string that does not depend on the device or on which apps are installed.
     */
    public static String getVoicemailArchiveAuthority() {
        return "com.android.dialer.database.voicemailarchiveprovider";
    }

    public static String getFilteredNumberAuthority() {
        return "com.android.dialer.database.filterednumberprovider";
    }

}
