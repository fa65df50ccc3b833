package com.soldaren.ringtone.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.ringtone.show.notifer.NotifierBroadcastReceiver;
import com.soldaren.ringtone.show.notifer.NotifierConfiguration;
import com.soldaren.wallpaper.WallpaperScreensTest;
import com.yanzhenjie.permission.rom.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import backend.BackendServer;

/** The notifier's timed config download, its reminder and push notifications, and the app-open record. */
@RunWith(RobolectricTestRunner.class)
public class CallShowNotifierJobsTest {

	private Application app;
	private TimeZone zone;

	/** Local time is 14:30 here (a zone picked for the moment the test runs): a notifier hour. */
	@Before
	public void setUp() {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		zone = TimeZone.getDefault();
		int offset = 14 * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % 1440);
		if (offset > 14 * 60) {
			offset -= 1440;
		}
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		// the configuration and the prefs are held once per process; each test is a fresh app start
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferences", null);
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "editor", null);
		ReflectionHelpers.setField(NotifierConfiguration.getInstance(), "wakeConfig", null);
		ReflectionHelpers.setField(NotifierConfiguration.getInstance(), "pushConfig", null);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private void notifierBroadcast(String action) {
		app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, NotifierBroadcastReceiver.class)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void writeConfig(String json) throws Exception {
		Files.write(new File(app.getFilesDir(), "notifier_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private int requests(String part) {
		int n = 0;
		for (String r : BackendServer.start().requests()) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The call-show service's timed broadcast at 14 h fetches the config into notifier_config.json; a second try that day fetches nothing. */
	@Test
	public void timedBroadcastDownloadsConfigOncePerDay() throws Exception {
		ServiceController<CallShowService> service = Robolectric.buildService(CallShowService.class).create();
		// the looper's first tick comes one to three hours on
		while (shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> NotifierBroadcastReceiver.ACTION_DOWNLOAD_CONFIG.equals(i.getAction()))) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
		}
		WallpaperScreensTest.waitFor("config downloaded",
				() -> PreferenceUtils.getLong(app, "config_download_success_time", 0L) > 0);
		String written = new String(Files.readAllBytes(new File(app.getFilesDir(), "notifier_config.json").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(written, written.contains("\"push_config\"") && written.contains("\"wake_config\""));
		assertEquals(1, requests("/ringv1/config/notifier_config.json"));

		notifierBroadcast(NotifierBroadcastReceiver.ACTION_DOWNLOAD_CONFIG);
		assertEquals(1, requests("/ringv1/config/notifier_config.json"));
		service.destroy();
	}

	/** "send notifier" with a push_config for today 14 h -> notification 新视频 once (and the reminder); tap -> WelcomeActivity. */
	@Test
	public void sendNotifierPostsPushAndReminderOnce() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		writeConfig("{\"wake_config\":{\"call_interval\":3,\"time0\":8,\"time1\":15,\"desc\":\"来电视频更新了\"},"
				+ "\"push_config\":{\"version\":2,\"action\":\"list\",\"param\":\"call_show\",\"desc\":\"新视频\",\"date\":\"" + today + "14\"}}");

		notifierBroadcast(NotifierBroadcastReceiver.ACTION_SEND_NOTIFIER);
		Notification push = notifications().getNotification(1);
		assertEquals("新视频", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("来电视频更新了", notifications().getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		push.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("notification_id", -1));
		WallpaperScreensTest.waitFor("show logs", () -> requests("key=show_notification") == 2);

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		notifierBroadcast(NotifierBroadcastReceiver.ACTION_SEND_NOTIFIER);
		assertEquals(0, notifications().size());
	}

	/** The "open app" broadcast saves the time, and the reminder is then held back. */
	@Test
	public void openAppRecordHoldsReminderBack() throws Exception {
		notifierBroadcast(NotifierBroadcastReceiver.ACTION_OPEN_APP);
		long saved = PreferenceUtils.getLong(app, "notifier_enable_time_start", 0L);
		assertTrue(System.currentTimeMillis() - saved < 60000);

		writeConfig("{\"wake_config\":{\"call_interval\":3,\"time0\":8,\"time1\":15}}");
		notifierBroadcast(NotifierBroadcastReceiver.ACTION_SEND_NOTIFIER);
		assertNull(notifications().getNotification(0));
	}
}
