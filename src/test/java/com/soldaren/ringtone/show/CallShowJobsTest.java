package com.soldaren.ringtone.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.ringtone.phonecall.incallui.callshow.CallShowSettings;
import com.soldaren.ringtone.phonecall.incallui.service.VideoDataService;
import com.soldaren.ringtone.phonecall.incallui.widget.CallBounceButton;
import com.soldaren.ringtone.show.helper.AboveAPI21NotifyMonitorService;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ringtone.util.CallShowWaker;
import com.soldaren.util.ProcessUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The call-show service woken by broadcast, its overlay on the call state, the settings binder and the listener service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallShowJobsTest.HostTelecom.class)
public class CallShowJobsTest {

	/** The host's telecom: records what the app asks of it (Robolectric's own answers nothing). */
	@Implements(TelecomManager.class)
	public static class HostTelecom extends ShadowTelecomManager {
		static final List<String> calls = new ArrayList<>();
		static boolean endCallDone = true;

		@Implementation
		@Override
		protected void acceptRingingCall() {
			calls.add("accept");
		}

		@Implementation
		@Override
		public boolean endCall() {
			calls.add("end");
			return endCallDone;
		}
	}

	/** The phone's numbers (data/phones), as the contacts provider answers an exact-number query. */
	public static class Phones extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			if (args != null && "13912345678".equals(args[0])) {
				c.addRow(new Object[] {"王五", "13912345678", 0});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private Application app;
	private final List<ServiceController<CallShowService>> services = new ArrayList<>();

