package com.soldaren.ringtone.phonecall.incallui.ringer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.telecom.Call;

import com.soldaren.ringtone.phonecall.incallui.CallSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** A ringing state (4) while another call is active becomes call waiting, and the ringer vibrates; before setEnabled it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingerHelperTest {
    private final Call activeCall = Shadow.newInstanceOf(Call.class);

    @After
    public void tearDown() {
        CallSession.getInstance().removeCall(activeCall);
    }

    @Test
    public void enabledActiveRingingVibrates() {
        ReflectionHelpers.setField(activeCall, "mState", Call.STATE_ACTIVE);
        CallSession.getInstance().addCall(activeCall);
        RingerHelper helper = new RingerHelper(new RingPlayer() {
            @Override
            public boolean isPlaying() {
                return false;
            }

            @Override
            public void stop(int callState) {
            }

            @Override
            public void stopCallWaiting() {
            }
        }, CallSession.getInstance());

        assertFalse(helper.shouldVibrate(4));
        helper.setEnabled(true);
        assertTrue(helper.shouldVibrate(4));
    }
}
