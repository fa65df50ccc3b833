package com.soldaren.ui.user;

import static com.soldaren.player.PlayerServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.CacheBase;
import com.soldaren.util.PathUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.collect.DownloadRingList;
import app.collect.FavoriteRingList;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * RingListActivity by list_id over the server's getlist (paging, 4 h cache), a row's play and
 * pause icons, the user's favourites (collect button, synced on login) and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class RingListActivityTest {
	private Application app;
	private PlayerService player;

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
		Robolectric.buildActivity(RingToneMelnodexActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RingListActivity screen(String listId) {
		Intent intent = new Intent(app, RingListActivity.class).putExtra("list_id", listId).putExtra("title", listId);
		return Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
	}

	private ListView open(String listId) {
		return screen(listId).findViewById(R.id.list_view);
	}

	/** Taps a row to play it and waits until it plays and its row (if laid out) has expanded. */
	private View playRow(ListView rows, int position) throws InterruptedException {
		rows.performItemClick(rows.getChildAt(position), position, position);
		waitFor(() -> player.getStatus() == PlayerService.STATUS_PLAYING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return rows.getChildAt(position);
	}

	private static int rowCount(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static String rowName(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.item_song_name)).getText().toString();
	}

	/** A slow finger drag upwards over the list, ending at rest (no fling). */
	private static void dragUp(ListView list) {
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		long at = t;
		for (int i = 1; i <= 10; i++) {
			at = t + i * 1000;
			list.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, at, MotionEvent.ACTION_UP, x, y - 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String readText(File file) {
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	private static List<String> getlists(String listId) {
		return BackendServer.start().requests().stream()
				.filter(r -> r.contains("type=getlist&") && r.contains("&listid=" + listId + "&"))
				.collect(Collectors.toList());
	}

	@Test
	public void serverListIsServedFromItsCacheForFourHours() throws Exception {
		ListView rows = open("3");
		waitFor(() -> rowCount(rows) == 4);
		File cache = new File(CacheBase.getCacheDir() + "list_3.tmp");
		waitFor(cache::exists);

		// within 4 h: rows from the cache at once, the server only asked whether the list changed
		ListView again = open("3");
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> rowCount(again) == 4 && getlists("3").size() == 2);
		assertFalse(getlists("3").get(1).contains("&sig=&"));
		assertTrue(getlists("3").get(1).contains("&sig=s"));

		// older than 4 h: the list is fetched afresh
		assertTrue(cache.setLastModified(System.currentTimeMillis() - 5 * 3600 * 1000L));
		ListView later = open("3");
		waitFor(() -> rowCount(later) == 4 && getlists("3").size() == 3);
		assertTrue(getlists("3").get(2).contains("&sig=&"));
	}

	/** The playing row's pause icon pauses its ring; the play icon of the paused row resumes it. */
	@Test
	public void rowPauseIconPausesAndPlayIconResumes() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		ListView rows = open("2");
		waitFor(() -> rowCount(rows) == 3);
		View pause = playRow(rows, 0).findViewById(R.id.ringitem_pause);
		assertEquals(View.VISIBLE, pause.getVisibility());
		pause.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(PlayerService.STATUS_PAUSED, player.getStatus());
		assertEquals(0, player.getCurrentIndex());

		View play = rows.getChildAt(0).findViewById(R.id.ringitem_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(PlayerService.STATUS_PLAYING, player.getStatus());
		assertEquals(0, player.getCurrentIndex());
	}

	/** The comment icon stands on the playing row only, and opens that ring's comments. */
	@Test
	public void commentIconOfThePlayingRowOpensItsRingsComments() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		ListView rows = open("2");
		waitFor(() -> rowCount(rows) == 3);
		assertFalse(rows.getChildAt(1).findViewById(R.id.iv_comment).isShown());
		View comment = playRow(rows, 1).findViewById(R.id.iv_comment);
		assertFalse(rows.getChildAt(0).findViewById(R.id.iv_comment).isShown());
		assertTrue(comment.isShown());
		comment.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("rid"));
	}

	@Test
	public void collectedRingIsAFavouriteSyncedAfterLogin() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		ListView rows = open("2");
		waitFor(() -> rowCount(rows) == 3);
		View row = playRow(rows, 0);

		row.findViewById(R.id.ring_item_button1).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, UserManager.getUserList().getList("favorite_ring_list").size());
		File xml = new File(PathUtil.getFilePath(PathUtil.USER_RING_FILE_ID));
		waitFor(() -> xml.exists() && readText(xml).contains("1003"));

		ListView favourites = open("user_favorite");
		waitFor(() -> rowCount(favourites) == 1);
		assertEquals("快乐的猫 Happy Cat", rowName(favourites, 0));

		// logging in (by phone and SMS code) fetches the user's server favourites and sends the local one
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.agreeCb)).setChecked(true);
		((EditText) login.findViewById(R.id.et_phone_no)).setText("13800000000");
		login.findViewById(R.id.get_sms_code).performClick();
		waitFor(() -> BackendServer.start().store().verifyCode("13800000000") != null);
		((EditText) login.findViewById(R.id.et_auth_code)).setText(BackendServer.start().store().verifyCode("13800000000"));
		login.findViewById(R.id.login).performClick();

		waitFor(() -> BackendServer.start().store().favorites("phone_13800000000").contains("1003"));
		assertTrue(BackendServer.start().requests().stream()
				.anyMatch(r -> r.contains("type=getuserfavorite&") && r.contains("uid=phone_13800000000")));
	}

	/** Three favourites, listed newest first: deleting row 0 by its index, singly or in a batch, removes the ring on that row. */
	@Test
	public void favouriteDeletedByRowIndexIsTheRingOnThatRow() throws Exception {
		FavoriteRingList favourites = (FavoriteRingList) UserManager.getUserList().getList("favorite_ring_list");
		waitFor(favourites::isDataLoaded);
		for (String rid : new String[] {"2001", "2002", "2003"}) {
			RingData ring = new RingData();
			ring.rid = rid;
			ring.name = "ring " + rid;
			UserManager.getUserList().addRingToList(ring, "favorite_ring_list");
		}
		assertEquals("2003", favourites.get(0).rid);
		UserManager.getUserList().deleteRing("favorite_ring_list", 0);
		assertFalse(favourites.containsRid("2003"));
		assertTrue(favourites.containsRid("2001"));

		assertEquals("2002", favourites.get(0).rid);
		UserManager.getUserList().removeRingsAt("favorite_ring_list", Collections.singletonList(0));
		assertFalse(favourites.containsRid("2002"));
		assertTrue(favourites.containsRid("2001"));
		UserManager.getUserList().removeFromList("favorite_ring_list", favourites.findByRid("2001"));
	}

	@Test
	public void downloadedRingIsListedAndReloadsFromItsFile() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		RingListActivity list = screen("2");
		ListView rows = list.findViewById(R.id.list_view);
		waitFor(() -> rowCount(rows) == 3);
		playRow(rows, 1);

		View controller = list.findViewById(R.id.play_controller);
		assertEquals(View.VISIBLE, controller.getVisibility());
		controller.findViewById(R.id.iv_download_ring).performClick();
		assertEquals("已成功添加到下载", ShadowToast.getTextOfLatestToast());

		ListView downloads = open("download_ring");
		waitFor(() -> rowCount(downloads) == 1);
		assertEquals("Laughing Duck", rowName(downloads, 0));

		waitFor(() -> new File(PathUtil.getFilePath(PathUtil.DOWNLOAD_RING_FILE_ID)).exists());
		DownloadRingList reloaded = new DownloadRingList();
		reloaded.loadFromFile();
		waitFor(reloaded::isLoaded);
		assertEquals(1, reloaded.size());
		assertEquals("1004", reloaded.get(0).rid);
	}

	@Test
	public void serverListShowsItsRingsAndAsksTheNextPageAtTheEnd() throws Exception {
		ListView rows = open("2");
		waitFor(() -> rowCount(rows) == 3);
		assertEquals("快乐的猫 Happy Cat", rowName(rows, 0));
		assertTrue(getlists("2").get(0).contains("&page=0&pagesize=25&sig=&"));

		// a list longer than one page: the end of the first page asks for the next
		for (int i = 0; i < 30; i++) {
			Map<String, String> ring = new LinkedHashMap<>();
			ring.put("rid", String.valueOf(7700 + i));
			ring.put("name", "Long " + i);
			ring.put("artist", "Many");
			ring.put("duration", "20");
			ring.put("lists", "77");
			BackendServer.start().store().putRing(ring);
		}
		ListView longRows = open("77");
		waitFor(() -> rowCount(longRows) == 25);
		assertEquals(1, getlists("77").size());
		longRows.setSelection(longRows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		dragUp(longRows);
		waitFor(() -> rowCount(longRows) == 30);
		assertTrue(getlists("77").get(1).contains("&page=1&pagesize=25&"));
		assertEquals("Long 29", rowName(longRows, 29));
	}
}
