package com.soldaren.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.search.SearchActivity;
import com.soldaren.ui.settings.QuitDialog;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.utils.DefaultDialerDialog;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.PushConfigUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.list.SimpleRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.RefreshView;
import backend.BackendServer;

/**
 * The main screen RingToneMelnodexActivity with the real RingDDApp: its tabs, the intents and broadcasts it
 * answers (shared-link set ring, push actions, splash-ad APK install, karaoke stop, media keys), the quit
 * dialog and the default-dialer request; and the push message parser that opens it.
 * Each test stays under 2 s of looper time after the screen starts, so the startup update check
 * (UpdateCheckTest) never runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the main screen from the intent; the host binds the PlayerService it asks for. */
	private static RingToneMelnodexActivity startMain(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		ActivityController<RingToneMelnodexActivity> c = Robolectric.buildActivity(RingToneMelnodexActivity.class, intent).setup();
		idle();
		return c.get();
	}

	private static RingToneMelnodexActivity startMain() {
		return startMain(new Intent(RuntimeEnvironment.getApplication(), RingToneMelnodexActivity.class));
	}

	/** The activity the screen starts next, stepping the looper clock (at most 1.5 s) until there is one. */
	private static Intent awaitStarted(RingToneMelnodexActivity main) throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	/** Two local rings (files the MediaPlayer knows) as a list, playing the first on the bound service. */
	private static PlayerService playTwoLocalRings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SimpleRingList list = new SimpleRingList("test_local");
		for (String name : new String[] {"First", "Second"}) {
			File f = new File(app.getFilesDir(), name + ".mp3");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[4096]);
			}
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
			RingData ring = new RingData();
			ring.rid = name.equals("First") ? "71" : "72";
			ring.name = name;
			ring.localPath = f.getAbsolutePath();
			list.add(ring);
		}
		PlayerService ps = com.soldaren.util.PlayerManager.getInstance().getPlayerService();
		assertNotNull("main screen bound the player", ps);
		ps.play(list, 0);
		idle();
		assertTrue(ps.isPlaying());
		return ps;
	}

	/** Checking the 4th navigation button shows page 3 under the header "我的". */
	@Test
	public void fourthTabShowsMinePage() {
		RingToneMelnodexActivity main = startMain();
		((RadioGroup) main.findViewById(R.id.navi_group)).check(R.id.buttonFour);
		idle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals("我的", ((TextView) main.findViewById(R.id.header_text)).getText().toString());
	}

	/** The first tap on the first tab arms the refresh, the second tells the call-show feed observers. */
	@Test
	public void secondTapOnFirstTabRefreshesCallShowFeed() {
		RingToneMelnodexActivity main = startMain();
		final AtomicInteger refreshed = new AtomicInteger();
		RefreshView observer = refreshed::incrementAndGet;
		EventBus.getInstance().register(EventType.OBSERVER_VIDEO_REFRESH, observer);
		try {
			main.findViewById(R.id.buttonOne).performClick();
			assertEquals(0, refreshed.get());
			main.findViewById(R.id.buttonOne).performClick();
			assertEquals(1, refreshed.get());
		} finally {
			EventBus.getInstance().unregister(EventType.OBSERVER_VIDEO_REFRESH, observer);
		}
	}

	/** A shared ddapp:// link with action=setring opens the set-ring dialog for that ring 1 s later. */
	@Test
	public void sharedSetRingLinkShowsSetRingDialog() {
		Uri link = new Uri.Builder().scheme("ddapp").authority("ringdd")
				.appendQueryParameter("action", "setring")
				.appendQueryParameter("params", "{\"rid\":\"1001\",\"name\":\"Morning Light\",\"artist\":\"Band\"}").build();
		Intent view = new Intent(Intent.ACTION_VIEW, link);
		Application app = RuntimeEnvironment.getApplication();
		view.setPackage(app.getPackageName());
		assertEquals(RingToneMelnodexActivity.class.getName(),
				app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

		startMain(view);
		assertFalse(ShadowDialog.getLatestDialog() instanceof SetRingDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof SetRingDialog);
		assertTrue(dialog.isShowing());
		// closed again: while it shows, the player holds single-ring play (a static the other tests share)
		dialog.findViewById(R.id.set_ring_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	/** A push intent with action=search, para=love opens the search screen with key=love. */
	@Test
	public void pushSearchOpensSearchWithKeyword() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), RingToneMelnodexActivity.class);
		push.putExtra("action", "search");
		push.putExtra("para", "love");
		RingToneMelnodexActivity main = startMain(push);
		Intent next = awaitStarted(main);
		assertNotNull(next);
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("love", next.getStringExtra("key"));
		assertEquals("push", next.getStringExtra("from"));
	}

	/** action=webview opens the app's web page with the pushed URL. */
	@Test
	public void pushWebviewOpensWebPage() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), RingToneMelnodexActivity.class);
		push.putExtra("action", "webview");
		push.putExtra("para", "http://www.ringtone.example/act.html");
		RingToneMelnodexActivity main = startMain(push);
		Intent next = awaitStarted(main);
		assertNotNull(next);
		assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.ringtone.example/act.html", next.getStringExtra("url"));
	}

	/** action=play with para=1002 (a ring's id) plays that ring under the push's title. */
	@Test
	public void pushPlayPlaysTheRingOfThatId() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		Intent push = new Intent(RuntimeEnvironment.getApplication(), RingToneMelnodexActivity.class);
		push.putExtra("action", "play");
		push.putExtra("para", "1002");
		push.putExtra("title", "Rainy Day");
		RingToneMelnodexActivity main = startMain(push);
		PlayerService ps = com.soldaren.util.PlayerManager.getInstance().getPlayerService();
		for (int i = 0; i < 15 && (ps.getCurrentRing() == null || !"1002".equals(ps.getCurrentRing().rid)); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		com.soldaren.player.PlayerServiceTest.waitFor(() -> ps.getStatus() == PlayerService.STATUS_PLAYING);
		assertEquals("1002", ps.getCurrentRing().rid);
		idle();
		assertEquals("Rainy Day", ((TextView) main.findViewById(R.id.tv_play_controller_song_text)).getText().toString());
	}

	/** The splash ad's APK broadcast asks with the package name; OK hands the file to the installer. */
	@Test
	public void splashAdApkBroadcastAsksThenInstalls() {
		Application app = RuntimeEnvironment.getApplication();
		startMain();
		Intent done = new Intent("install_apk_from_start_ad");
		done.putExtra("PackageName", "com.example.game");
		done.putExtra("PackagePath", "/sdcard/download/game.apk");
		app.sendBroadcast(done);
		idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("com.example.game开始下载",
				((TextView) dialog.findViewById(R.id.widget_dialog_message)).getText().toString());
		dialog.findViewById(R.id.widget_dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("/sdcard/download/game.apk", install.getData().getPath());
	}

	/** The karaoke plugin's start broadcast stops the ring that is playing. */
	@Test
	public void karaokeStartStopsPlayback() throws Exception {
		startMain();
		PlayerService ps = playTwoLocalRings();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("aichang_start_play"));
		idle();
		assertFalse(ps.isPlaying());
		assertEquals(PlayerService.STATUS_STOPPED, ps.getStatus());
	}

	/** The MEDIA_NEXT key plays the next ring of the list. */
	@Test
	public void mediaNextKeyPlaysNextRing() throws Exception {
		startMain();
		PlayerService ps = playTwoLocalRings();
		sendMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		assertEquals(1, ps.getCurrentIndex());
		assertTrue(ps.isPlaying());
		assertEquals("Second", ps.getCurrentCacheRing().name);
	}

	/** Rules: on the headset button one click toggles play/pause, two clicks play the next, a long press the previous. */
	@Test
	public void headsetButtonClicksToggleNextAndPrevious() throws Exception {
		startMain();
		PlayerService ps = playTwoLocalRings();
		long t = 100000;
		// one click: pause
		sendMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, t);
		sendMediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, t + 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(PlayerService.STATUS_PAUSED, ps.getStatus());
		// two clicks: next ring
		t += 5000;
		sendMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, t);
		sendMediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, t + 100);
		sendMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, t + 200);
		sendMediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, t + 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, ps.getCurrentIndex());
		// long press: previous ring
		t += 5000;
		sendMediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, t);
		sendMediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, t + 1500);
		assertEquals(0, ps.getCurrentIndex());
	}

	private static void sendMediaKey(int action, int code, long time) {
		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
		key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, action, code, 0));
		RuntimeEnvironment.getApplication().sendBroadcast(key);
		idle();
	}

	/** The back key on the main screen asks to quit; cancel closes the dialog and the screen stays. */
	@Test
	public void backKeyAsksToQuitAndCancelStays() {
		RingToneMelnodexActivity main = startMain();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof QuitDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	/** From the 2nd launch with call show on and another default dialer, the screen asks; open -> change-dialer request. */
	@Test
	public void secondLaunchWithCallShowAsksToBecomeDefaultDialer() {
		Application app = RuntimeEnvironment.getApplication();
		// the telecom role: a system screen answers the change-dialer request
		ComponentName changer = new ComponentName("com.android.server.telecom", "com.android.server.telecom.components.ChangeDefaultDialerActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(changer);
		IntentFilter filter = new IntentFilter(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(changer, filter);
		PrefsHelper.putBoolean(app, "first_start_app", false);
		PrefsHelper.putBoolean(app, "call_show_switch", true);
		try {
			startMain();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(String.valueOf(dialog), dialog instanceof DefaultDialerDialog);
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.open_btn).performClick();
			assertFalse(dialog.isShowing());
			Intent request = shadowOf(app).getNextStartedActivity();
			assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, request.getAction());
			assertEquals(app.getPackageName(), request.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
		} finally {
			PrefsHelper.putBoolean(app, "call_show_switch", false);
		}
	}

	/** A push message <msg action="play" para="1" title="t"/> opens the main screen with those extras. */
	@Test
	public void pushMessageOpensMainScreenWithExtras() {
		Application app = RuntimeEnvironment.getApplication();
		PushConfigUtils.create(app).parseXml("<root><msg action=\"play\" para=\"1\" title=\"t\"/></root>");
		Intent open = shadowOf(app).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(RingToneMelnodexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("play", open.getStringExtra("action"));
		assertEquals("1", open.getStringExtra("para"));
		assertEquals("t", open.getStringExtra("title"));
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** A message that is not well-formed XML, or names an action the app lacks, opens nothing. */
	@Test
	public void badPushMessageOpensNothing() {
		Application app = RuntimeEnvironment.getApplication();
		PushConfigUtils.create(app).parseXml("<root><msg action=\"search\" para=\"x\"></root>");
		PushConfigUtils.create(app).parseXml("<root><msg action=\"unknown\" para=\"x\"/></root>");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
