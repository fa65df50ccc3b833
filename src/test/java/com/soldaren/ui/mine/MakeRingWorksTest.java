package com.soldaren.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ui.user.RingListActivity;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.collect.MakeRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.RingUploadListener;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * "my works" (RingListActivity user_make -> MakeRingFragment, MakeRingAdapter): a logged-in user's made
 * rings from the server, and uploading a made ring through RingUploadDialog (server genrid / uploadsucc, the
 * file PUT to the object storage host).
 */
@RunWith(RobolectricTestRunner.class)
public class MakeRingWorksTest {

	@Before
	public void freshBackend() {
		BackendServer.start().reset();
	}

	@After
	public void leaveApp() {
		UserManager.releaseAll();
		PlayerManager.getInstance().setPlayerService(null);
		new File(PathUtil.getFilePath(PathUtil.MAKE_RING_FILE_ID)).delete();
	}

	@Test
	public void myWorksListsTheUsersTwoRingsFromTheServer() throws Exception {
		addServerRing("1101", "My Hum", "2026-12-15 10:00:00");
		addServerRing("1102", "My Cut", "2026-12-16 10:00:00");
		logIn("u1");
		MakeRingList made = (MakeRingList) UserManager.getRingListManager().getRingList("make_ring_list");
		waitFor(() -> made.size() == 2);

		ListView list = openMyWorks();

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("My Cut", rowText(list, 0, R.id.item_song_name));
		assertEquals("My Hum", rowText(list, 1, R.id.item_song_name));
		assertEquals("上传成功", rowText(list, 1, R.id.tv_upload_info));
	}

	@Test
	public void myWorksListsAnUndatedRingAfterTheDatedOnes() throws Exception {
		addServerRing("1101", "My Hum", "2026-12-15 10:00:00");
		addServerRing("1103", "My Tap", "");
		addServerRing("1102", "My Cut", "2026-12-16 10:00:00");
		logIn("u1");
		MakeRingList made = (MakeRingList) UserManager.getRingListManager().getRingList("make_ring_list");
		waitFor(() -> made.size() == 3);

		ListView list = openMyWorks();

		assertEquals("My Cut", rowText(list, 0, R.id.item_song_name));
		assertEquals("My Hum", rowText(list, 1, R.id.item_song_name));
		assertEquals("My Tap", rowText(list, 2, R.id.item_song_name));
	}

	@Test
	public void uploadingAMadeRingReportsStartProgressAndSuccess() throws Exception {
		logIn("u3");
		MakeRingList made = (MakeRingList) UserManager.getRingListManager().getRingList("make_ring_list");
		waitFor(() -> made.hasRid("1012"));
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "hum.wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4000]);
		}
		// the phone can play it (a made ring whose playback fails is deleted by the player)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		MakeRingData ring = new MakeRingData();
		ring.name = "hum";
		ring.localPath = file.getPath();
		ring.duration = 2;
		ring.makeType = 0;
		ring.makeDate = "2026-12-20 09:00";
		UserManager.getRingListManager().addRingToList(ring, "make_ring_list");
		List<String> events = new ArrayList<>();
		// the ring the uploader reports: the list may hold a copy of the one added above
		List<RingData> uploaded = new ArrayList<>();
		EventBus.getInstance().attach(EventType.OBSERVER_RING_UPLOAD, new RingUploadListener() {
			@Override
			public void onUploadStart(RingData r) {
				events.add("start");
			}

			@Override
			public void onUploadProgress(RingData r, int percent) {
				events.add("progress");
			}

			@Override
			public void onUploadComplete(RingData r) {
				events.add("success");
				uploaded.add(r);
			}

			@Override
			public void onUploadFail(RingData r) {
				events.add("fail");
			}
		});
		PlayerManager.getInstance().setPlayerService(Robolectric.buildService(PlayerService.class).create().get());

		ListView list = openMyWorks();
		assertEquals("hum", rowText(list, 0, R.id.item_song_name));
		list.performItemClick(null, 0, 0);
		idle();
		View row = list.getAdapter().getView(0, null, list);
		Button upload = row.findViewById(R.id.ring_item_button0);
		assertEquals("上传", upload.getText().toString());
		upload.performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RingUploadDialog);
		assertEquals("hum", ((EditText) dialog.findViewById(R.id.et_upload_name)).getText().toString());
		((RadioButton) dialog.findViewById(R.id.gaoxiaolinglei)).setChecked(true);
		((EditText) dialog.findViewById(R.id.et_user_name)).setText("Tom");
		dialog.findViewById(R.id.btn_upload).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("铃声正在上传", ShadowToast.getTextOfLatestToast());

		waitFor(() -> events.contains("success") || events.contains("fail"));
		assertEquals("start", events.get(0));
		assertTrue(events.toString(), events.indexOf("progress") > 0);
		assertTrue(events.toString(), events.indexOf("success") > events.indexOf("progress"));
		assertFalse(events.contains("fail"));
		assertEquals("铃声上传成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("上传成功", rowText(list, 0, R.id.tv_upload_info));
		Map<String, String> stored = BackendServer.start().store().ring(uploaded.get(0).rid);
		assertEquals("hum", stored.get("name"));
		assertEquals("u3", stored.get("uid"));
		assertEquals("1", stored.get("isrec"));
		assertEquals("/app-ring-user-upload/record-ring/" + uploaded.get(0).rid + ".wav", stored.get("hurl"));
		assertEquals(4000, BackendServer.start().store().upload(stored.get("hurl")).length);
		// the made ring's date reaches the server as a parameter of its own
		assertTrue(BackendServer.start().requests().stream()
				.anyMatch(r -> r.contains("type=uploadsucc&") && r.contains("&date=2026-12-20+09%3A00&")));
	}

	/** The name edited in the upload dialog is the name the ring is uploaded under. */
	@Test
	public void uploadUsesTheNameEditedInTheDialog() throws Exception {
		logIn("u3");
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "hum.wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4000]);
		}
		MakeRingData ring = new MakeRingData();
		ring.name = "hum";
		ring.localPath = file.getPath();
		ring.makeDate = "2026-12-20 09:00";
		Dialog dialog = new RingUploadDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.MelnoDexDialog, ring);
		dialog.show();
		((EditText) dialog.findViewById(R.id.et_upload_name)).setText("morning");
		((RadioButton) dialog.findViewById(R.id.gaoxiaolinglei)).setChecked(true);
		((EditText) dialog.findViewById(R.id.et_user_name)).setText("Tom");
		dialog.findViewById(R.id.btn_upload).performClick();

		waitFor(() -> BackendServer.start().requests().stream().anyMatch(r -> r.contains("type=uploadsucc&")));
		assertTrue(BackendServer.start().requests().stream()
				.anyMatch(r -> r.contains("type=uploadsucc&") && r.contains("&name=morning&")));
	}

	private static void addServerRing(String rid, String name, String date) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("rid", rid);
		r.put("name", name);
		r.put("artist", "Mia");
		r.put("uid", "u1");
		r.put("duration", "9");
		r.put("date", date);
		BackendServer.start().store().putRing(r);
	}

	/** The user as the app keeps a login: its prefs, read when the user module starts. */
	private static void logIn(String uid) {
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putString(app, "user_uid", uid);
		PrefsHelper.putString(app, "user_name", uid);
		PrefsHelper.putInt(app, "user_loginStatus", 1);
	}

	private static ListView openMyWorks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingListActivity.class)
				.putExtra("list_id", "user_make").putExtra("title", "我的作品");
		RingListActivity activity = Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
		idle();
		assertEquals("我的作品", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.list_frag_layout).getView();
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("condition not reached", condition.call());
	}
}
