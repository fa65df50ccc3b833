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
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.base.bean.MakeRingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.AudioWaveUtil;
import com.soldaren.util.WavDataProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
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
import host.MediaStoreProvider;
import lib.core.module.manager.UserManager;

/**
 * Making a ring in MakeRingActivity, from the main screen's "制作铃声" through the type step, recording
 * permission, a song handed in for cutting (WAV or MP3, read by AudioWaveUtil.WaveFile: the native decoders are
 * absent), saving the ring into the made-ring list, and leaving the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeRingFlowTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void mainScreenEntryOpensTheTypeStepAndEditLeadsToChoosingASong() throws Exception {
		MakeRingActivity make = fromTheMainScreen();
		assertTrue(step(make) instanceof MakeRingTypeFragment);

		make.findViewById(R.id.btn_choosetype_edit).performClick();
		idle();
		assertTrue(step(make) instanceof MakeRingChooseMusicFragment);
		assertEquals("选择歌曲", header(make));
	}

	/** On an MP3 from the song list: a 4 s song -> its waveform -> cut 1 s..3 s -> saved as an MP3 of 2 s. */
	@Test
	public void anMp3PickedFromTheSongListIsCutAndSavedAsAnMp3() throws Exception {
		UserManager.releaseAll();
		Application app = RuntimeEnvironment.getApplication();
		File song = writeMp3(new File(app.getExternalFilesDir(null), "Music/tide.mp3"), 112);
		ContentValues row = new ContentValues();
		row.put("_data", song.getPath());
		row.put("title", "tide");
		row.put("duration", 4032);
		row.put("is_music", 1);
		MediaStoreProvider.install().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		// the system player plays it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(4032, 0));
		MakeRingActivity chooser = fromTheMainScreen();
		chooser.findViewById(R.id.btn_choosetype_edit).performClick();
		idle();
		ListView songs = (ListView) step(chooser).getView().findViewById(R.id.lv_choose_music_list);
		waitFor(() -> songs.getVisibility() == View.VISIBLE);

		// tap the song: it plays and its row offers the cut
		songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
		idle();
		songs.getAdapter().getView(0, null, songs).findViewById(R.id.ring_item_button1).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(song.getPath(), next.getStringExtra("musicpath"));
		ActivityController<MakeRingActivity> editor = Robolectric.buildActivity(MakeRingActivity.class, next).setup();
		MakeRingActivity make = editor.get();
		waitFor(() -> step(make) instanceof MakeRingRecordFragment);
		WavDataProcess audio = WavDataProcess.getInstance();
		assertEquals(4032, audio.getDurationMs());
		assertEquals(112, audio.getTotalSampleCount());
		// playback from 1 s starts at frame 28 (1 s of 36 ms frames), after the 20-byte tag
		assertEquals(20 + 28 * 144, audio.msToSamplePos(1000));

		View bar = ((ViewGroup) make.findViewById(R.id.range_seek_bar)).getChildAt(0);
		drag(bar, 0, 1000 / 4032f);
		drag(bar, 1, 3000 / 4032f);
		assertEquals(2000, audio.getEditDurationMs(), 30);
		make.findViewById(R.id.btn_right).performClick();
		idle();
		make.findViewById(R.id.btn_save_ring).performClick();
		waitFor(make::isFinishing);
		editor.destroy();

		MakeRingData ring = (MakeRingData) ((MakeRingList) UserManager.getRingListManager().getRingList("make_ring_list")).get(0);
		assertTrue(ring.localPath.endsWith("/tide.mp3"));
		assertEquals(2, ring.duration);
		AudioWaveUtil.WaveFile cut = AudioWaveUtil.WaveFile.create(ring.localPath, null);
		assertEquals(32000, cut.getSampleRate());
		assertEquals(2000, cut.getNumFrames() * cut.getSamplesPerFrame() * 1000 / cut.getSampleRate(), 40);
		assertEquals(cut.getNumFrames() * 144, new File(ring.localPath).length());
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
			// a tag, then bytes with no frame sync
			out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
			out.write(new byte[4096]);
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

	/** The player service bound, the main screen's record icon -> MakeRingActivity on its type step. */
	private static MakeRingActivity fromTheMainScreen() {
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
		return make;
	}

	/** Drags the range bar's thumb nearest to the normalized position from into to. */
	private static void drag(View bar, float from, float to) {
		float radius = 10 * bar.getResources().getDisplayMetrics().density;
		float width = bar.getWidth() - 2 * radius;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, radius + from * width, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, radius + to * width, 10, 0));
		idle();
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

	/**
	 * An MPEG-1 Layer III file, 32 kHz mono at 32 kbit/s: an ID3v2 tag of padding, then frames of 144 bytes
	 * (1152 samples, 36 ms), each its 4-byte header and zeroed side info and data (silence).
	 */
	private static File writeMp3(File file, int frames) throws IOException {
		file.getParentFile().mkdirs();
		ByteBuffer b = ByteBuffer.allocate(20 + frames * 144);
		b.put(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10}).put(new byte[10]);
		for (int i = 0; i < frames; i++) {
			b.putInt(0xfffb18c0).put(new byte[140]);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(b.array());
		}
		return file;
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
