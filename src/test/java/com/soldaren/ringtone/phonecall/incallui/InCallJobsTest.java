package com.soldaren.ringtone.phonecall.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.android.internal.telecom.ITelecomService;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.permission.PermissionItem;
import com.soldaren.ringtone.permission.PermissionRegistry;
import com.soldaren.ringtone.phonecall.incallui.floatwindow.FloatTipsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The in-call side, started as the telecom framework starts it. */
@RunWith(RobolectricTestRunner.class)
public class InCallJobsTest {
    private Application app;

    @Before
    public void setUp() {
        BackendServer.start().reset();
        app = RuntimeEnvironment.getApplication();
    }

    private IInCallService telecomSide;

    private static ParcelableCall call(String number, int state) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId("call1")
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setChildCallIds(new ArrayList<>())
                .setConferenceableCallIds(new ArrayList<>())
                .createParcelableCall();
    }

    /** Binds the service as Telecom does, gives it an adapter and hands it a ringing call from the number. */
    private InCallServiceImpl ring(String number) throws Exception {
        InCallServiceImpl service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        telecomSide = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        telecomSide.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> null));
        telecomSide.addCall(call(number, Call.STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** A call from 555-0100 wakes the call-show side with the number and opens InCallActivity. */
    @Test
    public void incomingCallWakesCallShowAndOpensInCallScreen() throws Exception {
        InCallServiceImpl service = ring("555-0100");

        Intent wake = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.soldaren.duoshow.wakeme".equals(i.getAction())) {
                wake = i;
            }
        }
        assertNotNull(wake);
        assertEquals("555-0100", wake.getStringExtra("incoming_number"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());

        // The call handed on is the one the session holds once Telecom reports it answered.
        Call call = service.getCalls().get(0);
        telecomSide.updateCall(call("555-0100", Call.STATE_ACTIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(call, CallSession.getInstance().getActiveCall());
    }

    /** Answer on the in-call screen accepts the ringing call with video state 0 and the screen closes. */
    @Test
    public void answerAcceptsRingingCallAndClosesScreen() throws Exception {
        ring("555-0100");
        Intent started = shadowOf(app).getNextStartedActivity();
        final List<Object[]> accepted = new ArrayList<>();
        ITelecomService telecom = (ITelecomService) Proxy.newProxyInstance(
                ITelecomService.class.getClassLoader(), new Class<?>[]{ITelecomService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("acceptRingingCallWithVideoState")) {
                        accepted.add(args);
                    }
                    return null;
                });
        ReflectionHelpers.setStaticField(TelecomManager.class, "sTelecomService", telecom);

        ActivityController<InCallActivity> controller = Robolectric.buildActivity(InCallActivity.class, started).setup();
        controller.get().findViewById(R.id.answer_button).performClick();

        assertEquals(1, accepted.size());
        assertEquals(0, accepted.get(0)[1]);
        assertTrue(controller.get().isFinishing());
    }

    /** The "back to call" bubble is added over other apps; a tap opens InCallActivity and removes it. */
    @Test
    public void floatingBubbleReturnsToCall() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatTipsManager.getInstance().show(app);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());

        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_float_tips", false));
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }

    /** On a stock device the registry lists the overlay and write-settings items, none enabled. */
    @Test
    public void permissionRegistryListsItemsAllDisabled() {
        List<String> keys = new ArrayList<>();
        for (PermissionItem item : PermissionRegistry.getPermissions()) {
            keys.add(item.getKey());
            assertFalse(item.isEnabled());
        }
        assertEquals(java.util.Arrays.asList(PermissionRegistry.DRAW_OVERLAY, PermissionRegistry.WRITE_SETTINGS), keys);
    }
}
