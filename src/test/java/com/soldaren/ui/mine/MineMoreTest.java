package com.soldaren.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ui.user.UserScreensTest;
import com.soldaren.wallpaper.WallpaperScreensTest;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.makering.ScanFolderFrag;
import com.soldaren.ui.makering.ScanMusicFrag;
import com.soldaren.ui.mine.LocalMusic.FolderMusicListActivity;
import com.soldaren.ui.mine.changering.CurrentRingSettingActivity;
import android.provider.Settings;
import android.net.Uri;
import android.widget.TextView;
import com.soldaren.ui.mine.LocalMusic.LocalMusicActivity;
import com.soldaren.util.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.MediaStoreProvider;
import com.soldaren.base.bean.MessageData;
import com.soldaren.util.PrefsHelper;
import backend.BackendServer;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import com.soldaren.base.bean.CommentData;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.user.UserCenterActivity;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** Local music and ring settings (media store), feeds, the VIP centre, the share board and the carrier VIP re-check. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreTest {
	private MediaStoreProvider store;
	private PlayerService player;

	@Before
	public void phone() throws Exception {
		FreshProcess.prefs();
		UserManager.releaseAll();
		store = MediaStoreProvider.install();
		player = Robolectric.buildService(PlayerService.class).create().get();
		PlayerManager.getInstance().setPlayerService(player);
	}

	/** A song file on shared storage, listed in the media store as music. */
	private File song(String title, String fileName) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getExternalFilesDir(null), "Music/" + fileName);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[2048]);
		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		v.put("title", title);
		v.put("artist", "Band");
		v.put("duration", 30000);
		v.put("is_music", 1);
		store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		return file;
	}

	/** The "单曲" page of LocalMusicActivity, once its scan has filled the list. */
	private ListView songList() throws Exception {
		LocalMusicActivity screen = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		ListView list = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof ScanMusicFrag && "music".equals(f.getArguments().getString("type"))) {
				list = f.getView().findViewById(R.id.lv_choose_music_list);
			}
		}
		final ListView shown = list;
		WallpaperScreensTest.waitFor("scan", () -> shown.getVisibility() == View.VISIBLE);
		return list;
	}

	/** 2 mp3 in the media store -> 2 rows; tap the second -> the player plays it. */
	@Test
	public void localMusicListsAndPlays() throws Exception {
		song("Beta", "beta.mp3");
		song("Alpha", "alpha.mp3");
		ListView list = songList();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alpha", ((RingData) list.getAdapter().getItem(0)).name);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, player.getPlayingIndex());
		assertEquals("Beta", player.getCurrentRing().name);
	}

	/** The playing .m4a row offers no cut; delete, confirm -> row gone, file gone, "成功删除铃声". */
	@Test
	public void localSongDeleted() throws Exception {
		File m4a = song("Gamma", "gamma.m4a");
		song("Delta", "delta.mp3");
		ListView list = songList();
		assertEquals("Gamma", ((RingData) list.getAdapter().getItem(1)).name);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.ring_item_button1).getVisibility());
		View delete = row.findViewById(R.id.ring_item_button0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Delta", ((RingData) list.getAdapter().getItem(0)).name);
		assertFalse(m4a.exists());
		assertEquals("成功删除铃声", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's default ringtone is "Chime" -> row 0 of the current ring settings shows it as 来电铃声. */
	@Test
	public void currentRingShowsDefaultRingtone() throws Exception {
		Uri chime = store.addInternal("Chime", true, false, false);
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, chime.toString());
		CurrentRingSettingActivity screen = Robolectric.buildActivity(CurrentRingSettingActivity.class).setup().get();
		final ListView list = screen.findViewById(R.id.my_ringtone_setting_list);
		WallpaperScreensTest.waitFor("ring items", () -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("来电铃声", ((TextView) row.findViewById(R.id.tv_ring_type)).getText().toString());
		assertEquals("Chime", ((TextView) row.findViewById(R.id.tv_ring_name)).getText().toString());
	}

	/** One song in folder Music -> the folder page lists Music; tap -> FolderMusicListActivity with 1 row. */
	@Test
	public void folderListsItsSong() throws Exception {
		File file = song("Echo", "echo.mp3");
		LocalMusicActivity screen = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		ListView folders = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof ScanFolderFrag) {
				folders = f.getView().findViewById(R.id.file_list);
			}
		}
		final ListView shown = folders;
		WallpaperScreensTest.waitFor("folders", () -> shown.getAdapter() != null);
		assertEquals(1, folders.getAdapter().getCount());
		View row = folders.getAdapter().getView(0, null, folders);
		assertEquals("Music", ((TextView) row.findViewById(R.id.name)).getText().toString());

		folders.performItemClick(row, 0, 0);
		Intent next = MineScreensTest.nextStarted();
		assertEquals(FolderMusicListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(file.getParent(), next.getStringExtra("folder_path"));
		FolderMusicListActivity songs = Robolectric.buildActivity(FolderMusicListActivity.class, next).setup().get();
		ListView list = songs.findViewById(R.id.lv_music_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Echo", ((RingData) list.getAdapter().getItem(0)).name);
	}

	/** Not VIP (nobody logged in, no number) -> no cailing shown; "换一首" -> the open-VIP flow asks for the phone number. */
	@Test
	public void notVipChangeRingOpensVipFlow() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("尚未设置，开通VIP可设置彩铃", ((TextView) centre.findViewById(R.id.cailing_name)).getText().toString());
		ListView rights = centre.findViewById(R.id.right_list);
		Button change = rights.getAdapter().getView(0, null, rights).findViewById(R.id.btn_action);
		assertEquals("换一首", change.getText().toString());
		change.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog flow = ShadowDialog.getLatestDialog();
		assertTrue(flow instanceof InputPhoneNumDialog);
		assertTrue(flow.isShowing());
		assertEquals(null, MineScreensTest.nextStarted());
	}

	/** A comment's menu -> share -> the share board opens with the comment's 5 platforms. */
	@Test
	public void commentShareOpensBoard() throws Exception {
		BackendServer.start().reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("rid", "1011").putExtra("tuid", "u2").putExtra("name", "Song of u2");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		final ListView list = comments.findViewById(R.id.list_view);
		WallpaperScreensTest.waitFor("comments", () -> commentAt(list) >= 0);
		int pos = commentAt(list);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.share_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog board = ShadowDialog.getLatestDialog();
		assertFalse(menu.isShowing());
		assertTrue(board instanceof AlertDialog);
		assertTrue(board.isShowing());
		assertEquals(5, ((AlertDialog) board).getListView().getAdapter().getCount());
	}

	private static int commentAt(ListView list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof CommentData) {
				return i;
			}
		}
		return -1;
	}

	/** u2 is logged in; u3 and u1 commented on u2's rings -> the feeds list shows comment feeds; "enter" on one -> CommentActivity of its ring. */
	@Test
	public void commentFeedOpensComments() throws Exception {
		BackendServer.start().reset();
		UserScreensTest.savedLogin("u2", "Lily");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("tuid", "u2").putExtra("need_refresh", true);
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		final ListView list = screen.findViewById(R.id.list_view);
		WallpaperScreensTest.waitFor("feeds", () -> MineScreensTest.rows(list, MessageData.class) > 0);
		assertTrue(UserScreensTest.requested("type=getfeeds"));
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (pos < 0 && item instanceof MessageData && "comment".equals(((MessageData) item).feedtype)) {
				pos = i;
			}
		}
		MessageData feed = (MessageData) list.getAdapter().getItem(pos);
		View row = list.getAdapter().getView(pos, null, list);
		row.findViewById(R.id.btn_enter_ring).performClick();
		Intent next = MineScreensTest.nextStarted();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(feed.rid, next.getStringExtra("rid"));
		assertEquals("u2", next.getStringExtra("tuid"));
	}

	/** A saved login whose number is China Telecom's, VIP type 3 saved earlier: at start the carrier's answer (unpaid) makes it 0, not VIP. */
	@Test
	public void savedVipRecheckedWithCarrier() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putInt(app, "user_vip_type", 3);
		PrefsHelper.putString(app, "user_phone_num", "18912345678");
		UserScreensTest.savedLogin("u1", "Mia");
		WallpaperScreensTest.waitFor("carrier answer", () -> PrefsHelper.getInt(app, "user_vip_type", -1) == 0);
		assertFalse(UserManager.getInstance().isVip());
		assertEquals(0, UserManager.getInstance().getUserInfo().getVipType());
	}
}
