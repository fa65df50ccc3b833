package com.soldaren.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.PermissionWelcomeDialog;
import com.soldaren.ui.utils.PrivacyDialog;
import com.soldaren.util.AppInitializer;
import com.soldaren.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.FreshProcess;

/** The first run's privacy consent and permission welcome, shown by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunDialogsTest {
	private Application app;

	@Before
	public void start() throws Exception {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		FreshProcess.prefs();
	}

	private WelcomeActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}

	/** The links open their web pages; close only toasts and the launcher stays; agree goes on once. */
	@Test
	public void privacyConsentCloseStaysAgreeGoesOnOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		WelcomeActivity welcome = launch();
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy instanceof PrivacyDialog);

		// each link word in the text opens its page
		Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.description)).getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		for (ClickableSpan link : links) {
			String word = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
			assertTrue(word, word.equals("《隐私政策》") || word.equals("《用户协议》"));
			link.onClick(privacy.findViewById(R.id.description));
			Intent page = shadowOf(welcome).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(word.equals("《隐私政策》") ? "private_policy_callshow.html" : "user_protocol_callshow.html",
					page.getData().getLastPathSegment());
		}

		privacy.findViewById(R.id.closeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("需要点击确定后才可继续使用多来电", ShadowToast.getTextOfLatestToast());
		assertTrue(privacy.isShowing());
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(AppInitializer.isFirstStart());

		privacy.findViewById(R.id.sureButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(privacy.isShowing());
		assertFalse(AppInitializer.isFirstStart());
		Dialog permission = ShadowDialog.getLatestDialog();
		assertTrue(permission instanceof PermissionWelcomeDialog);
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		permission.findViewById(R.id.permission_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RingToneMelnodexActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(welcome.isFinishing());
	}

	/** Without storage the permission welcome asks for storage; with it, only for the device info. */
	@Test
	public void permissionWelcomeAsksForWhatIsMissing() {
		assertTrue(permissionTip().contains("(存储空间)权限，以保证铃声正常播放下载"));

		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PrefsHelper.removePref(app, "pref_app_initialized");
		String granted = permissionTip();
		assertTrue(granted, granted.contains("(设备信息)权限，以保证您的账户安全"));
		assertFalse(granted, granted.contains("存储空间"));
	}

	/** The launcher on a first run, through the consent: the permission welcome's text. */
	private String permissionTip() {
		launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog permission = ShadowDialog.getLatestDialog();
		assertTrue(permission instanceof PermissionWelcomeDialog);
		return ((TextView) permission.findViewById(R.id.permission_tip)).getText().toString();
	}
}
