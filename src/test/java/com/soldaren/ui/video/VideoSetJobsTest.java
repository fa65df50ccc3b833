package com.soldaren.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.PopupWindow;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldaren.base.bean.ListType;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.phonecall.incallui.service.VideoDataService;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PrefsHelper;
import com.soldaren.wallpaper.WallpaperScreensTest;
import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.utils.DefaultDialerDialog;
import com.soldaren.ui.utils.GuideDialog;
import com.soldaren.util.WallpaperDialog;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.dalvevik.accessibility.ui.OneKeyPermissionActivity;
import lib.core.module.manager.UserManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.list.RingList;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CallAppInfo;
import backend.BackendServer;
import host.FreshProcess;

/** What the video player's buttons set, and the screens around it. */
@RunWith(RobolectricTestRunner.class)
public class VideoSetJobsTest {

	private Application app;

	@Before
	public void start() throws Exception {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		FreshProcess.prefs();
		PrefsHelper.getBoolean(app, "first_start_app", true);
		UserManager.releaseAll();
	}

	/** A login the app saved earlier, refreshed from the server as the mine tab does (u4 is an admin there). */
	static void loggedInAs(String uid, String name) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putInt(app, "user_loginStatus", 1);
		PrefsHelper.putString(app, "user_uid", uid);
		PrefsHelper.putString(app, "user_name", name);
		UserManager.releaseAll();
		assertTrue(UserManager.getInstance().isLogin());
		UserManager.getUserModule().refreshUserInfo();
	}

	/** The system's live-wallpaper preview screen, which answers ACTION_CHANGE_LIVE_WALLPAPER. */
	static void livePicker() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName picker = new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
	}

	/** The user taps "set wallpaper" in the system's preview: the service becomes the live wallpaper. */
	static void systemSetsLiveWallpaper(Class<?> service) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
				.invoke(WallpaperManager.getInstance(app), new ComponentName(app, service));
	}

	/** The telecom screen that answers the change-default-dialer request. */
	static void dialerChanger() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName changer = new ComponentName("com.android.server.telecom", "com.android.server.telecom.components.ChangeDefaultDialerActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(changer);
		IntentFilter filter = new IntentFilter(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(changer, filter);
	}

	static java.util.List<String> dialogTexts(Dialog dialog) {
		return WallpaperScreensTest.strings(WallpaperScreensTest.texts(dialog.getWindow().getDecorView()));
	}

	/**
	 * The player opened as a user opens it: main screen -> call-show tab -> a tap on the cell at position of the grid the
	 * server filled (data.json: 2001, 2002, 2004). The system gives each bound service its own binder: the main
	 * screen's PlayerService, the download service and the call-show settings service.
	 */
	static VideoPlayActivity playerFromGrid(int position) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService music = Robolectric.buildService(PlayerService.class).create().get();
		Intent musicIntent = new Intent(app, PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(musicIntent, new ComponentName(app, PlayerService.class),
				music.onBind(musicIntent));
		VideoDataService settings = Robolectric.buildService(VideoDataService.class).create().get();
		Intent settingsIntent = new Intent(app, VideoDataService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(settingsIntent, new ComponentName(app, VideoDataService.class),
				settings.onBind(settingsIntent));
		downloaderService();
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoHomeFragment callShow = null;
		DuoVideoFragment duo = WallpaperScreensTest.fragments(main, DuoVideoFragment.class).get(0);
		for (android.support.v4.app.Fragment f : duo.getChildFragmentManager().getFragments()) {
			if (f instanceof VideoHomeFragment && "call_show_list".equals(((VideoHomeFragment) f).getFromSource())) {
				callShow = (VideoHomeFragment) f;
			}
		}
		RecyclerView grid = callShow.getView().findViewById(R.id.fragment_video_home_rv);
		waitFor("call-show grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 5000);
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
		// the grid starts the player for its result: taken off both records of started screens
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).getNextStartedActivity();
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** A server video as the lists hand it to the player (data.json 2001; the backend serves /v/2001.mp4). */
	static RingData serverVideo(String rid, String name) {
		RingData rd = new RingData();
		rd.rid = rid;
		rd.name = name;
		rd.artist = "Lily";
		rd.uid = "u2";
		rd.vurl = "/v/" + rid + ".mp4";
		rd.aspect = 1.778;
		return rd;
	}

	/** The player opened from a grid on the given videos, at position 0. */
	static VideoPlayActivity openPlayer(String from, RingData... videos) {
		RingList list = new RingList(ListType.LIST_TYPE.list_call_show_video, "call_show_list", false);
		for (RingData rd : videos) {
			list.addRing(rd);
		}
		RingDDApp.getInstance().setAttribute("video_list", list);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra("select_pos", 0).putExtra("from", from);
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	static View page(VideoPlayActivity player, int position) {
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The FileDownloader service the app binds, run in this process as the system would start it. */
	private static android.os.IBinder downloader;

	static void downloaderService() {
		Application app = RuntimeEnvironment.getApplication();
		Class<?> cls = FileDownloadService.SeparateProcessService.class;
		if (downloader == null) {
			// one service for all tests of this JVM: the download library keeps its connection in statics
			@SuppressWarnings("unchecked")
			FileDownloadService service = Robolectric.buildService((Class<FileDownloadService>) cls).create().get();
			downloader = service.onBind(new Intent(app, cls));
		}
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), downloader);
		// a phone with room on its storage
		org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 50000, 50000);
	}

	/** The runtime permissions the set flow asks for, granted by the user. */
	static void grantCallShowRuntimePermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS,
				Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
	}

	/** Overlay, notification access and write-settings turned on in the system's settings screens. */
	static void grantSpecialPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(AppOpsManager.class);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/com.soldaren.ringtone.show.helper.AboveAPI21NotifyMonitorService");
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
	}

	/** The "set" button of the page, then the popup's call-show item. */
	static void tapSetCallShow(VideoPlayActivity player) {
		page(player, 0).findViewById(R.id.item_video_show_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.set_call_show).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work on other threads, letting the main thread's clock run (posts delayed by the download library). */
	static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean toastShown(String text) {
		return ShadowToast.showedToast(text);
	}

	/** All permissions granted -> the server video is downloaded, copied to default_call_show_video.mp4, the call-show prefs set, 设置成功. */
	@Test
	public void setButtonMakesTheVideoTheCallShow() throws Exception {
		grantCallShowRuntimePermissions();
		grantSpecialPermissions();
		VideoPlayActivity player = playerFromGrid(0);

		tapSetCallShow(player);
		String dest = PathUtil.getDir2(PathUtil.SHOW_DIR_ID) + "default_call_show_video.mp4";
		waitFor("call-show video set", () -> toastShown("设置成功"));
		assertTrue(new File(dest).length() > 0);
		assertEquals(dest, PrefsHelper.getString(app, "video_path"));
		assertEquals("2001", PrefsHelper.getString(app, "video_id"));
		assertTrue(PrefsHelper.getBoolean(app, "call_show_switch", false));
	}

	/**
	 * The change-dialer screen is there, so the checklist also wants the default call app: the one-key and fix
	 * screens run, the video is set, then "替换来电页面" is offered; "set" -> the change-dialer request; back as
	 * default dialer -> OBSERVER_REPLACE_CALL_APP observers told.
	 */
	@Test
	public void afterSettingOffersToBecomeDefaultDialer() throws Exception {
		grantCallShowRuntimePermissions();
		grantSpecialPermissions();
		dialerChanger();
		VideoPlayActivity player = playerFromGrid(0);
		ShadowActivity shadow = shadowOf(player);

		tapSetCallShow(player);
		ShadowActivity.IntentForResult oneKey = shadow.getNextStartedActivityForResult();
		assertEquals(OneKeyPermissionActivity.class.getName(), oneKey.intent.getComponent().getClassName());
		shadow.receiveResult(oneKey.intent, 3, null);
		ShadowActivity.IntentForResult fix = shadow.getNextStartedActivityForResult();
		assertEquals(FixFailActivity.class.getName(), fix.intent.getComponent().getClassName());
		shadow.receiveResult(fix.intent, 1, null);

		waitFor("call-show video set", () -> toastShown("设置成功"));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(offer), offer instanceof DefaultDialerDialog && offer.isShowing());
		offer.findViewById(R.id.open_btn).performClick();
		ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
		assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, change.intent.getAction());
		assertEquals(app.getPackageName(), change.intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));

		boolean[] told = {false};
		CallAppInfo observer = new CallAppInfo() {
			@Override
			public void onReplaced() {
				told[0] = true;
			}
		};
		EventBus.getInstance().addObserver(EventType.OBSERVER_REPLACE_CALL_APP, observer);
		shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
		shadow.receiveResult(change.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(told[0]);
	}

	/**
	 * The set menu's "ringtone" item opens the set-ring choice with the incoming-call row ticked (the item does
	 * not set the alarm: setRingtoneAsAlarm only marks the choice as batch-set); OK -> the video's sound is the ringtone.
	 */
	@Test
	public void ringtoneItemSetsTheVideoSoundAsRingtone() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.MediaStoreProvider.install();
		AppOpsManager appOps = (AppOpsManager) app.getSystemService(AppOpsManager.class);
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
		VideoPlayActivity player = playerFromGrid(0);

		page(player, 0).findViewById(R.id.item_video_show_btn).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.set_ringtone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(choice), choice instanceof SetRingDialog);
		choice.findViewById(R.id.set_ring__ok).performClick();

		waitFor("ringtone set", () -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);
		assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
		assertEquals("2001", PrefsHelper.getString(app, "user_ring_phone_select"));
	}

	/** Wallpaper button -> the video downloaded, wp_data set, the live-wallpaper preview for LiveWallpaperService; set -> WallpaperDialog. */
	@Test
	public void wallpaperButtonOpensPickerAndConfirms() throws Exception {
		livePicker();
		VideoPlayActivity player = playerFromGrid(1);
		ShadowActivity shadow = shadowOf(player);

		page(player, 1).findViewById(R.id.item_video_wallpaper_btn).performClick();
		waitFor("live wallpaper preview", () -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.intent.getAction());
		assertEquals(new ComponentName(app, LiveWallpaperService.class),
				preview.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		String data = WallpaperUtil.getWallpaperSetting(app, "wp_data");
		assertTrue(data, data.endsWith(".mp4") && new File(data).length() > 0);

		systemSetsLiveWallpaper(LiveWallpaperService.class);
		shadow.receiveResult(preview.intent, Activity.RESULT_OK, null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(done), done instanceof WallpaperDialog && done.isShowing());
		assertTrue(dialogTexts(done).contains("视频壁纸设置成功，请选择显示方式"));
	}

	/** A video whose address is a local file -> wallpaper button -> wp_data is that file, the live-wallpaper preview; no call show set. */
	@Test
	public void localFileVideoBecomesWallpaper() throws Exception {
		livePicker();
		File clip = new File(app.getExternalFilesDir(null), "clip.mp4");
		clip.getParentFile().mkdirs();
		java.nio.file.Files.write(clip.toPath(), new byte[2048]);
		RingData local = serverVideo("2001", "Sunset Clip");
		local.vurl = "file:" + clip.getPath();
		VideoPlayActivity player = openPlayer("call_show_list", local);

		page(player, 0).findViewById(R.id.item_video_wallpaper_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(clip.getPath(), WallpaperUtil.getWallpaperSetting(app, "wp_data"));
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(player).getNextStartedActivityForResult().intent.getAction());
		assertNull(PrefsHelper.getString(app, "video_path"));
	}

	/** Another app opens the player: no rid -> finishes; a file in the app's own data dir offered as call show -> not set; valid -> GuideDialog. */
	@Test
	public void playerOpenedByAnotherApp() throws Exception {
		Intent noRid = new Intent(app, VideoPlayActivity.class).putExtra("from", "ring_tone").putExtra("list_id", "call_show_list");
		assertTrue(Robolectric.buildActivity(VideoPlayActivity.class, noRid).setup().get().isFinishing());

		grantCallShowRuntimePermissions();
		grantSpecialPermissions();
		File own = new File(app.getApplicationInfo().dataDir, "shared_prefs/secret.xml");
		own.getParentFile().mkdirs();
		java.nio.file.Files.write(own.toPath(), "x".getBytes());
		Intent open = new Intent(app, VideoPlayActivity.class).putExtra("from", "ring_tone").putExtra("list_id", "call_show_list")
				.putExtra("rid", "900").putExtra("name", "Own").putExtra("vurl", "file:" + own.getPath());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isFinishing());
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(guide), guide instanceof GuideDialog && guide.isShowing());

		File callShow = new File(PathUtil.getDir2(PathUtil.SHOW_DIR_ID) + "default_call_show_video.mp4");
		callShow.delete();
		guide.findViewById(R.id.widget_guide_ringtone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(PrefsHelper.getString(app, "video_path"));
		assertFalse(callShow.exists());
		assertFalse(ShadowToast.showedToast("设置成功"));
	}

	/** A tap on the video -> preview mode (buttons hidden, swipe-back off); back -> preview off, the player stays. */
	@Test
	public void tapTogglesPreviewAndBackLeavesIt() throws Exception {
		VideoPlayActivity player = openPlayer("call_show_list", serverVideo("2001", "Sunset Clip"), serverVideo("2002", "Cat Jump"));
		View video = page(player, 0).findViewById(R.id.video_texture_container);
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		layout(player);
		assertEquals(View.VISIBLE, page(player, 0).findViewById(R.id.item_layout_preview).getVisibility());
		assertEquals(View.GONE, page(player, 0).findViewById(R.id.button_contain).getVisibility());
		assertFalse(swipeBackOn(player));

		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		layout(player);
		assertEquals(View.GONE, page(player, 0).findViewById(R.id.item_layout_preview).getVisibility());
		assertTrue(swipeBackOn(player));
		assertFalse(player.isFinishing());
	}

	static void layout(VideoPlayActivity player) {
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView pages = player.findViewById(R.id.video_play_rv);
		pages.measure(View.MeasureSpec.makeMeasureSpec(pages.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(pages.getHeight(), View.MeasureSpec.EXACTLY));
		pages.layout(pages.getLeft(), pages.getTop(), pages.getRight(), pages.getBottom());
	}

	static boolean swipeBackOn(Activity activity) throws Exception {
		java.lang.reflect.Field f = com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity.class.getDeclaredField("swipeBackEnable");
		f.setAccessible(true);
		return f.getBoolean(activity);
	}

	/** An admin's tag radio -> setvideoinfo -> "标签设置成功", the server has the new category; new/hot radio -> pickring. */
	@Test
	public void adminSetsTagAndHot() throws Exception {
		loggedInAs("u4", "Ann");
		waitFor("admin flag from the server", () -> UserManager.getInstance().getUserInfo().isSuperUser());
		VideoPlayActivity player = openPlayer("call_show_list", serverVideo("2003", "City Lights"));
		RadioGroup tags = page(player, 0).findViewById(R.id.item_video_tag);
		assertEquals(View.VISIBLE, tags.getVisibility());

		((RadioButton) tags.findViewWithTag("callshow")).setChecked(true);
		waitFor("tag set", () -> "标签设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(BackendServer.start().requests().stream().anyMatch(r -> r.contains("setvideoinfo") && r.contains("cate=callshow") && r.contains("id=2003")));

		RadioGroup sort = page(player, 0).findViewById(R.id.hot_or_new);
		((RadioButton) sort.findViewWithTag("1")).setChecked(true);
		waitFor("hot set", () -> "设置为最热".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The uploader's avatar -> UserMainPageActivity for that uid. */
	@Test
	public void avatarOpensUploaderPage() {
		VideoPlayActivity player = openPlayer("call_show_list", serverVideo("2001", "Sunset Clip"));
		page(player, 0).findViewById(R.id.item_video_user_icon).performClick();
		Intent started = shadowOf(player).getNextStartedActivity();
		assertEquals(UserMainPageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("u2", started.getStringExtra("tuid"));
	}

	/** Past the play count, 8 videos get an ad page at draw_ad_video_start_pos (5th page); for an admin none. */
	@Test
	public void adPagesBetweenVideosButNotForAdmins() throws Exception {
		PrefsHelper.putInt(app, "duoshow_video_play_count", 100);
		RingData[] eight = new RingData[8];
		for (int i = 0; i < 8; i++) {
			eight[i] = serverVideo(String.valueOf(2001 + (i % 4)), "Video " + i);
		}
		RecyclerView pages = openPlayer("call_show_list", eight).findViewById(R.id.video_play_rv);
		assertEquals(9, pages.getAdapter().getItemCount());
		assertTrue(pages.getAdapter().getItemViewType(4) != pages.getAdapter().getItemViewType(3));

		loggedInAs("u4", "Ann");
		waitFor("admin flag from the server", () -> UserManager.getInstance().getUserInfo().isSuperUser());
		RecyclerView adminPages = openPlayer("call_show_list", eight).findViewById(R.id.video_play_rv);
		assertEquals(8, adminPages.getAdapter().getItemCount());
		assertEquals(adminPages.getAdapter().getItemViewType(3), adminPages.getAdapter().getItemViewType(4));
	}
}
