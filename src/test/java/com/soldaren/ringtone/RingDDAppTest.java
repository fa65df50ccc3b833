package com.soldaren.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ProcessUtil;
import com.soldaren.util.config.DefaultAppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import lib.core.module.manager.UserManager;

/** The Application RingDDApp starting in the main process and in a secondary one, and the app's exit. */
@RunWith(RobolectricTestRunner.class)
public class RingDDAppTest {
	private static final String EXIT_ACTION = "com.soldaren.ringtone.exitapp";

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	private static int exitReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(EXIT_ACTION)) {
				n++;
			}
		}
		return n;
	}

	/** In the main process the app listens for the exit broadcast, tracks the started activity and checks its media hosts 1 s later. */
	@Test
	public void mainProcessStartInitialisesTheApp() throws Exception {
		RingDDApp app = (RingDDApp) RuntimeEnvironment.getApplication();
		assertSame(app, RingDDApp.getInstance());
		assertEquals(1, exitReceivers());

		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertSame(first, app.getCurrentActivity());
		WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertSame(second, app.getCurrentActivity());

		// the server check the app schedules 1 s after start asks the configured CDN for its verify file
		long end = System.currentTimeMillis() + 10000;
		boolean asked = false;
		while (!asked && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (String r : BackendServer.start().requests()) {
				asked |= r.contains("cdn1.ringapp.example/ringres/verify.dat");
			}
		}
		assertTrue(BackendServer.start().requests().toString(), asked);
	}

	/** Started in the ":phonecall" process the app only sets up AppConfigHolder, with no main init. */
	@Test
	public void secondaryProcessStartOnlySetsUpConfigHolder() {
		Application main = RuntimeEnvironment.getApplication();
		ShadowApplication.setProcessName("com.soldaren.duoshow:phonecall");
		// a new process: ProcessUtil has no process name cached yet
		ReflectionHelpers.setStaticField(ProcessUtil.class, "processName", null);
		try {
			RingDDApp phonecall = new RingDDApp();
			shadowOf(phonecall).callAttach(main.getBaseContext());
			phonecall.onCreate();

			assertSame(phonecall, AppConfigHolder.getAppContext());
			assertTrue(AppConfigHolder.getInstance().getAnalyticsService() instanceof DefaultAppConfig);
			assertEquals("no second exit receiver", 1, exitReceivers());
			assertNull(phonecall.getCurrentActivity());
		} finally {
			ShadowApplication.setProcessName(main.getPackageName());
			ReflectionHelpers.setStaticField(ProcessUtil.class, "processName", null);
		}
	}

	/**
	 * The exit broadcast makes the main screen release the player service and finish, and releases UserManager.
	 * The looper clock is never moved on here: the last exit step kills the process 500 ms later.
	 */
	@Test
	public void exitBroadcastReleasesPlayerAndFinishesMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(player, PlayerManager.getInstance().getPlayerService());
		UserManager user = UserManager.getInstance();
		assertNull(shadowOf(app).getNextStoppedService());

		app.sendBroadcast(new Intent(EXIT_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(main.isFinishing());
		assertNull(PlayerManager.getInstance().getPlayerService());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(RingDDApp.isAppExited());
		assertNotSame(user, UserManager.getInstance());
	}
}
