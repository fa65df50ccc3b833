package com.soldaren.ad;

import static com.soldaren.ad.AdJobsTest.item;
import static com.soldaren.ad.AdJobsTest.serveConfig;
import static com.soldaren.ad.AdJobsTest.withAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** On the Baidu platform ("bd"): the launcher's splash through the Baidu SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkPathsTest {

	@Before
	public void startBackend() throws Exception {
		new AdJobsTest().startBackend();
	}

	/** The launcher of a returning user (consent given on an earlier start) with the server config of the given items. */
	private static WelcomeActivity launch(JsonObject... config) throws Exception {
		serveConfig(config);
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putBoolean(app, "pref_app_initialized", true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}

	/** Baidu: a Baidu splash slot -> the SDK's placeholder fills the splash; when it is dismissed the main screen opens. */
	@Test
	public void baiduSplashShowsThenOpensMain() throws Exception {
		WelcomeActivity welcome = launch(withAd(item("splash_ad2", "enable", "true"), "7100001", "bd", "30"));

		ViewGroup container = welcome.findViewById(R.id.splash_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, container.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the launcher's 3 s wait: the ad stays
		assertNull(shadowOf(welcome).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(RingToneMelnodexActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** Rule (BaiduBidding): a Baidu bidding slot whose SDK bids nothing (no eCPM) loses -> no ad, the main screen at once. */
	@Test
	public void baiduBidWithoutPriceLoses() throws Exception {
		WelcomeActivity welcome = launch(item("splash_ad2", "enable", "true", "ads",
				"[{\"posid\":\"7100002\",\"type\":\"bd\",\"bidding\":\"1\"}]"));

		assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.splash_container)).getChildCount());
		assertEquals(RingToneMelnodexActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
