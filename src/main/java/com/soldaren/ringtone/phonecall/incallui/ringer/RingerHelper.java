/*
 * Decides whether a call-state code should lead to vibration or to playing a URI tone, and
 * forwards stop requests to the RingPlayer. Every decision is gated on an enable flag that stays
 * unset until setEnabled is called. Until then, each check answers false and each stop request
 * does nothing.
 */
package com.soldaren.ringtone.phonecall.incallui.ringer;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.soldaren.ringtone.phonecall.incallui.CallSession;
import com.soldaren.ringtone.phonecall.incallui.util.IncallUtils;

public class RingerHelper {
    private static final boolean DEBUG_MODE = false;
    private final CallSession callInfo;
    private final RingPlayer ringtoneActions;
    /**
     * Null until setEnabled runs; while null, isEnabled reports false, so every gate in this class
     * refuses.
     */
    private Boolean enabledCache = null;

    public RingerHelper(RingPlayer ringtoneActions,
                        CallSession callInfo) {
        this.ringtoneActions = checkNotNull(ringtoneActions);
        this.callInfo = checkNotNull(callInfo);
    }

    /**
     * Returns the cached flag; with no flag yet it calls IncallUtils.checkRingerState() and still
     * reports disabled.
     */
    private boolean isEnabled() {
        if(enabledCache != null) {
            return enabledCache;
        } else {
            IncallUtils.checkRingerState();
            return false;
        }
    }

    // A ringing state (4) becomes a waiting state (5) while another call is active
    private int mapCallState(int callStateFromMessage) {
        if(callStateFromMessage == 4 && callInfo.getActiveCall() != null) {
            return 5;
        }
        return callStateFromMessage;
    }

    public void onNonRingingState() {
        if(!isEnabled()) {
            return;
        }
        ringtoneActions.stop(4);
    }

    void setEnabled(boolean enabled) {
        enabledCache = enabled;
    }

    /**
     * Vibration is allowed only in the waiting case: state 4 with an active call maps to 5, and
     * then only if the player is not already playing.
     */
    public boolean shouldVibrate(int callStatFromMessage) {
        return this.isEnabled() && mapCallState(callStatFromMessage) == 5
            && !this.ringtoneActions.isPlaying();
    }

    /**
     * A plain ring (4 with no active call) plus a non-null uri allows playing; the same 4 during
     * an active call maps to 5 and is refused here.
     */
    public boolean shouldPlayUriTone(int callReasonFromMessage, @Nullable Uri uri) {
        return this.isEnabled() && mapCallState(callReasonFromMessage) == 4 &&
            uri != null;
    }

    /**
     * A missing setting reads as the default 0, so it counts as off.
     */
    public boolean isVibrateWhenRinging(ContentResolver contentResolver) {
        return Settings.System.getInt(contentResolver, "vibrate_when_ringing", 0) != 0;
    }

    public void onRingerStopped() {
        if(!isEnabled()) {
            return;
        }
        ringtoneActions.stopCallWaiting();
    }
}
