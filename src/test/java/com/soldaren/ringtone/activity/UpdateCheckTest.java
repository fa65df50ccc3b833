package com.soldaren.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.util.ConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import backend.BackendServer;
import backend.BackendStore;

/**
 * The self-update check the main screen runs 2 s after it starts, against a server whose config names a
 * newer version. A class of its own: the check runs once per process, and its server data has the update item.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final String APK_PATH = "/apk/ringdd_9.9.9.apk";
	private static final byte[] APK = "PK-new-version".getBytes(StandardCharsets.US_ASCII);

	/** The shipped data plus the config item <item name="update" ver="9.9.9" url=…/>, and the APK it names. */
	@BeforeClass
	public static void startBackendWithNewerVersion() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendStore.DEFAULT_DATA_FILE)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject update = new JsonObject();
		update.addProperty("name", "update");
		update.addProperty("ver", "9.9.9");
		update.addProperty("url", "http://www.ringtone.example" + APK_PATH);
		data.getAsJsonArray("config").add(update);
		Path file = Paths.get("target", "update-check-data.json");
		Files.createDirectories(file.getParent());
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", file.toString());
		BackendServer.start().reset();
		BackendServer.start().store().storeUpload(APK_PATH, APK);
	}

	@AfterClass
	public static void dropData() {
		System.clearProperty("backend.data");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerServerVersionOffersUpdateAndOkInstallsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// first run: agreeing to the privacy policy loads the server config
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.permission_ok_btn).performClick();
		idle();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		long end = System.currentTimeMillis() + 15000;
		while (!"9.9.9".equals(ConfigManager.getInstance().getString(ConfigManager.KEY_UPDATE_VERSION))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}

		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		Robolectric.buildActivity(RingToneMelnodexActivity.class, next).setup();
		idle();
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("update dialog after 2 s", dialog != before && dialog.isShowing());
		assertEquals("发现新版本，是否更新？", ((TextView) dialog.findViewById(R.id.widget_dialog_message)).getText().toString());
		dialog.findViewById(R.id.widget_dialog_positive).performClick();
		assertEquals("新版本已开始下载", ShadowToast.getTextOfLatestToast());

		// UpdateTask downloads the APK, then hands it to the package installer
		Intent install = null;
		end = System.currentTimeMillis() + 15000;
		while (install == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
			Intent started;
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(started.getAction())) {
					install = started;
				}
			}
		}
		assertNotNull("install intent", install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.toString(), apk.isFile());
		assertEquals(APK.length, apk.length());
	}
}
