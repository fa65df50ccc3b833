package com.soldaren.ui.utils;

import static com.soldaren.player.PlayerServiceTest.localRing;
import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.ListType;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.list.RingList;
import app.list.SimpleRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayerView;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * The main screen's mini play controller and the dialogs it opens (play mode and
 * sleep timer, current play list), over the player service the main screen binds.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
	private PlayerService player;
	private RingToneMelnodexActivity main;
	private View controller;
	private final List<String> started = new ArrayList<>();

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void startMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the wallpaper tab, where the controller is shown (the video tab hides it)
		main.findViewById(R.id.buttonTwo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller = main.findViewById(R.id.play_controller);
		EventBus.getInstance().register(EventType.OBSERVER_PLAY_STATUS, new PlayerView() {
			@Override
			public void onPlayStart(String listId, int index) {
				started.add(listId + ":" + index);
			}
		});
	}

	private SimpleRingList play(int index, int durationMs, String... names) throws Exception {
		SimpleRingList list = new SimpleRingList("local_music_folder");
		for (String name : names) {
			list.add(localRing(name, durationMs));
		}
		player.playList(list, index);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private void tap(int id) {
		controller.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void controllerShowsThePlayingRingAndPauses() throws Exception {
		assertEquals(View.GONE, controller.getVisibility());
		play(0, 20000, "Alpha", "Beta");

		assertEquals(View.VISIBLE, controller.getVisibility());
		assertEquals("Alpha", ((TextView) controller.findViewById(R.id.tv_play_controller_song_text)).getText().toString());
		assertEquals(View.VISIBLE, controller.findViewById(R.id.ringitem_pause).getVisibility());

		tap(R.id.ringitem_pause);
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
		assertEquals(View.VISIBLE, controller.findViewById(R.id.ringitem_play).getVisibility());
		assertEquals(View.INVISIBLE, controller.findViewById(R.id.ringitem_pause).getVisibility());

		tap(R.id.ringitem_play);
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
	}

	@Test
	public void completionFollowsThePlayModeChosen() throws Exception {
		tap(R.id.iv_play_mode);
		Dialog modeDialog = ShadowDialog.getLatestDialog();
		modeDialog.findViewById(R.id.play_one_circle).performClick();
		assertEquals(PlayerService.PlayMode.one_circle, player.getPlayMode());
		assertEquals(main.getString(R.string.play_mode_one_circle),
				((TextView) controller.findViewById(R.id.tv_play_mode)).getText().toString());
		modeDialog.dismiss();

		play(1, 3000, "One", "Two");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("[local_music_folder:1, local_music_folder:1]", started.toString());
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());

		// the play-list dialog's mode button steps one-circle -> circle; the last ring then wraps to the first
		tap(R.id.iv_play_controller_list);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_play_mode).performClick();
		assertEquals(PlayerService.PlayMode.circle, player.getPlayMode());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(0, player.getCurrentIndex());
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
	}

	@Test
	public void playListDialogListsTheRingsAndPlaysTheTappedRow() throws Exception {
		play(0, 20000, "Red", "Green", "Blue");
		tap(R.id.iv_play_controller_list);
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.cur_playlist_view);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, player.getCurrentIndex());
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
		assertEquals("Green", ((TextView) controller.findViewById(R.id.tv_play_controller_song_text)).getText().toString());
	}

	@Test
	public void sleepTimerPausesAfterFifteenMinutes() throws Exception {
		play(0, 30 * 60000, "Long");
		tap(R.id.tv_play_mode);
		Dialog modeDialog = ShadowDialog.getLatestDialog();
		List<String> told = new ArrayList<>();
		SleepTimer.getInstance().addListener(new SleepTimer.SleepTimerListener() {
			@Override
			public void onTick2(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				told.add("finish");
			}
		});

		modeDialog.findViewById(R.id.timer_15m).performClick();
		assertEquals(SleepTimer.SleepMode.minite15, SleepTimer.getInstance().getMode());
		assertEquals("设置成功，将于15分钟后停止播放", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("13:59", ((TextView) modeDialog.findViewById(R.id.tv_countdown)).getText().toString());
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
		assertEquals("[finish]", told.toString());
		assertEquals(SleepTimer.SleepMode.close, SleepTimer.getInstance().getMode());
	}

	@Test
	public void downloadIconCopiesThePlayingRingToDownloads() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		RingList list = new RingList(ListType.LIST_TYPE.list_ring_normal, "1", false, "");
		list.retrieveData();
		waitFor(() -> list.size() > 0);
		DDList downloads = UserManager.getUserList().getList("download_ring_list");
		int before = downloads.size();
		player.playList(list, 0);
		waitFor(() -> player.getStatus() == PlayerService.STATUS_PLAYING);

		tap(R.id.iv_download_ring);

		assertEquals("已添加到我的下载", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, downloads.size());
		assertEquals(list.get(0).rid, ((com.soldaren.base.bean.RingData) downloads.get(0)).rid);
		File copy = new File(PathUtil.getDir2(PathUtil.DOWNLOAD_DIR_ID)
				+ FileUtils.getFileName(player.getCurrentCacheData().getSongPath()));
		assertTrue(copy.length() > 0);
	}
}
