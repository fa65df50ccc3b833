package com.soldaren.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.activity.WelcomeActivity;
import com.soldaren.ui.ad.PluginAdActivity;
import com.soldaren.util.AdConfig;
import com.soldaren.util.AdFreeManager;
import com.soldaren.util.AdUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.AppInitializer;
import com.soldaren.wallpaper.WallpaperScreensTest;
import com.soldaren.wallpaper.preview.PhotoViewActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.plugin.AdLoadListener;
import ad.plugin.LoadedAd;
import ad.plugin.TtExpressAdLoader;
import ad.splash.SplashAdManager;
import app.ad.manager.SdkManager;
import app.feedad.BannerAd;
import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** Ads: the splash, the tab-switch interstitial, the SDK start, the switches, the ad-free rule, the banner store. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdJobsTest {

	@Before
	public void startBackend() throws Exception {
		BackendServer.start().reset();
		FreshProcess.prefs();
	}

	/** A server config item, as getconfig serves it; "ads" become its child ad positions. */
	static JsonObject item(String name, String... attrs) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			o.addProperty(attrs[i], attrs[i + 1]);
		}
		return o;
	}

	static JsonObject withAd(JsonObject item, String posid, String type, String price) {
		JsonArray ads = new JsonArray();
		JsonObject ad = new JsonObject();
		ad.addProperty("posid", posid);
		ad.addProperty("type", type);
		ad.addProperty("price", price);
		ads.add(ad);
		item.addProperty("ads", ads.toString());
		return item;
	}

	/** The server answers getconfig with these items; the app loads it the way its start does. */
	static void serveConfig(JsonObject... items) throws Exception {
		for (JsonObject i : items) {
			BackendServer.start().store().putConfig(i);
		}
		// the config cached by an earlier start is past its 10 minutes
		PrefsHelper.putLong(RuntimeEnvironment.getApplication(), ConfigManager.PREF_UPDATE_CONFIG_TIME,
				System.currentTimeMillis() - 11 * 60 * 1000L);
		final List<Integer> loaded = new ArrayList<>();
		ConfigManager.getInstance().loadServerConfig(loaded::add);
		WallpaperScreensTest.waitFor("server config", () -> !loaded.isEmpty());
		assertEquals(ConfigManager.LoadCallback.STATUS_NETWORK_LOADED, (int) loaded.get(0));
	}

	/** The launcher (through the consent on a first run) with the server config of the given items. */
	private static WelcomeActivity launchToSplash(JsonObject... config) throws Exception {
		serveConfig(config);
		boolean firstRun = AppInitializer.isFirstStart();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		if (firstRun) {
			ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.permission_ok_btn).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}

	private static RingToneMelnodexActivity openMain() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** A CSJ splash slot in the server config -> the SDK's placeholder ad fills the splash, then its countdown ends and the main screen opens. */
	@Test
	public void splashShowsTheSdkAdThenOpensMain() throws Exception {
		WelcomeActivity welcome = launchToSplash(withAd(item("splash_ad2", "enable", "true"), "887000001", "tt", "30"));

		ViewGroup container = welcome.findViewById(R.id.splash_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, container.getChildCount());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(RingToneMelnodexActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** Rules: an own-ad slot with no online start_ad_new -> all failed; a bidding slot on our own platform is dropped. */
	@Test
	public void splashSlotsWithoutAnAdFail() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<>();
		SplashAdManager.SplashCallback cb = new SplashAdManager.SplashCallback() {
			public void onShow() { events.add("show"); }
			public void onShowOwnAd(AdConfig cfg) { events.add("own"); }
			public void onDismiss(boolean normal) { events.add("dismiss"); }
			public void onAllFailed() { events.add("failed"); }
		};
		ViewGroup container = new android.widget.FrameLayout(activity);
		ImageView image = new ImageView(activity);
		TextView skip = new TextView(activity);

		serveConfig(item("splash_ad2", "enable", "true", "ads", "[{\"type\":\"dd\",\"bidding\":\"1\"}]"));
		assertEquals(0, new SplashAdManager().showAds(container, image, skip, activity, cb));

		BackendServer.start().reset();
		serveConfig(withAd(item("splash_ad2", "enable", "true"), "", "dd", "0"));
		assertEquals(1, new SplashAdManager().showAds(container, image, skip, activity, cb));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failed]", events.toString());
	}

	/** The own splash (online start_ad_new) is shown; a tap opens the web page with its url. */
	@Test
	public void ownSplashImageTapOpensItsPage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the online parameters the analytics SDK kept from its last update
		app.getSharedPreferences("onlineconfig_agent_online_setting_" + app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("start_ad_new", "<root><startad start_time=\"2000010100\" end_time=\"2099123100\" min_time=\"3\""
						+ " adurl=\"http://www.ringtone.example/promo.html\" url_big=\"http://www.ringtone.example/img/promo.jpg\"/></root>")
				.commit();
		WelcomeActivity welcome = launchToSplash(withAd(item("splash_ad2", "enable", "true"), "", "dd", "0"));

		ImageView image = welcome.findViewById(R.id.splash_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.splash_skip).getVisibility());
		image.performClick();
		Intent web = shadowOf(welcome).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://www.ringtone.example/promo.html?device_id="));
	}

	/** An own app-install splash whose app is installed is still shown when online show_ad_if_app_is_installed is "true". */
	@Test
	public void ownSplashOfAnInstalledAppShownWhenAllowed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("onlineconfig_agent_online_setting_" + app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("start_ad_new", "<root><startad start_time=\"2000010100\" end_time=\"2099123100\" min_time=\"3\""
						+ " apkurl=\"http://www.ringtone.example/app.apk\" packagename=\"" + app.getPackageName() + "\""
						+ " url_big=\"http://www.ringtone.example/img/promo.jpg\"/></root>")
				.putString("show_ad_if_app_is_installed", "true")
				.commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<>();
		SplashAdManager.SplashCallback cb = new SplashAdManager.SplashCallback() {
			public void onShow() { events.add("show"); }
			public void onShowOwnAd(AdConfig cfg) { events.add("own"); }
			public void onDismiss(boolean normal) { events.add("dismiss"); }
			public void onAllFailed() { events.add("failed"); }
		};

		serveConfig(withAd(item("splash_ad2", "enable", "true"), "", "dd", "0"));
		assertEquals(1, new SplashAdManager().showAds(new android.widget.FrameLayout(activity), new ImageView(activity),
				new TextView(activity), activity, cb));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[own]", events.toString());
	}

	/** Timing "3" -> switching to the ring tab starts the interstitial 300 ms later; after 5 shows that day the 6th switch starts none. */
	@Test
	public void tabSwitchInterstitialCappedAtFivePerDay() throws Exception {
		serveConfig(item("plugin_ad2", "enable", "true", "timing", "3", "interval", "0"),
				item("plugin_ad", "enable", "true", "type", "tt"));
		RingToneMelnodexActivity main = openMain();
		Application app = RuntimeEnvironment.getApplication();
		RadioGroup navi = main.findViewById(R.id.navi_group);
		for (int shown = 0; shown <= 5; shown++) {
			shadowOf(app).clearNextStartedActivities();
			navi.check(R.id.buttonOne);
			navi.check(R.id.buttonThree);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertNull(shadowOf(app).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(app).getNextStartedActivity();
			if (shown == 5) {
				assertNull(started);
				break;
			}
			assertEquals(PluginAdActivity.class.getName(), started.getComponent().getClassName());
			ActivityController<PluginAdActivity> ad = Robolectric.buildActivity(PluginAdActivity.class, started).setup();
			WallpaperScreensTest.waitFor("ad shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ad.get().isFinishing());
			ad.destroy();
			Thread.sleep(2);
		}
	}

	/** The SDK reports that the loaded interstitial failed to render -> the load listener gets onError, so its ad screen closes instead of waiting for onReady. */
	@Test
	public void interstitialRenderFailureIsALoadError() {
		final List<String> events = new ArrayList<>();
		final List<LoadedAd> loaded = new ArrayList<>();
		new TtExpressAdLoader("", "887000002").load(null, new AdLoadListener() {
			public void onAdLoaded(LoadedAd ad) { loaded.add(ad); events.add("loaded"); }
			public void onReady() { events.add("ready"); }
			public void onError(int code, String msg) { events.add("error " + code); }
		});
		while (loaded.isEmpty()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// the SDK's render callback, before the stand-in's own (successful) render reports
		((TTNativeExpressAd.AdInteractionListener) loaded.get(0)).onRenderFail(null, "render fail", 107);
		assertEquals("[loaded, error 107]", events.toString());
	}

	/** Two ad requests before the SDK has started -> one start serves both. (Named to run first: the other tests start the SDK.) */
	@Test
	public void aSdkStartsOnceForTwoEarlyRequests() {
		shadowOf(Looper.getMainLooper()).idle();
		final List<TTAdNative> served = new ArrayList<>();
		SdkManager.AdNativeCallback cb = new SdkManager.AdNativeCallback() {
			@Override
			public void onSuccess(TTAdNative ttAdNative) {
				served.add(ttAdNative);
			}

			@Override
			public void fail(int errorCode, String msg) {
			}
		};
		SdkManager.getInstance().loadAdNative(cb);
		SdkManager.getInstance().loadAdNative(cb);
		assertEquals(0, served.size());
		// one start: its single report serves both, and nothing else is queued
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(2, served.size());
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// once started, a request is served at once
		SdkManager.getInstance().loadAdNative(cb);
		assertEquals(3, served.size());
	}

	/** Ads are not supported in this version: the main screen leaves the ad store unstarted, so no search ad is ready; the new-user grace follows the server's version parameter. */
	@Test
	public void adSwitches() throws Exception {
		serveConfig(item("new_version", "param", "100"));
		assertFalse(AdUtils.isAdSupported());
		openMain();
		assertFalse(UserManager.getAdService().isBidding());
		assertTrue(AdUtils.isNewAdUser());

		// the grace is 72 hours (feed_ad_list_delay_time) of the server's parameter
		serveConfig(item("new_version", "param", String.valueOf(100 + 72 * 3600)));
		assertFalse(AdUtils.isNewAdUser());
	}

	/** No caller: a logged-in VIP is ad-free, so the ad-free offer is not shown. */
	@Test
	public void loggedInVipIsAdFree() {
		UserInfo vip = new UserInfo();
		vip.setUid("u1");
		vip.setLoginType(1);
		vip.setLoginStatus(1);
		vip.setVipType(1);
		// test code makes the user a VIP
		UserManager.getUserCenter().saveUserInfo(vip);
		assertTrue(AdFreeManager.isAdFree());
		assertFalse(AdFreeManager.canShowFreeAd());
	}

	/** No reward-ad position in the server config -> the unlock of an original says "广告获取失败" and the page stays locked. */
	@Test
	public void unlockWithoutRewardPositionsFails() throws Exception {
		serveConfig();
		RecyclerView pages = unlockFirstHotPicture();
		WallpaperScreensTest.waitFor("toast", () -> "广告获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unlockButton).getVisibility());
	}

	/** A bidding position priced above the fixed one, its bid under the floor -> the fixed position's reward ad shows. */
	@Test
	public void unlockWithoutWinningBidShowsTheFixedRewardAd() throws Exception {
		FreshProcess.adService();
		serveConfig(item("down_reward_ad", "enable", "true", "ads", "[{\"type\":\"tt\",\"posid\":\"945000001\",\"price\":\"100\"},"
				+ "{\"type\":\"tt\",\"posid\":\"945000002\",\"price\":\"500\",\"bidding\":\"1\",\"limit\":\"100000\"}]"));
		unlockFirstHotPicture();
		WallpaperScreensTest.waitFor("reward ad", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
	}

	/** Wallpaper tab -> 静态壁纸 -> the first hot picture (an original) -> its unlock button. */
	private static RecyclerView unlockFirstHotPicture() throws Exception {
		RingToneMelnodexActivity main = WallpaperScreensTest.openWallpaperTab();
		WallpaperScreensTest.openPictures(main);
		RecyclerView hot = WallpaperScreensTest.grid(WallpaperScreensTest.list(main, 0));
		WallpaperScreensTest.waitFor("hot list", () -> hot.getAdapter().getItemCount() == 3);
		hot.findViewHolderForAdapterPosition(0).itemView.performClick();
		PhotoViewActivity preview = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView pages = preview.findViewById(R.id.photo_list);
		pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unlockButton).performClick();
		return pages;
	}

	/** The cached banner XML with a bad height -> height 100; only the known methods are kept. */
	@Test
	public void bannerStoreFromCachedXml() {
		String xml = "<root height=\"tall\">"
				+ "<banner method=\"web\" title=\"Promo\" url=\"http://www.ringtone.example/p\"/>"
				+ "<banner method=\"video\" title=\"Dropped\"/>"
				+ "</root>";
		assertTrue(FileUtils.writeTextFile(PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "banner_ad.tmp", xml));
		BannerAd banner = new BannerAd();
		assertTrue(banner.isDataReady());
		assertEquals(100, banner.getHeight());
		assertEquals(1, banner.getAdList().size());
		assertEquals("Promo", banner.getAdList().get(0).title);
	}
}
