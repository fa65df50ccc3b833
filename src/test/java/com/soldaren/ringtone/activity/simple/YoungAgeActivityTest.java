package com.soldaren.ringtone.activity.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldaren.ringtone.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.VerificationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Teen mode: turning it on with a code, its fixed ring list, and leaving it with the code. */
@RunWith(RobolectricTestRunner.class)
public class YoungAgeActivityTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** A 4-digit code turns teen mode on and shows the teen list; closing the code screen leaves. */
	@Test
	public void codeTurnsTeenModeOnAndDismissLeaves() {
		PrefsHelper.putInt(RingDDApp.getAppContext(), "young_age_mode", 0);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		YoungAgeActivity.start(caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(YoungAgeActivity.class.getName(), intent.getComponent().getClassName());

		YoungAgeActivity young = Robolectric.buildActivity(YoungAgeActivity.class, intent).setup().get();
		idle();
		codeView(young).setText("1357");
		idle();

		assertTrue(YoungAgeActivity.isYoungAgeMode());
		assertEquals("1357", PrefsHelper.getString(young, "young_mode_password"));
		assertFalse(young.isFinishing());
		assertEquals("退出青少年模式", ((TextView) young.findViewById(R.id.enterButton)).getText().toString());

		// a second start, closed without a code: teen mode stays as it is and the screen goes
		PrefsHelper.putInt(RingDDApp.getAppContext(), "young_age_mode", 0);
		YoungAgeActivity again = Robolectric.buildActivity(YoungAgeActivity.class, intent).setup().get();
		idle();
		passwordDialog(again).getView().performClick();
		idle();
		assertTrue(again.isFinishing());
		assertFalse(YoungAgeActivity.isYoungAgeMode());
	}

	/** The teen list comes from the fixed URL, one row per ring; a tap plays, another pauses. */
	@Test
	public void teenListPlaysAndPausesARow() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		PrefsHelper.putInt(RingDDApp.getAppContext(), "young_age_mode", 1);
		YoungAgeActivity young = Robolectric.buildActivity(YoungAgeActivity.class).setup().get();
		RecyclerView list = young.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() > 0);
		// the rings the server marks for teens
		assertEquals(4, list.getAdapter().getItemCount());
		layout(list);
		View first = list.getChildAt(0);
		assertEquals("Morning Light", ((TextView) first.findViewById(R.id.ringName)).getText().toString());
		assertEquals("00:28", ((TextView) first.findViewById(R.id.duration)).getText().toString());

		first.performClick();
		idle();
		layout(list);
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.stateView).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pause).getVisibility()); // playing: the pause control
		assertEquals(View.INVISIBLE, row.findViewById(R.id.serNum).getVisibility());

		row.performClick();
		idle();
		layout(list);
		row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility()); // paused: the play control
		assertEquals(View.GONE, row.findViewById(R.id.pause).getVisibility());
	}

	/** Back does nothing; a wrong code is refused, the right one turns teen mode off and opens the main screen. */
	@Test
	public void rightCodeLeavesTeenMode() {
		PrefsHelper.putInt(RingDDApp.getAppContext(), "young_age_mode", 1);
		PrefsHelper.putString(RingDDApp.getAppContext(), "young_mode_password", "2468");
		YoungAgeActivity young = Robolectric.buildActivity(YoungAgeActivity.class).setup().get();
		idle();
		young.onBackPressed();
		assertFalse(young.isFinishing());

		young.findViewById(R.id.enterButton).performClick();
		idle();
		DialogFragment password = passwordDialog(young);
		assertEquals("输入密码", ((TextView) password.getView().findViewById(R.id.title_tv)).getText().toString());
		VerificationView code = password.getView().findViewById(R.id.verificationView);
		code.setText("1111");
		idle();
		assertEquals("密码不正确，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("", code.getText().toString());
		assertTrue(YoungAgeActivity.isYoungAgeMode());

		code.setText("2468");
		idle();
		assertFalse(YoungAgeActivity.isYoungAgeMode());
		Intent main = shadowOf(young).getNextStartedActivity();
		assertEquals(RingToneMelnodexActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(young.isFinishing());
	}

	private static DialogFragment passwordDialog(YoungAgeActivity activity) {
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("YoungAgeActivity");
		assertNotNull(fragment);
		return fragment;
	}

	private static VerificationView codeView(YoungAgeActivity activity) {
		return passwordDialog(activity).getView().findViewById(R.id.verificationView);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void layout(View view) {
		idle();
		View root = view.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
	}

	private static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in 10 s");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