	@Before
	public void setUp() {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		HostTelecom.calls.clear();
		HostTelecom.endCallDone = true;
		// the prefs and the service's state are held once per process; each test is a fresh process
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "preferences", null);
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "editor", null);
		ReflectionHelpers.setStaticField(CallShowService.class, "sInstance", null);
		ReflectionHelpers.setStaticField(CallShowService.class, "sIncomingNumber", null);
		ReflectionHelpers.setStaticField(CallShowService.class, "sRunning", false);
		ReflectionHelpers.setStaticField(CallShowService.class, "foregroundStarted", false);
		// the call-show parts run in the app's ":service" process, whose start sets up AppConfigHolder
		ShadowApplication.setProcessName("com.soldaren.duoshow:service");
		ReflectionHelpers.setStaticField(ProcessUtil.class, "processName", null);
		RingDDApp serviceProcess = new RingDDApp();
		shadowOf(serviceProcess).callAttach(app.getBaseContext());
		serviceProcess.onCreate();
		ShadowApplication.setProcessName(app.getPackageName());
		ReflectionHelpers.setStaticField(ProcessUtil.class, "processName", null);
	}

	@After
	public void tearDown() {
		for (ServiceController<CallShowService> c : services) {
			callState(c.get(), TelephonyManager.CALL_STATE_IDLE, null);
			c.destroy();
		}
	}

	private CallShowService createService() {
		ServiceController<CallShowService> c = Robolectric.buildService(CallShowService.class).create();
		services.add(c);
		return c.get();
	}

	private static void callState(CallShowService service, int state, String number) {
		TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, number);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static List<View> overlays(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A call-show video file handed to the settings service the way CallShowManager hands it (binder call 1). */
	private IBinder settingsWithVideo(File video) throws Exception {
		IBinder binder = Robolectric.buildService(VideoDataService.class).create().get()
				.onBind(new Intent(app, VideoDataService.class));
		Parcel data = Parcel.obtain();
		data.writeString(video.getAbsolutePath());
		data.writeString("2001");
		data.writeFloat(1.78f);
		data.writeInt(1);
		data.writeInt(0);
		binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
		data.recycle();
		return binder;
	}

	private File videoFile() throws Exception {
		File f = new File(app.getFilesDir(), "default_call_show_video.mp4");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		return f;
	}

	private String cachedLocation(String number) {
		return app.getSharedPreferences("pref_name_phone_location", Context.MODE_PRIVATE).getString(number, null);
	}

	private int locationRequests(String number) {
		int n = 0;
		for (String r : BackendServer.start().requests()) {
			if (r.contains("/mobilelocation/?mobile=" + number)) {
				n++;
			}
		}
		return n;
	}

	/** The wake broadcast with "+8613800000000" starts CallShowService; once it runs, the same wake looks up 13800000000. */
	@Test
	public void wakeBroadcastStartsServiceAndLooksUpTheNumber() throws Exception {
		shadowOf(app).clearStartedServices();
		CallShowWaker.wakeUpCallShowServiceWithNumber(app, "+8613800000000");
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CallShowService.class.getName(), started.getComponent().getClassName());

		createService();
		CallShowWaker.wakeUpCallShowServiceWithNumber(app, "+8613800000000");
		WallpaperScreensTest.waitFor("location of 13800000000", () -> cachedLocation("13800000000") != null);
		assertEquals("广东 广州", cachedLocation("13800000000"));
		assertEquals(1, locationRequests("13800000000"));
	}

	/** RINGING from 13812345678 -> overlay "138 1234 5678", 陌生号码; IDLE -> removed; a contact's number shows the contact's name. */
	@Test
	public void ringingShowsOverlayAndIdleRemovesIt() throws Exception {
		settingsWithVideo(videoFile());
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		CallShowService service = createService();

		callState(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		List<View> shown = overlays(service);
		assertEquals(1, shown.size());
		assertEquals("138 1234 5678", text(shown.get(0), R.id.incoming_number));
		assertEquals("陌生号码", text(shown.get(0), R.id.incoming_name));

		callState(service, TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(overlays(service).isEmpty());

		callState(service, TelephonyManager.CALL_STATE_RINGING, "13912345678");
		assertEquals("王五", text(overlays(service).get(0), R.id.incoming_name));
	}

	/** The overlay's answer button accepts the ringing call; its decline button ends it (the overlay goes at IDLE, or at once when telecom refuses). */
	@Test
	public void overlayButtonsAnswerAndReject() throws Exception {
		settingsWithVideo(videoFile());
		CallShowService service = createService();
		callState(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		CallBounceButton bounce = overlays(service).get(0).findViewById(R.id.bounce_button);

		((View) ReflectionHelpers.getField(bounce, "answerButton")).performClick();
		assertEquals("[accept]", HostTelecom.calls.toString());

		HostTelecom.calls.clear();
		((View) ReflectionHelpers.getField(bounce, "declineButton")).performClick();
		assertEquals("[end]", HostTelecom.calls.toString());
		assertEquals(1, overlays(service).size());

		HostTelecom.endCallDone = false;
		((View) ReflectionHelpers.getField(bounce, "declineButton")).performClick();
		assertTrue(overlays(service).isEmpty());
	}

	/** A cached number shows its location without a request; a miss makes one GET, shows and caches the answer. */
	@Test
	public void callerLocationFromCacheOrOneRequest() throws Exception {
		settingsWithVideo(videoFile());
		app.getSharedPreferences("pref_name_phone_location", Context.MODE_PRIVATE).edit()
				.putString("13812345678", "广东 深圳").commit();
		CallShowService service = createService();

		callState(service, TelephonyManager.CALL_STATE_RINGING, "13812345678");
		assertEquals("广东 深圳", text(overlays(service).get(0), R.id.incoming_location));
		assertEquals(0, locationRequests("13812345678"));

		callState(service, TelephonyManager.CALL_STATE_IDLE, null);
		callState(service, TelephonyManager.CALL_STATE_RINGING, "18612345678");
		View overlay = overlays(service).get(0);
		WallpaperScreensTest.waitFor("location", () -> "上海 上海".equals(text(overlay, R.id.incoming_location)));
		assertEquals("上海 上海", cachedLocation("18612345678"));
		assertEquals(1, locationRequests("18612345678"));
	}

	/** Started while the app is in the background (startService refused) -> foreground with 正在守护您的来电; tap -> WelcomeActivity. */
	@Test
	public void backgroundStartShowsProtectingNotification() throws Exception {
		Context background = new ContextWrapper(app) {
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
			}
		};
		CallShowService.start(background);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CallShowService.class.getName(), started.getComponent().getClassName());

		ServiceController<CallShowService> c = Robolectric.buildService(CallShowService.class, started).create();
		services.add(c);
		Notification n = shadowOf(c.get()).getLastForegroundNotification();
		assertEquals("正在守护您的来电", n.extras.getString(Notification.EXTRA_TITLE));
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Binder call 1 stores the video (getVideoInfo returns it); call 4 answers 1 only while the file exists and the switch (call 2/3) is on. */
	@Test
	public void settingsServiceStoresVideoAndAnswersAvailability() throws Exception {
		File video = videoFile();
		IBinder binder = settingsWithVideo(video);
		CallShowSettings.VideoInfo info = CallShowSettings.getInstance().getVideoInfo();
		assertEquals(video.getAbsolutePath(), info.getPath());
		assertEquals("2001", info.getId());
		assertEquals(1.78f, info.getAspect(), 0.001f);
		assertEquals(1, available(binder));

		transact(binder, 2, 0);
		assertEquals(0, available(binder));
		transact(binder, 3, 1, 1);
		assertEquals(1, available(binder));
		assertEquals(1.0f, CallShowSettings.getInstance().getCallShowType(), 0f);

		assertTrue(video.delete());
		assertEquals(0, available(binder));

		// the app's side: CallShowManager, bound to the service, turns the camera mode on and off again (call 3)
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoDataService.class), binder);
		CallShowManager.getInstance().setCallShowMode(true);
		shadowOf(Looper.getMainLooper()).idle();
		CallShowManager.getInstance().setCallShowMode(false);
		assertEquals(0f, CallShowSettings.getInstance().getCallShowType(), 0f);
	}

	private static void transact(IBinder binder, int code, int... values) throws Exception {
		Parcel data = Parcel.obtain();
		for (int v : values) {
			data.writeInt(v);
		}
		binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
		data.recycle();
	}

	private static int available(IBinder binder) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		binder.transact(4, data, reply, 0);
		int answer = reply.readInt();
		data.recycle();
		reply.recycle();
		return answer;
	}

	/** The listener service, once connected, sends the wake broadcast; a notification posted by X goes out as local "Msg" with package X. */
	@Test
	public void notificationListenerWakesAndForwardsPostedPackages() {
		AboveAPI21NotifyMonitorService listener =
				Robolectric.buildService(AboveAPI21NotifyMonitorService.class).create().get();
		listener.onListenerConnected();
		Intent wake = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.soldaren.duoshow.wakeme", wake.getAction());
		assertEquals("com.soldaren.ringtone.show.receiver.WakeReceiver", wake.getComponent().getClassName());

		List<String> packages = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				packages.add(intent.getStringExtra("package"));
			}
		}, new IntentFilter("Msg"));
		StatusBarNotification sbn = Shadow.newInstanceOf(StatusBarNotification.class);
		ReflectionHelpers.setField(sbn, "pkg", "com.example.chat");
		listener.onNotificationPosted(sbn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[com.example.chat]", packages.toString());
	}
}
