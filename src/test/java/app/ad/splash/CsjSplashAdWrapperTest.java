package app.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A CSJ splash ad shown through the wrapper is reported shown, then ended by its countdown (reason 2). */
@RunWith(RobolectricTestRunner.class)
public class CsjSplashAdWrapperTest {

	@Test
	public void splashIsShownThenEndsWithItsCountdown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<CSJSplashAd> loaded = new ArrayList<>();
		TTAdSdk.init(activity, new TTAdConfig.Builder().appId("5000000").build());
		TTAdSdk.start(new TTAdSdk.Callback() {
			@Override
			public void success() {
			}

			@Override
			public void fail(int code, String msg) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(new AdSlot.Builder().setCodeId("887000000").build(),
				new TTAdNative.CSJSplashAdListener() {
					@Override
					public void onSplashLoadSuccess() {
					}

					@Override
					public void onSplashLoadFail(CSJAdError error) {
					}

					@Override
					public void onSplashRenderSuccess(CSJSplashAd ad) {
						loaded.add(ad);
					}

					@Override
					public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
					}
				}, 3000);
		shadowOf(Looper.getMainLooper()).idle();

		CsjSplashAdWrapper wrapper = new CsjSplashAdWrapper(loaded.get(0));
		final List<String> events = new ArrayList<>();
		wrapper.setInteractionListener(new TtInteractionListener() {
			@Override
			public void onAdEnd(int reason) {
				events.add("end " + reason);
			}

			@Override
			public void onAdClicked(View view, int position) {
				events.add("click");
			}

			@Override
			public void onAdShow(View view, int position) {
				events.add("show");
			}
		});
		FrameLayout container = new FrameLayout(activity);
		wrapper.showSplashView(container);
		assertEquals(1, container.getChildCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("[show, end 2]", events.toString());
	}
}
