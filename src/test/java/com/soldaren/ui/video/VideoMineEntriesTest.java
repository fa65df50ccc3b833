package com.soldaren.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvevik.accessibility.ui.FixFailActivity;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.activity.RingToneMelnodexActivity;
import com.soldaren.ringtone.phonecall.incallui.service.VideoDataService;
import com.soldaren.ui.makevideo.UploadVideoActivity;
import com.soldaren.ui.mine.MyRingtoneFrag;
import com.soldaren.ui.settings.SettingActivity;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.PermissionTipDialog;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.local.LocalVideoBean;
import com.soldaren.ui.video.local.LocalVideoPlayActivity;
import com.soldaren.ui.video.permission.PermissionConfig;
import com.soldaren.ui.video.permission.PermissionItem;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.wallpaper.CameraWallpaperService;
import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.WallpaperScreensTest;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.soldaren.util.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import lib.core.module.manager.UserManager;
import host.FreshProcess;

/** Local videos set as call show or wallpaper, video upload, the mine tab's video header, settings switch, permission checklist. */
@RunWith(RobolectricTestRunner.class)
public class VideoMineEntriesTest {

	private Application app;

	@Before
	public void start() throws Exception {
		BackendServer.start().reset();
		app = RuntimeEnvironment.getApplication();
		FreshProcess.prefs();
		PrefsHelper.getBoolean(app, "first_start_app", true);
		UserManager.releaseAll();
		// a fresh process has its own call-show manager, bound to its own Application
		java.lang.reflect.Field manager = Class.forName(CallShowManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
		manager.setAccessible(true);
		java.lang.reflect.Constructor<CallShowManager> fresh = CallShowManager.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		manager.set(null, fresh.newInstance());
		// the system hands the call-show settings service to whoever binds it
		VideoDataService settings = Robolectric.buildService(VideoDataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoDataService.class),
				settings.onBind(new Intent(app, VideoDataService.class)));
	}

