package com.soldaren.ui.makering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.WavDataProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import app.collect.MakeRingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ReloadView;
import backend.BackendServer;
import lib.core.module.manager.UserManager;

/**
 * M1-M5: making a ring in MakeRingActivity, from the main screen's "制作铃声" through the type step, recording
 * permission, a song handed in for cutting (parsed as WAV: the native decoders are absent), saving the ring
 * into the made-ring list, and leaving the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeRingFlowTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void mainScreenEntryOpensTheTypeStepAndEditLeadsToChoosingASong() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		idle();

		main.findViewById(R.id.tv_record).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MakeRingActivity.class.getName(), next.getComponent().getClassName());

		MakeRingActivity make = Robolectric.buildActivity(MakeRingActivity.class, next).setup().get();
		idle();
		assertTrue(step(make) instanceof MakeRingTypeFragment);

		make.findViewById(R.id.btn_choosetype_edit).performClick();
		idle();
		assertTrue(step(make) instanceof MakeRingChooseMusicFragment);
		assertEquals("选择歌曲", header(make));
	}

	@Test
	public void recordingDeniedGoesBackToTheTypeStep() throws Exception {
		MakeRingActivity make = Robolectric.buildActivity(MakeRingActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = askToRecord(make);

		shadowOf(make.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		make.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		idle();

		assertTrue(step(make) instanceof MakeRingTypeFragment);
		// the step is the type step again: back leaves the activity at once
		make.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(make.isFinishing());
	}

	@Test
	public void recordingGrantedShowsTheRecordScreen() throws Exception {
		MakeRingActivity make = Robolectric.buildActivity(MakeRingActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = askToRecord(make);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		make.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		idle();

		Fragment record = step(make);
		assertTrue(record instanceof MakeRingRecordFragment);
		assertEquals("录音", header(make));
		assertEquals(View.VISIBLE, record.getView().findViewById(R.id.btn_rec_record).getVisibility());
		assertEquals(View.INVISIBLE, record.getView().findViewById(R.id.bottom_control).getVisibility());
	}

	@Test
	public void aSongHandedInIsParsedThenEdited() throws Exception {
		File song = writeWav(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "morning.wav"), 16000);

		MakeRingActivity make = openForEdit(song.getPath());
		waitFor(() -> step(make) instanceof MakeRingRecordFragment);

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("正在解码歌曲…", shadowOf((ProgressDialog) progress).getMessage().toString());
		assertFalse(progress.isShowing());
		assertEquals("编辑", header(make));
		assertEquals("返回", ((TextView) make.findViewById(R.id.btn_left)).getText().toString());
		assertEquals(2000, WavDataProcess.getInstance().getDurationMs());
	}

	@Test
	public void aMissingOrUndecodableSongStaysOnTheTypeStep() throws Exception {
		MakeRingActivity make = openForEdit("/sdcard/none.wav");
		idle();
		assertTrue(step(make) instanceof MakeRingTypeFragment);
		assertEquals(null, ShadowDialog.getLatestDialog());

		File mp3 = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "song.mp3");
		try (FileOutputStream out = new FileOutputStream(mp3)) {
			out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
		}
		make = openForEdit(mp3.getPath());
		waitFor(() -> "歌曲解码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(step(make) instanceof MakeRingTypeFragment);
	}

	@Test
	public void savingTheEditedSongAddsItToMadeRingsAndTellsObservers() throws Exception {
		MakeRingList made = (MakeRingList) UserManager.getRingListManager().getRingList("make_ring_list");
		waitFor(made::isInitialized);
		boolean[] told = new boolean[1];
		EventBus.getInstance().attach(EventType.OBSERVER_MAKE_RING, (ReloadView) () -> told[0] = true);
		File song = writeWav(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "rain.wav"), 24000);
		MakeRingActivity make = openForEdit(song.getPath());
		waitFor(() -> step(make) instanceof MakeRingRecordFragment);

		make.findViewById(R.id.btn_right).performClick();
		idle();
		assertTrue(step(make) instanceof MakeRingSaveFragment);
		assertEquals("保存铃声", header(make));
		assertEquals("rain", ((EditText) make.findViewById(R.id.et_ring_name)).getText().toString());

		make.findViewById(R.id.btn_save_ring).performClick();
		waitFor(make::isFinishing);

		assertEquals("铃声保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(told[0]);
		MakeRingData ring = (MakeRingData) made.get(0);
		assertEquals("rain", ring.name);
		assertEquals(3, ring.duration);
		assertEquals(1, ring.makeType);
		assertEquals(song.length(), new File(ring.localPath).length());
		assertTrue(ring.localPath.endsWith("/rain.wav"));
	}

	@Test
	public void leavingTheEditorAsksFirstAndReturnsToTheTypeStep() throws Exception {
		File song = writeWav(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "bell.wav"), 8000);
		MakeRingActivity make = openForEdit(song.getPath());
		waitFor(() -> step(make) instanceof MakeRingRecordFragment);

		// back on the edit step: a confirmation; cancel keeps the editor
		make.findViewById(R.id.backButton).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("编辑未保存，确定退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(step(make) instanceof MakeRingRecordFragment);

		// back on the unsaved save step: OK drops the audio and returns to the type step
		make.findViewById(R.id.btn_right).performClick();
		idle();
		make.findViewById(R.id.backButton).performClick();
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("录音未保存，确定退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(step(make) instanceof MakeRingTypeFragment);
		assertEquals(0, WavDataProcess.getInstance().getDurationMs());
		assertFalse(make.isFinishing());
	}

	private static ShadowActivity.PermissionsRequest askToRecord(MakeRingActivity make) {
		idle();
		make.findViewById(R.id.btn_choosetype_record).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(make).getLastRequestedPermission();
		assertNotNull(request);
		assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
		return request;
	}

	private static MakeRingActivity openForEdit(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeRingActivity.class)
				.putExtra("step", "song_edit").putExtra("musicpath", path);
		return Robolectric.buildActivity(MakeRingActivity.class, intent).setup().get();
	}

	private static Fragment step(MakeRingActivity make) {
		return make.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	private static String header(MakeRingActivity make) {
		return ((TextView) make.findViewById(R.id.header_text)).getText().toString();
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

	/** A 16-bit mono 8 kHz PCM WAV of the given samples. */
	private static File writeWav(File file, int samples) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
				.putInt(16000).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
		return file;
	}
}
