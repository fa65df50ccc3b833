package com.soldaren.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.soldaren.wallpaper.parser.CameraProxy;
import com.soldaren.wallpaper.parser.WallpaperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper services as the system drives them: it binds the service, takes an engine, creates
 * it and its surface, and reports visibility; the phone reports call states and screen broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServicesTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's part: an engine of the service, created with its surface. */
	private static WallpaperService.Engine startEngine(WallpaperService service) {
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		idle();
		return engine;
	}

	/** wp_data=v.mp4 and wp_mute=true -> the video plays muted; hidden -> paused; unmuted, a ringing call mutes it. */
	@Test
	public void videoWallpaperPlaysMutedPausesWhenHiddenAndMutesForCalls() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File video = new File(Environment.getExternalStorageDirectory(), "v.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[1024]);
		}
		// the phone's decoder knows the file: a 10 s video
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		WallpaperUtil.saveWallpaperSetting(app, "wp_data", video.getAbsolutePath());
		WallpaperUtil.saveWallpaperSetting(app, "wp_mute", "true");

		LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		WallpaperService.Engine engine = startEngine(service);
		engine.onVisibilityChanged(true);
		idle();
		assertEquals(1, players.size());
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource(video.getAbsolutePath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(0f, player.getLeftVolume(), 0f);

		engine.onVisibilityChanged(false);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

		// sound on (the settings screen writes wp_mute=false): the engine follows the setting
		WallpaperUtil.saveWallpaperSetting(app, "wp_mute", "false");
		idle();
		engine.onVisibilityChanged(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(1f, player.getLeftVolume(), 0f);

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		idle();
		assertEquals(0f, player.getLeftVolume(), 0f);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		idle();
		assertEquals(1f, player.getLeftVolume(), 0f);

		// the surface goes: the player is released
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		service.onDestroy();
	}

	/** The surface -> the camera preview on it; screen off -> the camera released. */
	@Test
	public void cameraWallpaperPreviewsAndReleasesOnScreenOff() throws Exception {
		// the phone's back camera
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);

		CameraWallpaperService service = Robolectric.buildService(CameraWallpaperService.class).create().get();
		WallpaperService.Engine engine = startEngine(service);
		engine.onVisibilityChanged(true);
		Field proxy = engine.getClass().getDeclaredField("cameraController");
		proxy.setAccessible(true);
		Camera camera = ((CameraProxy) proxy.get(engine)).getCamera();
		assertNotNull(camera);
		assertSame(engine.getSurfaceHolder(), shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(((CameraProxy) proxy.get(engine)).getCamera());
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
	}
}