	/** A video file in shared storage, as the local video list hands it on. */
	private LocalVideoBean localVideo() throws Exception {
		File file = new File(app.getExternalFilesDir(null), "clip.mp4");
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), new byte[2048]);
		LocalVideoBean bean = new LocalVideoBean();
		bean.setId(7);
		bean.setPath(file.getPath());
		bean.setWidth(720);
		bean.setHeight(1280);
		bean.setDuration(3000);
		return bean;
	}

	private LocalVideoPlayActivity openLocal(LocalVideoBean bean) {
		Intent open = new Intent(app, LocalVideoPlayActivity.class).putExtra("local_video", bean);
		LocalVideoPlayActivity screen = Robolectric.buildActivity(LocalVideoPlayActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private PopupWindow tapLocalSet(LocalVideoPlayActivity screen) {
		screen.findViewById(R.id.local_video_set).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Local video "set" -> call show: video_path is the file, video_id usage_local_video, 设置成功; on a vivo X9 the item is not offered. */
	@Test
	public void localVideoBecomesCallShow() throws Exception {
		VideoSetJobsTest.grantCallShowRuntimePermissions();
		VideoSetJobsTest.grantSpecialPermissions();
		LocalVideoBean bean = localVideo();
		LocalVideoPlayActivity screen = openLocal(bean);

		tapLocalSet(screen).getContentView().findViewById(R.id.set_call_show).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(bean.getPath(), PrefsHelper.getString(app, "video_path"));
		assertEquals("usage_local_video", PrefsHelper.getString(app, "video_id"));
		assertTrue(PrefsHelper.getBoolean(app, "call_show_switch", false));
		assertTrue(ShadowToast.showedToast("设置成功"));

		ShadowBuild.setManufacturer("vivo");
		ShadowBuild.setModel("vivo X9");
		PopupWindow menu = tapLocalSet(openLocal(bean));
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.set_call_show).getVisibility());
	}

	/** Local video "wallpaper" -> wp_data is the file, the live-wallpaper preview; set -> 设置成功. */
	@Test
	public void localVideoBecomesLiveWallpaper() throws Exception {
		VideoSetJobsTest.livePicker();
		LocalVideoBean bean = localVideo();
		LocalVideoPlayActivity screen = openLocal(bean);

		tapLocalSet(screen).getContentView().findViewById(R.id.set_wallpaper).performClick();
		assertEquals(bean.getPath(), WallpaperUtil.getWallpaperSetting(app, "wp_data"));
		ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.intent.getAction());

		VideoSetJobsTest.systemSetsLiveWallpaper(LiveWallpaperService.class);
		shadowOf(screen).receiveResult(preview.intent, Activity.RESULT_OK, null);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** Logged out -> login screen; "abc" -> too short; a logged-in 6+ character post -> uploaded, the server has the video, 上传成功. */
	@Test
	public void uploadVideo() throws Exception {
		LocalVideoBean bean = localVideo();
		Intent open = new Intent(app, UploadVideoActivity.class).putExtra("video_source", "local")
				.putExtra("video_path", bean.getPath()).putExtra("duration", 3000L).putExtra("video_album", "callshow");
		UploadVideoActivity screen = Robolectric.buildActivity(UploadVideoActivity.class, open).setup().get();
		View publish = WallpaperScreensTest.texts(screen.getWindow().getDecorView()).stream()
				.filter(t -> "发布".contentEquals(t.getText())).findFirst().get();

		publish.performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		VideoSetJobsTest.loggedInAs("u1", "Mia");
		EditText words = screen.findViewById(R.id.share_text);
		words.setText("abc");
		publish.performClick();
		assertEquals("字数太少了，不能少于6个字", ShadowToast.getTextOfLatestToast());

		words.setText("my sunset clip");
		publish.performClick();
		VideoSetJobsTest.waitFor("upload answered", () -> ShadowDialog.getLatestDialog() != null
				&& VideoSetJobsTest.dialogTexts(ShadowDialog.getLatestDialog()).contains("上传成功，可以到个人主页查看。"));
		assertTrue(BackendServer.start().requests().stream().anyMatch(r -> r.contains("uploadsucc") && r.contains("videosrc=local")));
		assertTrue(PrefsHelper.getString(app, "user_upload_video_list").contains("clip"));
	}

	/** Opened without video_source (the non-local branch): a logged-in post still uploads, 上传成功. */
	@Test
	public void uploadVideoWithoutSource() throws Exception {
		Intent open = new Intent(app, UploadVideoActivity.class).putExtra("video_path", localVideo().getPath());
		UploadVideoActivity screen = Robolectric.buildActivity(UploadVideoActivity.class, open).setup().get();
		VideoSetJobsTest.loggedInAs("u1", "Mia");
		((EditText) screen.findViewById(R.id.share_text)).setText("my sunset clip");
		WallpaperScreensTest.texts(screen.getWindow().getDecorView()).stream()
				.filter(t -> "发布".contentEquals(t.getText())).findFirst().get().performClick();
		VideoSetJobsTest.waitFor("upload answered", () -> ShadowDialog.getLatestDialog() != null
				&& VideoSetJobsTest.dialogTexts(ShadowDialog.getLatestDialog()).contains("上传成功，可以到个人主页查看。"));

		// once more, the user cancels the wait and closes the screen: the answer shows no dialog on it
		File closed = new File(app.getExternalFilesDir(null), "closed.mp4");
		java.nio.file.Files.write(closed.toPath(), new byte[2048]);
		ActivityController<UploadVideoActivity> again = Robolectric.buildActivity(UploadVideoActivity.class,
				new Intent(open).putExtra("video_path", closed.getPath())).setup();
		((EditText) again.get().findViewById(R.id.share_text)).setText("my second clip");
		WallpaperScreensTest.texts(again.get().getWindow().getDecorView()).stream()
				.filter(t -> "发布".contentEquals(t.getText())).findFirst().get().performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		waiting.cancel();
		again.get().finish();
		VideoSetJobsTest.waitFor("upload saved", () -> PrefsHelper.getString(app, "user_upload_video_list").contains("closed"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertSame(waiting, ShadowDialog.getLatestDialog());
	}

	/** The local video's surface goes and comes back: the first player is released, and the dead surface is the view's to release. */
	@Test
	public void localVideoSurfaceComesBack() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		TextureView.SurfaceTextureListener surfaces = ((TextureView) openLocal(localVideo())
				.findViewById(R.id.local_video_texture)).getSurfaceTextureListener();
		SurfaceTexture first = new SurfaceTexture(0);
		surfaces.onSurfaceTextureAvailable(first, 1080, 1920);
		assertTrue(surfaces.onSurfaceTextureDestroyed(first));
		surfaces.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	/** The main screen's "mine" tab, as the user opens it. */
	private MyRingtoneFrag openMineTab() {
		PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				player.onBind(new Intent(app, PlayerService.class)));
		RingToneMelnodexActivity main = Robolectric.buildActivity(RingToneMelnodexActivity.class).setup().get();
		main.findViewById(R.id.buttonFour).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyRingtoneFrag) {
				while (shadowOf(main).getNextStartedActivity() != null) {
					// drop what the main screen started on its own
				}
				return (MyRingtoneFrag) f;
			}
		}
		throw new AssertionError("no mine tab");
	}

	/** Row 1 of the mine list: the video header (本地 / 来电秀 / 壁纸 / 权限). */
	private static View videoHeader(MyRingtoneFrag mine) {
		ListView list = mine.getView().findViewById(R.id.lv_mine_item);
		return list.getAdapter().getView(1, null, list);
	}

	/** The camera tip's OK: the camera is granted, so the flow goes on. */
	private static void okCameraTip() {
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(tip), tip instanceof PermissionTipDialog);
		tip.findViewById(R.id.permission_tip_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Header 来电秀 -> camera tip -> preview screen; its set -> call_show_type=1; back -> "恭喜您成功设置[透明来电秀]". */
	@Test
	public void transparentCallShowFromMineHeader() throws Exception {
		VideoSetJobsTest.grantCallShowRuntimePermissions();
		VideoSetJobsTest.grantSpecialPermissions();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		MyRingtoneFrag mine = openMineTab();
		videoHeader(mine).findViewById(R.id.video_home_head_callshow).performClick();
		okCameraTip();

		Activity main = mine.getActivity();
		ShadowActivity.IntentForResult previewRequest = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TransparentCSPreviewActivity.class.getName(), previewRequest.intent.getComponent().getClassName());
		TransparentCSPreviewActivity preview = Robolectric.buildActivity(TransparentCSPreviewActivity.class, previewRequest.intent).setup().get();
		preview.findViewById(R.id.local_video_set).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PrefsHelper.getInt(app, "call_show_type", 0));
		assertTrue(preview.isFinishing());

		shadowOf(main).receiveResult(previewRequest.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VideoSetJobsTest.dialogTexts(ShadowDialog.getLatestDialog()).contains("恭喜您成功设置[透明来电秀]"));
	}

	/** Header 壁纸 -> camera tip -> live-wallpaper preview for CameraWallpaperService; set -> "恭喜您成功设置[透明壁纸]". */
	@Test
	public void transparentWallpaperFromMineHeader() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		VideoSetJobsTest.livePicker();
		MyRingtoneFrag mine = openMineTab();
		videoHeader(mine).findViewById(R.id.video_home_head_wallpaper).performClick();
		okCameraTip();

		Activity main = mine.getActivity();
		ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.intent.getAction());
		assertEquals(new ComponentName(app, CameraWallpaperService.class),
				preview.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		VideoSetJobsTest.systemSetsLiveWallpaper(CameraWallpaperService.class);
		shadowOf(main).receiveResult(preview.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VideoSetJobsTest.dialogTexts(ShadowDialog.getLatestDialog()).contains("恭喜您成功设置[透明壁纸]"));
	}

	/** Header 权限 -> the fix screen; on a blacklisted model (vivo X21) -> "设备不支持", nothing opened. */
	@Test
	public void permissionEntryFromMineHeader() throws Exception {
		MyRingtoneFrag mine = openMineTab();
		Activity main = mine.getActivity();
		videoHeader(mine).findViewById(R.id.video_home_head_permission).performClick();
		assertEquals(FixFailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ShadowBuild.setModel("vivo X21A");
		videoHeader(mine).findViewById(R.id.video_home_head_permission).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("设备不支持", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** With call show on, the settings row 来电秀开关 turned off -> call_show_switch=false. */
	@Test
	public void settingsSwitchTurnsCallShowOff() {
		CallShowManager.getInstance().setCallShowEnabled(true);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = settings.findViewById(R.id.lv_setting);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (WallpaperScreensTest.strings(WallpaperScreensTest.texts(v)).contains("来电秀开关")) {
				row = v;
			}
		}
		SwitchButton sw = row.findViewById(R.id.switch_btn);
		sw.performClick();
		assertFalse(PrefsHelper.getBoolean(app, "call_show_switch", true));
		assertFalse(CallShowManager.getInstance().isCallShowEnabled());
	}

	private static List<String> keys(List<PermissionItem> items) {
		List<String> out = new ArrayList<>();
		for (PermissionItem item : items) {
			out.add(item.getKey());
		}
		return out;
	}

	/**
	 * A stock phone's checklist is overlay, notification access, write settings, plus the default call app where
	 * the change-dialer screen exists; all on but the default call app -> not all granted and not a manual-only fix.
	 * A maker link: auto-start on Huawei opens its startup manager.
	 */
	@Test
	public void permissionChecklistAndMakerLinks() {
		assertEquals(Arrays.asList(PermissionConfig.DRAW_OVERLAY, PermissionConfig.USE_SYSTEM_NOTIFICATION, PermissionConfig.WRITE_SETTINGS),
				keys(PermissionConfig.getPermissionItems()));
		VideoSetJobsTest.dialerChanger();
		assertEquals(Arrays.asList(PermissionConfig.DRAW_OVERLAY, PermissionConfig.USE_SYSTEM_NOTIFICATION, PermissionConfig.WRITE_SETTINGS,
				PermissionConfig.DEFAULT_CALL_APP), keys(PermissionConfig.getPermissionItems()));

		VideoSetJobsTest.grantSpecialPermissions();
		assertFalse(PermissionManager.getInstance().isAllPermissionGranted());
		assertFalse(PermissionManager.getInstance().isManualFixRequired());
		shadowOf(app.getSystemService(android.telecom.TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
		assertTrue(PermissionManager.getInstance().isAllPermissionGranted());

		ShadowBuild.setManufacturer("HUAWEI");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(PermissionUtils.openAutoStartSettings(activity, 5));
		assertEquals(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
