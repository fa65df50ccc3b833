package com.soldaren.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The app from its launcher intent, with its real Application, against the backend replacement:
 * first run asks for privacy consent and explains the permissions, then (no splash ad configured) opens the
 * main screen. Also the README's start command: it leaves target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void launcherLeadsThroughFirstRunToTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Dialog privacy = ShadowDialog.getLatestDialog();
		privacy.findViewById(R.id.sureButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog permission = ShadowDialog.getLatestDialog();
		permission.findViewById(R.id.permission_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(RingToneMelnodexActivity.class.getName(), next.getComponent().getClassName());

		// the host binds the player service the main screen asks for
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		ActivityController<RingToneMelnodexActivity> main = Robolectric.buildActivity(RingToneMelnodexActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(main.get().getWindow().getDecorView(), "main.png");
	}

	static void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
