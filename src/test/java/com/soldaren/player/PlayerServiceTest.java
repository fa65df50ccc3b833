package com.soldaren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ui.user.RingListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.list.SimpleRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayerView;
import backend.BackendServer;

/**
 * The player service bound by the main screen (as the host binds it), playing rings from a
 * server list row and from local files, driven by its notification buttons, calls and audio focus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	private Application app;
	private PlayerService player;
	private RingToneMelnodexActivity main;
	private final List<String> started = new ArrayList<>();

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void startMainScreen() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, new PlayerView() {
			@Override
			public void onPlayStart(String listId, int index) {
				started.add(listId + ":" + index);
			}
		});
	}

	static RingData localRing(String name) throws Exception {
		return localRing(name, 20000);
	}

	/** A ring file in shared storage that the host's media player knows to last durationMs. */
	public static RingData localRing(String name, int durationMs) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		RingData ring = new RingData();
		ring.name = name;
		ring.artist = "Me";
		ring.localPath = file.getAbsolutePath();
		return ring;
	}

	private SimpleRingList localList(String... names) throws Exception {
		SimpleRingList list = new SimpleRingList("local_music_folder");
		for (String name : names) {
			list.add(localRing(name));
		}
		return list;
	}

	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private Notification playerNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(2001);
	}

	/** Taps a button of the notification's own view and hands the service the intent it sent. */
	private void tapNotification(int buttonId) {
		shadowOf(app).clearStartedServices();
		View bar = playerNotification().contentView.apply(app, null);
		bar.findViewById(buttonId).performClick();
		Intent sent = shadowOf(app).getNextStartedService();
		assertNotNull(sent);
		player.onStartCommand(sent, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void serverRowTappedPlaysItsMediaAndLogsThePlay() throws Exception {
		// the host decodes whatever the player is handed
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", "2").putExtra("title", "搞笑");
		RingListActivity screen = Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
		ListView rows = screen.findViewById(R.id.list_view);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3 && rows.getChildCount() > 0);

		rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
		waitFor(() -> player.getStatus() == PlayerService.STATUS_PLAYING);

		assertEquals("1003", player.getCurrentRingData().rid);
		assertEquals("[2:0]", started.toString());
		assertEquals("快乐的猫 Happy Cat - Funny Crew", shadowOf(playerNotification()).getContentText().toString());
		waitFor(() -> BackendServer.start().requests().stream().anyMatch(r -> r.contains("/m/1003.")));
		waitFor(() -> BackendServer.start().requests().stream()
				.anyMatch(r -> r.contains("play_music") && r.contains("&rid=1003&listid=2&")));
	}

	@Test
	public void notificationButtonsPauseAndSkip() throws Exception {
		player.playList(localList("First", "Second"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
		assertEquals("First - Me", shadowOf(playerNotification()).getContentText().toString());

		tapNotification(R.id.notif_toggle_playpause);
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());

		tapNotification(R.id.notif_toggle_next);
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
		assertEquals(1, player.getCurrentIndex());
		assertTrue(player.isAutoPlay());
		assertEquals("Second - Me", shadowOf(playerNotification()).getContentText().toString());
	}

	@Test
	public void callPausesUntilIdleAndFocusLossPauses() throws Exception {
		player.playList(localList("Call"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());

		AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
	}

	@Test
	public void focusRegainResumesSongPausedByFocusLoss() throws Exception {
		player.playList(localList("Focus"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
	}

	@Test
	public void localFileThatFailsToPlayIsKept() throws Exception {
		RingData broken = localRing("Broken");
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.localPath), new IOException("unsupported"));
		player.playSingle(broken, "local_music_folder");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PlayerService.STATUS_ERROR, player.getStatus());
		assertTrue(new File(broken.localPath).exists());
	}

	@Test
	public void missingLocalFileEndsInError() throws Exception {
		RingData gone = localRing("Gone");
		new File(gone.localPath).delete();
		player.playSingle(gone, "local_music_folder");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(PlayerService.STATUS_ERROR, player.getStatus());
		assertEquals("[local_music_folder:0]", started.toString());
	}
}
