package com.soldaren.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.user.UserCenterActivity;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.log.Logger;
import lib.core.module.manager.UserManager;

/** The about screen, the VIP splash skin row for a user who is not VIP, cropping a picture. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Five taps on the app name within 2 s turn debug logging on and keep it for the next start. */
	@Test
	public void fiveQuickTapsOnTheNameTurnOnDebugLogging() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView name = about.findViewById(R.id.about_activity_app_name);
		assertTrue(name.getText().toString().startsWith("铃声 "));
		String key = "pref_debug_mode_" + PhoneUtils.getInstallSrc(); // the key RingDDApp reads at start
		Logger.enabled = false;
		// a phone has been up for a while (the taps are timed by uptime)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		// five taps spread over 2.4 s: nothing
		for (int i = 0; i < 5; i++) {
			tapAfter(name, 600);
		}
		assertFalse(Logger.enabled);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (int i = 0; i < 4; i++) {
			tapAfter(name, 300);
		}
		assertFalse(Logger.enabled);
		tapAfter(name, 300);

		assertTrue(Logger.enabled);
		assertEquals(1, PrefsHelper.getInt(RingDDApp.getAppContext(), key, 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已开启调试模式"));
	}

	/** "来一张" of a user who is not VIP leads into the open-VIP flow (phone login first), not to the skins. */
	@Test
	public void skinRowOfANonVipUserAsksToOpenVip() {
		assertFalse(UserManager.getInstance().isVip());
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		ListView rights = center.findViewById(R.id.right_list);
		Button action = rights.getAdapter().getView(2, null, rights).findViewById(R.id.btn_action);
		assertEquals("来一张", action.getText().toString());

		action.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InputPhoneNumDialog);
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(center).getNextStartedActivity());
	}

	/** A PNG in -> RESULT_OK with a file Uri of the cropped picture at the output size. */
	@Test
	public void cropReturnsTheCroppedFile() throws Exception {
		File source = new File(PathUtil.getDir2(PathUtil.TEMP_DIR_ID), "source.png");
		source.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(source)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String savePath = PathUtil.getDir2(PathUtil.TEMP_DIR_ID) + "skin_test.png";
		Intent intent = new Intent(RingDDApp.getAppContext(), CropImageActivity.class);
		intent.setDataAndType(Uri.fromFile(source), "image/*");
		intent.putExtra("outputX", 60);
		intent.putExtra("outputY", 80);
		intent.putExtra("save_path", savePath);
		ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, intent).setup();
		CropImageActivity crop = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(crop.findViewById(R.id.cropimg_imageview).getWidth() > 0);

		crop.findViewById(R.id.cropimg_okbtn).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!crop.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(crop.isFinishing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Uri result = shadowOf(crop).getResultIntent().getData();
		assertEquals("file", result.getScheme());
		File saved = new File(result.getPath());
		assertEquals(new File(savePath), saved);
		Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(60, cropped.getWidth());
		assertEquals(80, cropped.getHeight());
	}

	private static void tapAfter(TextView view, long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.performClick();
	}
}
